/*
 * Bridges JavaScript calls to three interstitial video ad networks, picked by the integer in the
 * first argument: 1 for AdMob, 2 for Vungle, 3 for AdColony. A "request" call must come before
 * "show" or "isready" can find an ad, because it stores the activity and creates or sets up that
 * network's objects. "notifypause" and "notifyexit" act only on networks that a request has
 * flagged as initialized. Each handled action answers through the callback context and returns
 * true, while an unknown action or a malformed argument array returns false.
 */
package com.calrovio;

import android.util.Log;

import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.vungle.sdk.VunglePub;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class ERDAdvert extends CordovaPlugin {
	
	// Adverts
	private static final int ADMOB = 1;
	private static final int VUNGLE = 2;
	private static final int ADCOLONY = 3;
	
	// Activity
	private MainActivity mainActivity;
	
	// AdMob
	private InterstitialAd adMob;
	private String adMob_adUnitId = "YOUR_ADMOB_AD_UNIT_ID";
	/**
	 * Set as soon as an AdMob request is handled, before the interstitial exists, so notifyexit
	 * still checks adMob for null.
	 */
	private boolean adMob_isInitialized = false;
	
	// Vungle
	private String vungle_appId = "YOUR_VUNGLE_APP_ID";
	private boolean vungle_isInitialized = false;
	
	// AdColony
	private AdColonyVideoAd adColony;
	private String adColony_appId = "YOUR_ADCOLONY_APP_ID";
	private String adColony_zoneId = "YOUR_ADCOLONY_ZONE_ID";
	private boolean adColony_isInitialized = false;
	
	// JavaScript
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		boolean ret = true;
		String jsMsg = "";
		
		try {
			// Answers with the string yes or no rather than a boolean; a network code outside 1 to
			// 3 falls to the default case and answers no.
			if ("isready".equals(action)) {
				jsMsg = "no";
				
				switch (data.getInt(0)) {
				case ERDAdvert.ADMOB:
					// adMob stays null until the runnable posted by a request has run on the UI
					// thread, so a check made right after a request can still say no.
					if (ERDAdvert.this.adMob != null && ERDAdvert.this.adMob.isReady()) {
						jsMsg = "yes";
					}
					break;
					
				case ERDAdvert.VUNGLE:
					if (VunglePub.isVideoAvailable()) {
						jsMsg = "yes";
					}
					break;
					
				case ERDAdvert.ADCOLONY:
					if (ERDAdvert.this.adColony != null && ERDAdvert.this.adColony.isReady()) {
						jsMsg = "yes";
					}
					break;
					
				default:
					break;
				}
				
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsMsg));
			} else if ("request".equals(action)) {
				ERDAdvert.this.mainActivity = ((MainActivity) ERDAdvert.this.cordova.getActivity());
				
				switch (data.getInt(0)) {
				case ERDAdvert.ADMOB:
					
					// Initialize
					ERDAdvert.this.adMob_isInitialized = true;
					
					// The interstitial is built and loaded on the UI thread, so this call returns
					// and sends success before loading has begun; each AdMob request replaces the
					// previous interstitial.
					ERDAdvert.this.mainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Create
							ERDAdvert.this.adMob = new InterstitialAd(ERDAdvert.this.mainActivity, ERDAdvert.this.adMob_adUnitId);
							
							// Request
							AdRequest adRequest = new AdRequest();
							ERDAdvert.this.adMob.loadAd(adRequest);
						}
					});
					
					break;
					
				case ERDAdvert.VUNGLE:
					
					// Initialize
					if (!ERDAdvert.this.vungle_isInitialized) {
						VunglePub.init(ERDAdvert.this.mainActivity, ERDAdvert.this.vungle_appId);
						VunglePub.setAutoRotation(true);
						
						ERDAdvert.this.vungle_isInitialized = true;
					}
					
					break;
					
				case ERDAdvert.ADCOLONY:
					
					// Initialize
					if (!ERDAdvert.this.adColony_isInitialized) {
						AdColony.configure(ERDAdvert.this.mainActivity, "", ERDAdvert.this.adColony_appId, ERDAdvert.this.adColony_zoneId);
						
						ERDAdvert.this.adColony_isInitialized = true;
					}
					
					// Create
					ERDAdvert.this.adColony = new AdColonyVideoAd();
					
					break;
				}
				
				callbackContext.success();
			} else if ("notifyexit".equals(action)) {
				
				// AdMob
				if (ERDAdvert.this.adMob_isInitialized && ERDAdvert.this.adMob != null) {
					// Only stops loading once an AdMob request has created the interstitial.
					ERDAdvert.this.adMob.stopLoading();
				}
				
				callbackContext.success();
			} else if ("notifypause".equals(action)) {
				// true means the app is going to the background and pauses the initialized
				// networks; false resumes them, AdColony with the stored activity.
				if (data.getBoolean(0)) {
					
					// Vungle
					if (ERDAdvert.this.vungle_isInitialized) {
						VunglePub.onPause();
					}
					
					// AdColony
					if (ERDAdvert.this.adColony_isInitialized) {
						AdColony.pause();
					}
				} else {
					
					// Vungle
					if (ERDAdvert.this.vungle_isInitialized) {
						VunglePub.onResume();
					}
					
					// AdColony
					if (ERDAdvert.this.adColony_isInitialized) {
						AdColony.resume(ERDAdvert.this.mainActivity);
					}
					
				}
				
				callbackContext.success();
			} else if ("show".equals(action)) {
				switch (data.getInt(0)) {
				case ERDAdvert.ADMOB:
					if (ERDAdvert.this.adMob != null) {
						ERDAdvert.this.adMob.show();
					}
					break;
					
				case ERDAdvert.VUNGLE:
					// Shown without a readiness or null check, unlike the other two networks.
					VunglePub.displayAdvert();
					break;
					
				case ERDAdvert.ADCOLONY:
					if (ERDAdvert.this.adColony != null) {
						ERDAdvert.this.adColony.show();
					}
					break;
				}
				
				callbackContext.success();
			} else {
				ret = false;
			}
		} catch (JSONException e) {
			// A missing or non-numeric argument lands here: the failure is logged, the caller gets
			// a JSON_EXCEPTION result, and false is returned.
			Log.e("PhoneGapLog", "ERDAdvert Plugin: Error: " + PluginResult.Status.JSON_EXCEPTION);
			e.printStackTrace();
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
			ret = false;
		}
		
		return ret;
	}
}
