package com.nd.calendar.util;

import android.content.res.Resources;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small conversions: dp to pixels and date strings ("yyyy-MM-dd HH:mm:ss").
 */
public class CommonUtil {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE = "yyyy-MM-dd";

	/** dp in pixels of this screen. */
	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null when neither fits. */
	public static Date parseDate(String text) {
		Date date = parse(text, DATE_TIME);
		return date != null ? date : parse(text, DATE);
	}

	/** "yyyy-MM-dd HH:mm:ss"; null when it does not fit. */
	public static Date parseDateTime(String text) {
		return parse(text, DATE_TIME);
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentDateString() {
		return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(new Date());
	}

	private static Date parse(String text, String pattern) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
			format.setLenient(false);
			return format.parse(text);
		} catch (Exception e) {
			return null;
		}
	}
}
