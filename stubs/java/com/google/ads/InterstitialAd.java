// Stand-in for the legacy AdMob SDK's InterstitialAd: loads, shows and stops with no network, logging each step.
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd {
	private static final String TAG = "InterstitialAd";
	private final String adUnitId;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		// Ready at once here; the real SDK loads asynchronously over the network and reports the
		// result to an AdListener.
		ready = true;
		Log.i(TAG, "loaded " + adUnitId);
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		Log.i(TAG, (ready ? "showing " : "nothing to show for ") + adUnitId);
		ready = false;
	}

	public void stopLoading() {
		ready = false;
		Log.i(TAG, "stopped loading " + adUnitId);
	}
}
