/*
 * Hosts the Cordova web page, passing the display size to it in the URL, and routes the hardware
 * volume keys to JavaScript functions instead of the system.
 */
package com.calrovio;

import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;

import org.apache.cordova.DroidGap;

public class MainActivity extends DroidGap {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Display display = getWindowManager().getDefaultDisplay();
    	
    	super.onCreate(savedInstanceState);
    	
        // The page load is given 15000 ms before it times out.
        super.setIntegerProperty("loadUrlTimeoutValue", 15000);
        // For example, a 720 by 1280 display loads
        // index-cordova.htm?screenWidth=720&screenHeight=1280.
        super.loadUrl("file:///android_asset/www/index-cordova.htm?screenWidth=" + Integer.toString(display.getWidth()) + "&screenHeight=" + Integer.toString(display.getHeight()));
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		
        // Returning true for the volume keys marks them handled, so the default volume change in
        // super is skipped.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            sendJavascript("volumeDownPressed () ;");
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            sendJavascript("volumeUpPressed () ;");
        } else {
        	ret = super.onKeyDown(keyCode, event);
        }
        
        return ret;
	}
}
