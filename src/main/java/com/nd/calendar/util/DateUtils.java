/*
 * Gives today's date as a DateInfo by forwarding to CalendarHelper.getToday.
 */
package com.nd.calendar.util;

import com.ralrazo.CommData.DateInfo;

/**
 * Date shortcuts.
 */
public class DateUtils {

	public static DateInfo getToday() {
		return CalendarHelper.getToday();
	}
}
