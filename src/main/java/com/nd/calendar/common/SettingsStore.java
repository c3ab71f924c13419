package com.nd.calendar.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in one SharedPreferences file; writes are applied at once.
 */
public class SettingsStore {
	private static final String PREFS_NAME = "calendar_settings";
	private static SettingsStore instance;
	private final SharedPreferences prefs;

	private SettingsStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SettingsStore getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsStore(context);
		}
		return instance;
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}
}
