// Stand-in for Cordova 2.x's PluginResult: a status, a message and whether the callback stays open.
package org.apache.cordova.api;

import org.json.JSONObject;

public class PluginResult {
	/**
	 * Cordova's Status has more values, such as NO_RESULT and CLASS_NOT_FOUND_EXCEPTION.
	 */
	public enum Status { OK, ERROR, INVALID_ACTION, JSON_EXCEPTION }

	final Status status;
	final String message;
	boolean keepCallback;

	public PluginResult(Status status) {
		this(status, null);
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = message == null ? "null" : JSONObject.quote(message);
	}

	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}
}
