/*
 * Drives MainActivity under Robolectric and checks what reaches the page: the first URL, the
 * javascript: URLs for volume keys, the page-load timeout, and the results of the ERDVolume,
 * ERDAdvert and ERDEngine plugins called through the stub DroidGap bridge. The stub logs every
 * result under the DroidGap tag, and exec reads those entries back as comma-separated fields;
 * advert and engine are built on it. The SDK stubs log under their own tags, which logs reads, and
 * wifi locks and services are checked through their Robolectric shadows.
 */
package com.calrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;

import org.apache.cordova.DroidGap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets its own activity, WebView and
	 * plugin map; static fields in the SDK stubs are still shared across tests.
	 */
	final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

	/** cordova.exec through the bridge, the action as callback id: the results sent to the page, unquoted */
	String exec(String service, String action, String args) throws Exception {
		// Counting the entries first keeps results from earlier calls out of this call's answer.
		int before = ShadowLog.getLogsForTag("DroidGap").size();
		((DroidGap) shadowOf(activity.appView).getJavascriptInterface("_cordovaNative")).exec(service, action, action, args);
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("DroidGap");
		// For the entry `to page: cordova.callbackFromNative("getvolume",true,"OK","5 ::
		// 15",false);` the greedy match removes everything up to the last "(", then ");" and the
		// quotes, leaving getvolume,true,OK,5 :: 15,false, and several results are joined with ";
		// ".
		return sent.subList(before, sent.size()).stream().map(item -> item.msg.replaceAll(".*\\(|\\);|\"", "")).collect(Collectors.joining("; "));
	}

	boolean key(int code) {
		// The return value is whether the activity consumed the key.
		return activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	@Test
	public void pageLoadsWithScreenSize() {
		assertEquals("file:///android_asset/www/index-cordova.htm?screenWidth=320&screenHeight=470", shadowOf(activity.appView).getLastLoadedUrl());
	}

	@Test
	public void volumeKeysGoToThePage() {
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("javascript:volumeDownPressed () ;", shadowOf(activity.appView).getLastLoadedUrl());
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("javascript:volumeUpPressed () ;", shadowOf(activity.appView).getLastLoadedUrl());
		assertFalse(key(KeyEvent.KEYCODE_A));
	}

	@Test
	public void pageLoadTimeoutFinishesOnlyAnUnloadedPage() {
		MainActivity loaded = Robolectric.setupActivity(MainActivity.class);
		shadowOf(loaded.appView).getWebViewClient().onPageFinished(loaded.appView, "");
		// idleFor runs every delayed task due within 15000 ms, so the page-load check of both
		// activities runs, but only the one whose WebViewClient never got onPageFinished finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15000));
		assertTrue(activity.isFinishing());
		assertFalse(loaded.isFinishing());
	}

	@Test
	public void volumeThroughTheBridge() throws Exception {
		exec("ERDVolume", "setvolume", "[5]");
		assertEquals("getvolume,true,OK,5 :: 15,false", exec("ERDVolume", "getvolume", "[]"));
		// An empty argument array makes reading the level throw JSONException, which DroidGap
		// reports as JSON_EXCEPTION; an action that execute does not handle returns false and
		// gives INVALID_ACTION.
		assertEquals("setvolume,false,JSON_EXCEPTION,null,false", exec("ERDVolume", "setvolume", "[]"));
		assertEquals("louder,false,INVALID_ACTION,null,false", exec("ERDVolume", "louder", "[]"));
	}

	String advert(String action, int... networks) throws Exception {
		String answers = "";
		for (int network : networks) {
			// Field 3 is the message, so isready on network 1 returning "isready,true,OK,no,false"
			// adds "no " to the answer.
			answers += exec("ERDAdvert", action, "[" + network + "]").split(",")[3] + " ";
		}
		return answers;
	}

	static String logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining(", "));
	}

	@Test
	public void requestIsreadyShowAcrossNetworks() throws Exception {
		assertEquals("no no no ", advert("isready", 1, 2, 3));
		advert("request", 1, 2, 3);
		// Network 7 answers no even after the requests, and after show every network goes back to
		// no.
		assertEquals("yes yes yes no ", advert("isready", 1, 2, 3, 7));
		advert("show", 1, 2, 3);
		assertEquals("no no no ", advert("isready", 1, 2, 3));
	}

	@Test
	public void notifypauseAndNotifyexitOnlyReachRequestedNetworks() throws Exception {
		exec("ERDAdvert", "notifypause", "[true]");
		exec("ERDAdvert", "notifyexit", "[]");
		// Before any request, pause and exit reach none of the SDK stubs, so nothing is logged
		// under their tags.
		assertEquals("", logs("VunglePub") + logs("AdColony") + logs("InterstitialAd"));
		advert("request", 1, 2, 3);
		ShadowLog.clear();
		exec("ERDAdvert", "notifypause", "[true]");
		exec("ERDAdvert", "notifypause", "[false]");
		exec("ERDAdvert", "notifyexit", "[]");
		assertEquals("paused, resumed; paused, resumed; stopped loading YOUR_ADMOB_AD_UNIT_ID", logs("VunglePub") + "; " + logs("AdColony") + "; " + logs("InterstitialAd"));
		// Vungle's video is process-wide: use it up
		advert("show", 2);
	}

	@Test
	public void argumentErrorsAndUnknownAction() throws Exception {
		assertEquals("isready,false,JSON_EXCEPTION,null,false", exec("ERDAdvert", "isready", "[]"));
		// A string where a network number is expected makes the argument read throw JSONException.
		assertEquals("request,false,JSON_EXCEPTION,null,false", exec("ERDAdvert", "request", "[\"AdMob\"]"));
		assertEquals("play,false,INVALID_ACTION,null,false", exec("ERDAdvert", "play", "[1]"));
	}

	String engine(String action, String args) throws Exception {
		return exec("ERDEngine", action, args);
	}

	@Test
	public void initKeepsItsCallbackForStatusEvents() throws Exception {
		assertEquals("init,true,OK,null,true", engine("init", "[2]"));
		// init's result kept its callback, so the status event raised by realloc arrives on the
		// init id, ahead of realloc's own result.
		assertEquals("init,true,OK,2 :: 2 :: 1,true; realloc,true,OK,null,false", engine("realloc", "[1]"));
	}

	@Test
	public void engineErrors() throws Exception {
		assertEquals("init,false,ERROR,Unspecified Error,false", engine("init", "[0]"));
		engine("init", "[2]");
		assertEquals("realloc,false,ERROR,Unspecified Error,false", engine("realloc", "[0]"));
		assertEquals("start,false,JSON_EXCEPTION,null,false", engine("start", "[]"));
	}

	@Test
	public void startStopAndFreeHoldAndReleaseTheWifiLock() throws Exception {
		ShadowWifiManager wifi = shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
		engine("init", "[2]");
		// The escaped slashes come from JSONObject.quote in PluginResult, which the stub applies
		// to every message.
		assertEquals("init,true,OK,1 :: http:\\/\\/radio,true; start,true,OK,null,false", engine("start", "[\"http://radio\", 2]"));
		engine("start", "[\"http://radio\", 2]");
		// The second start takes no second lock: the count stays at 1.
		assertEquals(1, wifi.getActiveLockCount());
		assertEquals("init,true,OK,3 :: 2,true; stop,true,OK,null,false", engine("stop", "[]"));
		assertEquals(0, wifi.getActiveLockCount());
		engine("start", "[\"http://radio\", 2]");
		engine("free", "[]");
		// free releases the lock as stop does.
		assertEquals(0, wifi.getActiveLockCount());
	}

	@Test
	public void apppausedStartsTheServiceOnceAndStopsIt() throws Exception {
		ShadowApplication app = shadowOf(activity.getApplication());
		engine("init", "[2]");
		engine("apppaused", "[true, \"\"]");
		// An empty station name starts no service.
		assertNull(app.getNextStartedService());
		engine("apppaused", "[true, \"Radio One\"]");
		engine("apppaused", "[true, \"Radio One\"]");
		// Robolectric only records startService intents, so the service is built and started by
		// hand; the second pause with the same name started no second service, as the following
		// assertNull shows.
		ERDEngineService service = Robolectric.buildService(ERDEngineService.class, app.getNextStartedService()).create().startCommand(0, 1).get();
		assertNull(app.getNextStartedService());
		assertEquals("Radio One", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
		engine("apppaused", "[false, \"\"]");
		// Un-pausing stops the service, which Robolectric records as a stopped-service intent.
		assertEquals(ERDEngineService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
	}
}
