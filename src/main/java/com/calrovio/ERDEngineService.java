/*
 * A started, never-bound service: each start command posts notification 1, titled with the
 * intent's station name and using the platform play icon, and promotes the service to the
 * foreground until it is stopped.
 */
package com.calrovio;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app in the foreground while a station plays in the background. ERDEngine starts it
 * with the station's name in EXTRA_STATION, which becomes the notification's title.
 */
public class ERDEngineService extends Service {
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification notification = new Notification.Builder(ERDEngineService.this).setContentTitle(intent.getStringExtra("EXTRA_STATION")).setSmallIcon(android.R.drawable.ic_media_play).build();
		ERDEngineService.this.startForeground(1, notification);
		
		// With START_NOT_STICKY, if the system kills the process the service is not recreated
		// until something starts it again.
		return Service.START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
