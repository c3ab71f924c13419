/*
 * Formats dates by pattern and wraps epoch milliseconds in Date objects.
 */
package com.ralrazo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化。
 */
public class DateFormatter {

	public static String format(String pattern, Date date) {
		// Builds a new formatter per call, using the default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 毫秒时间转为日期。
	 */
	public static Date toDate(long millis) {
		return new Date(millis);
	}
}
