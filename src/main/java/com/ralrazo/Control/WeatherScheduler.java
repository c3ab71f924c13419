/*
 * Sets up and removes one repeating alarm that starts UpdateWeatherService with the extra type set
 * to 5, first firing one DataControl.UPDATE_INTERVAL from now.
 */
package com.ralrazo.Control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 插件天气的定时更新：每小时让 UpdateWeatherService 更新全部城市（type 5）。
 */
public class WeatherScheduler {

	private static final int REQUEST_CODE = 5683;

	/**
	 * schedule and cancel build the PendingIntent the same way (same service, request code and
	 * extras), so cancel removes exactly the alarm that schedule set.
	 */
	private static PendingIntent createIntent(Context context) {
		Intent intent = new Intent(context, UpdateWeatherService.class);
		intent.putExtra("type", 5);
		return PendingIntent.getService(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void schedule(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long first = System.currentTimeMillis() + DataControl.UPDATE_INTERVAL;
		// Inexact RTC alarms may be batched and do not wake the device, so runs can come late.
		am.setInexactRepeating(AlarmManager.RTC, first, DataControl.UPDATE_INTERVAL, createIntent(context));
	}

	public static void cancel(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(createIntent(context));
	}
}
