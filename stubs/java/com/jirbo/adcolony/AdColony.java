// Stand-in for the AdColony SDK's AdColony: set up by configure, paused and resumed, with no network, logging each step.
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class AdColony {
	static final String TAG = "AdColony";
	static boolean configured;

	public static void configure(Activity activity, String options, String appId, String... zoneIds) {
		configured = true;
		Log.i(TAG, "configured " + appId + " for zones " + Arrays.toString(zoneIds));
	}

	public static void pause() {
		Log.i(TAG, "paused");
	}

	public static void resume(Activity activity) {
		Log.i(TAG, "resumed");
	}
}
