/*
 * Static helpers with no shared state: date parsing and zone shifting, dp-to-pixel rounding,
 * context and package queries, integer parsing, MD5 hex signing, and an app font scale kept in the
 * display_settings preferences. Many methods only forward to one implementation, so changing
 * dipToPx, wrapContext, addDays or applyFontScale changes their aliases too. setFontScale stores a
 * level, applyFontScale divides it by the normal level, and updateFontScale writes the result into
 * the resources configuration.
 */
package com.nd.calendar.util;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers (city time zones given as hour offsets such as "8" or "+5.5"), dp conversions,
 * context, app and text helpers.
 */
public class DensityUtils {

	/** Parses "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd"; null when neither fits. */
	public static Date parseDate(String date) {
		// The full pattern goes first because DateFormat.parse(String) need not consume the whole
		// text: "yyyy-MM-dd" alone would also accept "2020-01-05 10:30:00" and drop the time.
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
			// Strict parsing makes an out-of-range field such as month 13 throw, which returns
			// null like any other failure.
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
				// The zone is in hours, fractions allowed: "+5.5" gives 5.5 * 3600000 = 19800000
				// ms; text that Float cannot parse keeps the local offset, which means no shift.
				gmtOffset = (long) (Float.parseFloat(gmt.trim().replace("+", "")) * 3600000L);
			} catch (NumberFormatException e) {
				gmtOffset = localOffset;
			}
		}
		// With the device at UTC+8 (28800000 ms at this instant) and gmt "+5.5", the time moves by
		// 19800000 - 28800000 = -9000000 ms, so its default-zone fields read as UTC+5:30.
		return new Date(time + gmtOffset - localOffset);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getTodayString() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}

	/** The date and time of a Calendar. */
	public static DateInfo getDateInfo(Calendar calendar) {
		return new DateInfo(calendar.getTime());
	}

	/** Moves the date by a number of days, in place; returns it. */
	public static DateInfo addDays(int days, DateInfo date) {
		// Only year, month and day are copied back into date, which is then returned, so the
		// caller sees the move in place.
		DateInfo moved = CalendarHelper.addDays(date, days);
		date.year = moved.year;
		date.month = moved.month;
		date.day = moved.day;
		return date;
	}

	/** Today as "yyyy-MM-dd". */
	public static String getCurrentDateString() {
		return getTodayString();
	}

	/** Moves the date by offset days, in place, and returns it. */
	public static DateInfo offsetDate(int offset, DateInfo date) {
		return addDays(offset, date);
	}

	// ---- density (dp to pixels; without a context the system density is used) ----

	public static int dipToPx(float dip) {
		// Adding 0.5 before the cast rounds a positive result to the nearest pixel: 3 dp at
		// density 1.5 is 4.5 + 0.5, giving 5; at density 2.75 it is 8.25 + 0.5, giving 8.
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dip) {
		return dipToPx(dip);
	}

	public static int dip2px(Context context, int dip) {
		return dipToPx(context, dip);
	}

	public static int dp2px(float dp) {
		return dipToPx(dp);
	}

	public static int dp2px(Context context, int dp) {
		return dipToPx(context, dp);
	}

	public static int dpToPx(float dp) {
		return dipToPx(dp);
	}

	public static int dipToPixels(float dip) {
		return dipToPx(dip);
	}

	public static int dipToPxWithContext(Context context, int dip) {
		return dipToPx(context, dip);
	}

	// ---- contexts ----

	/** The application context of context (context itself when it has none). */
	public static Context wrapContext(Context context) {
		Context app = context.getApplicationContext();
		return app != null ? app : context;
	}

	public static Context getContext(Context context) {
		return wrapContext(context);
	}

	public static Context getApplicationContext(Context context) {
		return wrapContext(context);
	}

	// ---- apps and intents ----

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws when the package is absent; any exception, a null name
			// included, reads as not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether the package is installed on external storage. */
	public static boolean isInstalledOnSdcard(Context context, String packageName) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
			return (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether some activity handles the intent. */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		// Flags 0 list every matching activity, not only those with the default category; an empty
		// list means nothing can start the intent.
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** A content: or file: uri stays as it is; a bare path becomes a file: uri. */
	public static Uri toCustomUri(Uri uri) {
		// Any uri with a scheme, not just content: or file:, returns unchanged; only a scheme-less
		// one such as "/sdcard/a.png" is rebuilt from its path as a file: uri.
		if (uri == null || uri.getScheme() != null) {
			return uri;
		}
		return Uri.fromFile(new File(uri.getPath()));
	}

	// ---- text ----

	public static int parseInt(String text, int def) {
		if (TextUtils.isEmpty(text)) {
			return def;
		}
		try {
			// Trimmed first, so " 42 " gives 42; "4.2" or a value past the int range throws and
			// yields def.
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** MD5 of the text (UTF-8) as 32 hex digits, upper case when upperCase. */
	public static String signParam(String text, boolean upperCase) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes each byte 0..255 so it prints as two hex digits: byte -1
				// becomes 255, "ff"; null text throws inside the try and gives the empty string.
				sb.append(String.format("%02x", b & 0xff));
			}
			return upperCase ? sb.toString().toUpperCase(Locale.US) : sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	// ---- 应用字体缩放（档位 1.0 小、1.3 标准、1.5 大，保存在 SharedPreferences，应用时以标准档 1.3 对应系统的 1.0 倍字体）与显示密度 ----


	private static final String PREFS_NAME = "display_settings";
	private static final String KEY_FONT_SCALE = "font_scale";
	/** 标准字体档位 */
	private static final float NORMAL_SCALE = 1.3F;

	public static float getFontScale(Context context) {
		// An unset preference reads as the normal level 1.3, which applyFontScale turns into the
		// system's plain 1.0.
		return getPrefs(context).getFloat(KEY_FONT_SCALE, NORMAL_SCALE);
	}

	public static void setFontScale(Context context, float scale) {
		getPrefs(context).edit().putFloat(KEY_FONT_SCALE, scale).apply();
		applyFontScale(context, scale);
	}

	public static float getScale(Context context) {
		return getFontScale(context);
	}

	public static void applyScale(Context context, float scale) {
		applyFontScale(context, scale);
	}

	public static void applyFontScale(Context context) {
		applyFontScale(context, getFontScale(context));
	}

	public static void applyFontScale(Context context, float scale) {
		// Level 1.0 gives about 0.77, 1.3 gives 1.0 and 1.5 gives about 1.15.
		updateFontScale(context, scale / NORMAL_SCALE);
	}

	/**
	 * 恢复系统字体大小。
	 */
	public static void resetFontScale(Context context) {
		// Used as is, not divided by 1.3, and 1.0 when the setting is absent.
		float systemScale = Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE, 1.0F);
		updateFontScale(context, systemScale);
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 指示条左右留出 padding（像素）。
	 */
	public static void applyTabPadding(View indicator, Context context, int padding) {
		indicator.setPadding(padding, indicator.getPaddingTop(), padding, indicator.getPaddingBottom());
	}

	private static void updateFontScale(Context context, float fontScale) {
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		// Exact float comparison skips the write when the scale already matches; otherwise the
		// resources' configuration is changed and pushed back with updateConfiguration.
		if (config.fontScale != fontScale) {
			config.fontScale = fontScale;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
