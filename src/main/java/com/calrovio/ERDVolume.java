/*
 * Lets JavaScript read and set the music stream volume through the system AudioManager, which is
 * fetched on the first execute call and reused afterward.
 */
package com.calrovio;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class ERDVolume extends CordovaPlugin {
	
	// AudioManager
	private AudioManager audioManager;
	
	// JavaScript
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		boolean ret = true;
		
		// AudioManager
		if (ERDVolume.this.audioManager == null) {
			ERDVolume.this.audioManager = (AudioManager) ERDVolume.this.cordova.getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		}
		
		try {
			if ("getvolume".equals(action)) {
				// Replies as "current :: max", for example "7 :: 15" when the music stream is at
				// step 7 of 15.
				PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, Integer.toString(ERDVolume.this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) + " :: " + Integer.toString(ERDVolume.this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
				callbackContext.sendPluginResult(pluginResult);
			} else if ("setvolume".equals(action)) {
				// Flags 0 changes the level without showing the system volume UI.
				ERDVolume.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, data.getInt(0), 0x0);
				
				callbackContext.success();
			} else {
				ret = false;
			}
		} catch (JSONException e) {
			Log.e("PhoneGapLog", "ERDVolume Plugin: Error: " + PluginResult.Status.JSON_EXCEPTION);
			e.printStackTrace();
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
			ret = false;
		}
		
		return ret;
	}
}
