/*
 * Downloads weather JSON for a stored city, looked up by id through CityDataManager, and caches
 * the raw text per city id in preferences. fetchWeather and the static cache methods share one key
 * scheme, so a cached answer can be shown before a new download or without one.
 */
package com.nd.calendar.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.net.http.UrlBuilder;
import com.nd.calendar.util.JsonUtils;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherJson;

/**
 * Fetches a city's weather from the weather service and keeps the last answer of each city
 * (preferences "city_weather", key "weather_ID").
 * <p>
 * Request: GET {@value #WEATHER_URL}&city=CODE plus the common parameters; for the located city
 * (code "000000000") also lat and lng. The answer is the weather JSON described in
 * CityWeatherJson.
 */
public class WeatherResolver {
	public static final String WEATHER_URL = "http://api.weather.example/api/?act=101";
	private static final String PREFS = "city_weather";

	protected final Context context;

	public WeatherResolver(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Downloads the weather of the stored city with this id into out and keeps it. False when the
	 * city is unknown, offline, or the answer is no JSON object.
	 */
	public boolean fetchWeather(Context ctx, int id, CityWeatherJson out) {
		CityInfo city = new CityDataManager(ctx).getCityInfo(ctx, id);
		if (city == null || !NetworkUtils.isNetworkAvailable(ctx)) {
			return false;
		}
		UrlBuilder url = new UrlBuilder(WEATHER_URL);
		url.addParam("city", city.getCode());
		// The located city sends the coordinates last stored in AppConstants, so a locate call
		// should have run first; otherwise whatever values those fields hold are sent.
		if ("000000000".equals(city.getCode())) {
			url.addParam("lat", String.valueOf(AppConstants.latitude));
			url.addParam("lng", String.valueOf(AppConstants.longitude));
		}
		NetworkUtils.appendCommonParams(url);
		StringBuffer buffer = new StringBuffer();
		// Any status other than 200 counts as failure, and out is then left unchanged.
		if (NetworkUtils.get(url.build(), buffer) != 200) {
			return false;
		}
		String text = buffer.toString();
		if (JsonUtils.parse(text) == null) {
			return false;
		}
		out.setWeatherJson(text);
		// The text is cached only after it parsed, so an unparsable answer never replaces a good
		// cached one.
		saveWeather(ctx, id, text);
		return true;
	}

	/** The kept weather JSON of the city, null when none. */
	public static String getCachedWeather(Context ctx, int id) {
		return prefs(ctx).getString("weather_" + id, null);
	}

	public static void saveWeather(Context ctx, int id, String json) {
		// apply writes in the background and reports no failure.
		prefs(ctx).edit().putString("weather_" + id, json).apply();
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
