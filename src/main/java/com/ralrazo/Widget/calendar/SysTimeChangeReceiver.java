/*
 * Redraws all calendar widgets on time broadcasts. The per-minute tick triggers a refresh only
 * when the calendar day has changed.
 */
package com.ralrazo.Widget.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.calendar.util.CalendarHelper;
import com.ralrazo.CommData.DateInfo;

/**
 * 系统时钟：日期变了（或时间、时区被改）时周历月历回到今天重绘。
 */
public class SysTimeChangeReceiver extends BroadcastReceiver {

	/**
	 * Day of the last refresh; being static, it lasts only as long as the process, so the first
	 * tick after a restart always refreshes.
	 */
	private static DateInfo lastDay;

	@Override
	public void onReceive(Context context, Intent intent) {
		DateInfo today = CalendarHelper.getToday();
		boolean tick = intent != null && Intent.ACTION_TIME_TICK.equals(intent.getAction());
		// A non-tick broadcast, such as a time or time-zone change, or a null intent, always
		// refreshes.
		if (!tick || lastDay == null || lastDay.compareByDay(today) != 0) {
			lastDay = today;
			CalWidgetProvider.refreshAll(context, true);
		}
	}
}
