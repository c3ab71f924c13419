/*
 * Static wrappers around SharedPreferences opened from the application context. Boolean and long
 * calls use the default file, while int calls name the file through the group argument. Each put
 * and set pair performs the same write.
 */
package com.ralrazo.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrazo.UI.CalendarApp;

/**
 * 全局偏好设置（SharedPreferences）。不带分组的读写使用默认文件，带分组的读写以分组名为文件名。
 */
public class PreferenceHelper {

	private static final String DEFAULT_GROUP = "app_preferences";

	/**
	 * Needs CalendarApp.appContext to be set before first use; every call reopens the preferences
	 * file by name.
	 */
	private static SharedPreferences getPrefs(String group) {
		return CalendarApp.appContext.getSharedPreferences(group, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPrefs(DEFAULT_GROUP).getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		// apply updates memory at once and writes to disk in the background, so a read straight
		// afterwards already sees the new value.
		getPrefs(DEFAULT_GROUP).edit().putBoolean(key, value).apply();
	}

	public static void setBoolean(String key, boolean value) {
		putBoolean(key, value);
	}

	public static long getLong(String key, long defValue) {
		return getPrefs(DEFAULT_GROUP).getLong(key, defValue);
	}

	public static int getInt(String group, String key, int defValue) {
		return getPrefs(group).getInt(key, defValue);
	}

	public static void putInt(String group, String key, int value) {
		getPrefs(group).edit().putInt(key, value).apply();
	}

	public static void setInt(String group, String key, int value) {
		putInt(group, key, value);
	}
}
