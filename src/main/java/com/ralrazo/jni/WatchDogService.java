/*
 * A started service whose only job, on each start command, is to make sure the widget TimeService
 * is running.
 */
package com.ralrazo.jni;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralrazo.Widget.TimeService;

/**
 * 守护服务：主界面启动后运行，保证插件时间服务在运行。
 */
public class WatchDogService extends Service {

	public static void start(Context context) {
		try {
			context.startService(new Intent(context, WatchDogService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		TimeService.ensureStarted(getApplicationContext());
		// START_NOT_STICKY: if the process is killed, the system does not restart this service
		// until start is called again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
