/*
 * Runs MainActivity under Robolectric from lines on standard input: "key N" presses a key,
 * "loaded" finishes the page load, "wait MS" runs delayed tasks, and "Service action args" calls
 * cordova.exec with the callback id service plus a running count. After each line it builds and
 * starts every service the activity asked for, destroys stopped ones, and prints "finishing" the
 * first time the activity finishes. Logs go to standard output, so page-bound results and SDK stub
 * steps show as they happen.
 */
package com.calrovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.apache.cordova.DroidGap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

/** The README's start, run by JUnitCore, not a test: MainActivity driven by lines from standard input. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowWebView page = shadowOf(activity.appView);
		ShadowApplication app = shadowOf(activity.getApplication());
		ServiceController<ERDEngineService> service = null;
		System.out.println("page: " + page.getLastLoadedUrl());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		int calls = 0;
		boolean finishing = false;
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split("\\s+", 3);
			try {
				if (words[0].equals("key")) {
					int key = Integer.parseInt(words[1]);
					System.out.println("key " + key + " consumed: " + activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
				} else if (words[0].equals("loaded")) {
					page.getWebViewClient().onPageFinished(activity.appView, page.getLastLoadedUrl());
				} else if (words[0].equals("wait")) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1])));
				} else {
					((DroidGap) page.getJavascriptInterface("_cordovaNative")).exec(words[0], words[1], words[0] + ++calls, words[2]);
				}
			} catch (Exception e) {
				// A short line, an unparsable number or a failing exec, such as one for an unknown
				// plugin, prints the exception and reading goes on.
				System.out.println(e);
			}
			// Robolectric only records start intents, so each one is turned here into a created
			// and started ERDEngineService.
			for (Intent intent; (intent = app.getNextStartedService()) != null;) {
				service = Robolectric.buildService(ERDEngineService.class, intent).create().startCommand(0, 1);
				System.out.println("started " + intent.getComponent().getShortClassName() + ", notification: " + shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
			}
			// The update clause clears service after each destroy.
			for (Intent intent; (intent = app.getNextStoppedService()) != null; service = null) {
				service.destroy();
				System.out.println("stopped " + intent.getComponent().getShortClassName());
			}
			// The flag makes "finishing" print once, although isFinishing stays true.
			if (activity.isFinishing() && !finishing) {
				finishing = true;
				System.out.println("finishing");
			}
		}
	}
}
