/*
 * This is a single shared store of city code to city name, kept in a private preferences file.
 * Each city also has a second int entry for its location flag, and the two entries are always
 * written and removed as a pair.
 */
package com.ralrazo.UI.weather.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.calendar.request.CityRemoveRequest;

/**
 * 天气页记下的城市（preferences "weather_city"）：城市代码 → 名称与是否定位城市，
 * 定位城市取得真实代码后由 WeatherManager.saveCity 写入。
 */
public class WeatherCityStore {
	private static WeatherCityStore instance;
	private final SharedPreferences prefs;

	/**
	 * Uses the application context, so the singleton keeps no reference to the caller's activity.
	 */
	private WeatherCityStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("weather_city", Context.MODE_PRIVATE);
	}

	public static synchronized WeatherCityStore getInstance(Context context) {
		if (instance == null) {
			instance = new WeatherCityStore(context);
		}
		return instance;
	}

	/**
	 * Each city uses two keys: the code holds the name, and the code plus ":gps" holds fromGps.
	 * Saving the same code again overwrites both, and apply writes them in the background.
	 */
	public void save(String code, String name, int fromGps) {
		prefs.edit().putString(code, name).putInt(code + ":gps", fromGps).apply();
	}

	public void remove(CityRemoveRequest request) {
		prefs.edit().remove(request.getCityCode()).remove(request.getCityCode() + ":gps").apply();
	}
}
