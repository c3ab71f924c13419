/*
 * Returns the hour to display: unchanged for a 24-hour setting or a null context, otherwise 1..12.
 * Example: 13 gives 1, and both 0 and 12 give 12.
 */
package com.ralrazo.Widget.cache;

import android.content.Context;
import android.text.format.DateFormat;

import com.ralrazo.CommData.DateInfo;

/**
 * 插件上显示的小时：随系统设置用 24 小时制或 12 小时制。
 */
public class HourFormatter {

	public static int getHour(Context context, DateInfo date) {
		if (context == null || DateFormat.is24HourFormat(context)) {
			return date.getHour();
		}
		int hour = date.getHour() % 12;
		return hour == 0 ? 12 : hour;
	}
}
