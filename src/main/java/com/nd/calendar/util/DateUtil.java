package com.nd.calendar.util;

import com.ralrazo.CommData.DateInfo;

/**
 * Date arithmetic.
 */
public class DateUtil {

	/** The date days after (or before, when negative) the given one. */
	public static DateInfo addDays(int days, DateInfo date) {
		return CalendarHelper.addDays(date, days);
	}
}
