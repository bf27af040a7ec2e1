/*
 * Connects JavaScript to a native streaming engine loaded from the erdengine library, holding a
 * Wi-Fi lock while playback runs and starting a background service when the app is paused with a
 * station set. "init" must run first: it stores the activity, creates the lock and, when the
 * native init succeeds, keeps its callback open so native code can push status messages through
 * the onConnectionStatusChanged methods. "start" acquires the lock, while "stop" and "free"
 * release it. The serviceRunning flag keeps the service from being started or stopped twice.
 */
package com.calrovio;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class ERDEngine extends CordovaPlugin {
	
	// Activity
	private MainActivity mainActivity;
	
	// WifiLock
	private WifiManager.WifiLock wifiLock;
	
	// Flags
	private boolean serviceRunning = false;
	
	// CallbackContext
	private CallbackContext callbackContext;
	
	// JavaScript
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		boolean ret = true;
		
		try {
			if ("apppaused".equals(action)) {
				ERDAppPaused(data.getBoolean(0));
				
				// The service starts only when pausing, when the station string in the second
				// argument is non-empty and when no service is running; for example [true, ""]
				// just informs the native engine.
				if (data.getBoolean(0) && (data.getString(1).length() > 0) && !ERDEngine.this.serviceRunning) {
					Intent serviceIntent = new Intent(ERDEngine.this.mainActivity, ERDEngineService.class);
					serviceIntent.putExtra("EXTRA_STATION", data.getString(1));
					ERDEngine.this.mainActivity.startService(serviceIntent);
					
					ERDEngine.this.serviceRunning = true;
				}
				
				if (!data.getBoolean(0) && ERDEngine.this.serviceRunning) {
					Intent serviceIntent = new Intent(ERDEngine.this.mainActivity, ERDEngineService.class);
					ERDEngine.this.mainActivity.stopService(serviceIntent);
					
					ERDEngine.this.serviceRunning = false;
				}
				
				callbackContext.success();
			} else if ("free".equals(action)) {
				ERDFree();
				
				if (ERDEngine.this.wifiLock.isHeld()) {
					ERDEngine.this.wifiLock.release();
				}
				
				callbackContext.success();
			} else if ("init".equals(action)) {
				ERDEngine.this.mainActivity = ((MainActivity) ERDEngine.this.cordova.getActivity());
				// WIFI_MODE_FULL keeps the Wi-Fi radio active while the lock is held; the lock is
				// acquired in start, not here.
				ERDEngine.this.wifiLock = ((WifiManager) ERDEngine.this.mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "ERDWifiLock");
				
				if (ERDInit(data.getInt(0))) {
					PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
					// Keeping the callback lets this one init call receive every later status
					// message from native code.
					pluginResult.setKeepCallback(true);
					callbackContext.sendPluginResult(pluginResult);
					
					ERDEngine.this.callbackContext = callbackContext;
				} else {
					callbackContext.error("Unspecified Error");
				}
			} else if ("realloc".equals(action)) {
				if (ERDRealloc(data.getInt(0))) {
					callbackContext.success();
				} else {
					callbackContext.error("Unspecified Error");
				}
			} else if ("start".equals(action)) {
				// The isHeld guards keep acquire and release paired even if start or stop is sent
				// twice.
				if (!ERDEngine.this.wifiLock.isHeld()) {
					ERDEngine.this.wifiLock.acquire();
				}
				
				ERDStart(data.getString(0), data.getInt(1));
				
				callbackContext.success();
			} else if ("stop".equals(action)) {
				ERDStop();
				
				if (ERDEngine.this.wifiLock.isHeld()) {
					ERDEngine.this.wifiLock.release();
				}
				
				callbackContext.success();
			} else if ("volumeboost".equals(action)) {
				// The JSON number is narrowed to float for the native decibel value.
				ERDVolumeBoost((float) data.getDouble(0));
				
				callbackContext.success();
			} else {
				ret = false;
			}
		} catch (JSONException e) {
			Log.e("PhoneGapLog", "ERDEngine Plugin: Error: " + PluginResult.Status.JSON_EXCEPTION);
			e.printStackTrace();
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
			ret = false;
		}
		
		return ret;
	}
	
	// JNI
	static {
		// Runs when the class is loaded, so the native methods below are bound before execute can
		// call them.
		System.loadLibrary("erdengine");
	}
	
	// Native
	private native void ERDAppPaused(boolean appPaused);
	private native boolean ERDInit(int channel);
	private native boolean ERDRealloc(int channel);
	private native void ERDStart(String url, int channel);
	private native void ERDStop();
	private native void ERDVolumeBoost(float decibel);
	private native void ERDFree();
	
	// Callbacks (invoked from native code)
	private void onConnectionStatusChanged_int(int id, int arg) {
		onConnectionStatusChanged_String(id, Integer.toString(arg));
	}
	
	private void onConnectionStatusChanged_int_int(int id, int arg1, int arg2) {
		// For example, id 3 with args 10 and 20 sends "3 :: 10 :: 20" to JavaScript on the
		// callback kept from init.
		onConnectionStatusChanged_String(id, Integer.toString(arg1) + " :: " + Integer.toString(arg2));
	}
	
	private void onConnectionStatusChanged_String(int id, String str) {
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, Integer.toString(id) + " :: " + str);
		pluginResult.setKeepCallback(true);
		ERDEngine.this.callbackContext.sendPluginResult(pluginResult);
	}
}
