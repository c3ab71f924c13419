package com.nd.calendar.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers (city time zones given as hour offsets such as "8" or "+5.5").
 */
public class DensityUtils {

	/** Parses "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd"; null when neither fits. */
	public static Date parseDate(String date) {
		Date result = parseDate(date, "yyyy-MM-dd HH:mm:ss", false);
		if (result == null) {
			result = parseDate(date, "yyyy-MM-dd", false);
		}
		return result;
	}

	/** Parses with the pattern in the default zone; null when the text does not fit. */
	public static Date parseDate(String date, String pattern, boolean lenient) {
		if (TextUtils.isEmpty(date)) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
			format.setLenient(lenient);
			return format.parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	/** Now, shifted so that its local fields show the wall-clock time of the zone "gmt". */
	public static Date getDateByGmt(String gmt) {
		return toGmtDate(new Date(), gmt);
	}

	/** Shifts a date so that its local fields show the wall-clock time of the zone "gmt". */
	public static Date toGmtDate(Date date, String gmt) {
		if (date == null) {
			return null;
		}
		long time = date.getTime();
		int localOffset = TimeZone.getDefault().getOffset(time);
		long gmtOffset = localOffset;
		if (!TextUtils.isEmpty(gmt)) {
			try {
				gmtOffset = (long) (Float.parseFloat(gmt.trim().replace("+", "")) * 3600000L);
			} catch (NumberFormatException e) {
				gmtOffset = localOffset;
			}
		}
		return new Date(time + gmtOffset - localOffset);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getTodayString() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}
}
