/*
 * Gives thin static access to one private SharedPreferences file of string values by key; callers
 * build the keys.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 天气页的缓存（preferences "weather_cache"）：城市代码 → 天气应答，城市代码 + KEY_SUFFIX → 更新时间。
 */
public class WeatherCacheHelper {

	private static SharedPreferences prefs(Context context) {
		// The application context is used, so any Context may be passed. Writes use apply, which
		// returns before the value reaches disk.
		return context.getApplicationContext().getSharedPreferences("weather_cache", Context.MODE_PRIVATE);
	}

	public static String getCache(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void putCache(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static void removeCache(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}
}
