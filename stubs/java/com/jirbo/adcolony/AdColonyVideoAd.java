// Stand-in for the AdColony SDK's AdColonyVideoAd: ready once AdColony is configured, used up by show.
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyVideoAd {
	private boolean shown;

	public boolean isReady() {
		return AdColony.configured && !shown;
	}

	public void show() {
		Log.i(AdColony.TAG, isReady() ? "showing video" : "no video to show");
		shown = true;
	}
}
