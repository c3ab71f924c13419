/*
 * Reads this app's version code and name from its own package info, giving 0 or empty on failure,
 * and reads or writes the system 12/24-hour clock setting.
 */
package com.nd.calendar.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

/**
 * The app's version and the system's 12/24-hour clock setting.
 */
public class SettingsHelper {

	public static int getVersionCode(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A missing versionName comes back as the empty string, never null.
			return pi.versionName == null ? "" : pi.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** Sets the system clock to 24-hour (or 12-hour) format; needs WRITE_SETTINGS. */
	public static boolean setTimeFormat24(Context context, boolean is24) {
		try {
			// Writes "24" or "12" to TIME_12_24; a refused write, such as a missing permission, is
			// caught and returns false.
			return Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24,
					is24 ? "24" : "12");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isTimeFormat24(Context context) {
		return android.text.format.DateFormat.is24HourFormat(context);
	}
}
