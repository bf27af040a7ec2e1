// Stand-in for the Vungle SDK's VunglePub: one video made available by init, with no network, logging each step.
package com.vungle.sdk;

import android.content.Context;
import android.util.Log;

public class VunglePub {
	private static final String TAG = "VunglePub";
	private static boolean videoAvailable;

	public static void init(Context context, String appId) {
		// A video is available as soon as init returns; the real SDK downloads one first.
		videoAvailable = true;
		Log.i(TAG, "initialized " + appId + ", video available");
	}

	public static void setAutoRotation(boolean autoRotation) {
		Log.i(TAG, "auto rotation " + autoRotation);
	}

	public static boolean isVideoAvailable() {
		return videoAvailable;
	}

	public static void displayAdvert() {
		Log.i(TAG, videoAvailable ? "showing video" : "no video to show");
		// Availability is a static flag, so one display uses it up for the whole process.
		videoAvailable = false;
	}

	public static void onPause() {
		Log.i(TAG, "paused");
	}

	public static void onResume() {
		Log.i(TAG, "resumed");
	}
}
