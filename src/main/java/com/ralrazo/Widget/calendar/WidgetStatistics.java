/*
 * Schedules widget refreshes for one provider class. start sends an immediate explicit
 * ACTION_UPDATE broadcast to that provider, then sets a daily repeating alarm that delivers the
 * same action. stop cancels the alarm by rebuilding a matching PendingIntent.
 */
package com.ralrazo.Widget.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * 日历插件的定时刷新：放上桌面时立即刷新一次，之后每天零点刷新（并统计当天使用）。
 */
public class WidgetStatistics {

	public static String ACTION_UPDATE = "com.ralrazo.Widget.calendar.ACTION_UPDATE";

	private final String providerName;

	public WidgetStatistics(String providerName) {
		this.providerName = providerName;
	}

	private PendingIntent createIntent(Context context) {
		Intent intent = new Intent(ACTION_UPDATE);
		intent.setComponent(new ComponentName(context, providerName));
		// The request code providerName.hashCode gives each provider its own PendingIntent; stop
		// rebuilds the same action, component and code, so cancel matches the alarm set in start.
		return PendingIntent.getBroadcast(context, providerName.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void start(Context context) {
		Intent now = new Intent(ACTION_UPDATE);
		now.setComponent(new ComponentName(context, providerName));
		// The explicit component means only this provider receives the immediate update.
		context.sendBroadcast(now);

		// First alarm is the next day at 00:00:05, e.g. start at 15:30 schedules 00:00:05
		// tomorrow.
		Calendar midnight = Calendar.getInstance();
		midnight.add(Calendar.DAY_OF_MONTH, 1);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 5);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device; a missed midnight fires when the device is next awake,
		// then repeats every day.
		am.setRepeating(AlarmManager.RTC, midnight.getTimeInMillis(), AlarmManager.INTERVAL_DAY, createIntent(context));
	}

	public void stop(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(createIntent(context));
	}
}
