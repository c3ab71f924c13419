/*
 * Wraps one SharedPreferences file in a lazily created singleton with typed getters and setters.
 * Every put opens its own editor and applies it asynchronously. The set* and several is* methods
 * are plain aliases. The file is opened in multi-process mode, and reload swaps in a fresh handle
 * when another process may have changed it. The static feature checks read either the API level or
 * the singleton, whichever exists.
 */
package com.nd.calendar.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * App settings kept in the shared preferences file "calendarSet" (several screens also read that
 * file directly). Each put is applied at once; commit()/save() write the file through.
 */
public class SettingsStore {
	private static final String PREFS_NAME = "calendarSet";
	/**
	 * Created by the first getInstance call. Later calls return it whatever Context they pass.
	 */
	private static SettingsStore instance;
	private final Context context;
	/**
	 * Not final, because reload replaces it; every getter and putter goes through the current
	 * handle.
	 */
	private SharedPreferences prefs;

	private SettingsStore(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// MODE_MULTI_PROCESS asks the platform to reload the file when getSharedPreferences is
		// called again, which is what reload relies on.
		prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
	}

	public static synchronized SettingsStore getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsStore(context);
		}
		return instance;
	}

	/** Reads the file again (another process may have written it). */
	public synchronized void reload() {
		// Reassigning, rather than reusing the old object, is what picks up another process's
		// writes.
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public String getString(String key) {
		// Returns null when the key is absent.
		return getString(key, null);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// apply() returns before the write reaches disk, and the in-memory value is visible at
		// once.
		prefs.edit().putBoolean(key, value).apply();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void setBoolean(String key, boolean value) {
		putBoolean(key, value);
	}

	public void setInt(String key, int value) {
		putInt(key, value);
	}

	public void setLong(String key, long value) {
		putLong(key, value);
	}

	public void setString(String key, String value) {
		putString(key, value);
	}

	/** Marks that the app was upgraded (key "upgraded"). */
	public void setUpgraded(boolean upgraded) {
		putBoolean("upgraded", upgraded);
	}

	/** Writes the pending values to the file; false when the write failed. */
	public boolean commit() {
		// Commits a freshly opened, empty editor and returns that commit's result.
		return prefs.edit().commit();
	}

	public boolean save() {
		return commit();
	}

	/** A translucent status bar is available from Android 4.4 on. */
	public static boolean isTranslucentStatusSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** The screens draw under a translucent status bar (and pad their title bars) when supported. */
	public static boolean isTranslucentStatus() {
		return isTranslucentStatusSupported();
	}

	public static boolean isStatusBarTranslucent() {
		return isTranslucentStatus();
	}

	public static boolean isImmersiveEnabled() {
		return isTranslucentStatus();
	}

	public static boolean needsStatusBarPadding() {
		return isTranslucentStatus();
	}

	/** The news-list ad setting (key "news_ad_enabled", on unless turned off). */
	public static boolean isEnabled() {
		SettingsStore store = instance;
		// Before getInstance has ever run there is no store, so the setting reads as on. After
		// that a missing key also defaults to on.
		return store == null || store.getBoolean("news_ad_enabled", true);
	}

	public static boolean isCircleHidden(SettingsStore store) {
		// The caller supplies the store, so it must not be null. A missing key means not hidden.
		return store.getBoolean("circle_hidden", false);
	}

	public static boolean isVideoHidden(SettingsStore store) {
		return store.getBoolean("video_hidden", false);
	}

	public static boolean isVideoFirst(SettingsStore store) {
		return store.getBoolean("video_first", false);
	}
}
