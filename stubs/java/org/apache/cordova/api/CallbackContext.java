// Stand-in for Cordova 2.x's CallbackContext: sends a plugin's results to the page's cordova.callbackFromNative.
package org.apache.cordova.api;

import org.apache.cordova.DroidGap;
import org.json.JSONObject;

public class CallbackContext {
	private final String callbackId;
	private final DroidGap droidGap;
	private boolean finished;

	public CallbackContext(String callbackId, DroidGap droidGap) {
		this.callbackId = callbackId;
		this.droidGap = droidGap;
	}

	public void sendPluginResult(PluginResult result) {
		if (finished) {
			// Dropped silently here; Cordova logs a warning for a second result.
			return;
		}
		finished = !result.keepCallback;
		droidGap.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + (result.status == PluginResult.Status.OK) + ","
				+ JSONObject.quote(result.status.name()) + "," + result.message + "," + result.keepCallback + ");");
	}

	public void success() {
		sendPluginResult(new PluginResult(PluginResult.Status.OK));
	}

	public void error(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
	}
}
