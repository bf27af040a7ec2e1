// Stand-in for Cordova 2.x's CordovaInterface: what a plugin knows of the app.
package org.apache.cordova.api;

import android.app.Activity;

public interface CordovaInterface {
	/**
	 * Only getActivity here; Cordova's interface declares more.
	 */
	Activity getActivity();
}
