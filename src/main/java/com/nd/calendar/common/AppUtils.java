/*
 * Answers questions about the app and device: build flags, installed packages, API level and
 * screen size. Only isReportEnabled depends on init having stored the application context. The
 * other methods take a Context or read Build and AppConstants directly.
 */
package com.nd.calendar.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * App and device facts.
 */
public class AppUtils {
	/**
	 * Null until init is called. Nothing else in this class reassigns it.
	 */
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
	}

	/** Reports go out from release builds only (not from a debuggable build, nor before init). */
	public static boolean isReportEnabled() {
		// Reading the FLAG_DEBUGGABLE bit means a debug build returns false even after init.
		return appContext != null
				&& (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
	}

	/** The installed version name, "" when unknown. */
	public static String getVersionName(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName == null ? "" : pi.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static List<String> getInstalledPackageNames(Context context) {
		List<String> names = new ArrayList<String>();
		try {
			// Any failure is printed and the names collected so far are returned, which may be an
			// empty list. The method never returns null.
			for (PackageInfo pi : context.getPackageManager().getInstalledPackages(0)) {
				names.add(pi.packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return names;
	}

	/** Runtime permissions exist from Android 6.0 on. */
	public static boolean supportsRuntimePermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Same answer as supportsRuntimePermission under another name.
	 */
	public static boolean isRuntimePermissionSupported() {
		return supportsRuntimePermission();
	}

	/** The id this device reports under (its device id). */
	public static String getUserId() {
		// Stays "" until AppConstants.init has read the Android id.
		return AppConstants.DEVICE_ID;
	}

	/** Screen size as "widthxheight", e.g. "480x800". */
	public static String getScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Uses the current display metrics each call, so the answer follows rotation, unlike
		// AppConstants.screenSize.
		return dm.widthPixels + "x" + dm.heightPixels;
	}
}
