// Stand-in for Cordova 2.x's DroidGap: shows the page in a WebView and runs the plugins of res/xml/config.xml for it.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class DroidGap extends Activity implements CordovaInterface {
	public WebView appView;
	private boolean pageLoaded;
	private final Map<String, CordovaPlugin> plugins = new HashMap<>();

	public Activity getActivity() {
		return this;
	}

	public void setIntegerProperty(String name, int value) {
		getIntent().putExtra(name, value);
	}

	public void loadUrl(final String url) {
		if (appView == null) {
			appView = new WebView(this);
			appView.getSettings().setJavaScriptEnabled(true);
			appView.addJavascriptInterface(this, "_cordovaNative");
			appView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String finished) {
					pageLoaded = true;
				}
			});
			setContentView(appView);
		}
		pageLoaded = false;
		appView.loadUrl(url);
		new Handler().postDelayed(() -> {
			if (!pageLoaded) {
				appView.stopLoading();
				Log.e("DroidGap", "page load timed out: " + url);
				// Finishes at once on timeout; Cordova's DroidGap first reports a connection error
				// through its WebViewClient.
				finish();
			}
		}, getIntent().getIntExtra("loadUrlTimeoutValue", 20000));
	}

	public void sendJavascript(final String statement) {
		runOnUiThread(() -> {
			Log.d("DroidGap", "to page: " + statement);
			// Cordova queues messages for the page; this stub logs each statement and loads it as
			// a javascript: URL, which getLastLoadedUrl then returns.
			appView.loadUrl("javascript:" + statement);
		});
	}

	@JavascriptInterface // cordova.exec of the page
	public void exec(String service, String action, String callbackId, String args) throws Exception {
		CordovaPlugin plugin = plugins.get(service);
		if (plugin == null) {
			plugin = (CordovaPlugin) Class.forName(pluginClass(service)).getDeclaredConstructor().newInstance();
			plugin.cordova = this;
			plugins.put(service, plugin);
		}
		CallbackContext callbackContext = new CallbackContext(callbackId, this);
		try {
			if (!plugin.execute(action, new JSONArray(args), callbackContext)) {
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
			}
		} catch (JSONException e) {
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
		}
	}

	private String pluginClass(String service) throws Exception {
		XmlResourceParser xml = getResources().getXml(getResources().getIdentifier("config", "xml", getPackageName()));
		while (xml.next() != XmlPullParser.END_DOCUMENT) {
			if ("plugin".equals(xml.getName()) && service.equals(xml.getAttributeValue(null, "name"))) {
				return xml.getAttributeValue(null, "value");
			}
		}
		// Cordova answers an unknown service with a CLASS_NOT_FOUND_EXCEPTION result; this stub
		// throws to the caller instead.
		throw new ClassNotFoundException("no plugin " + service + " in config.xml");
	}
}
