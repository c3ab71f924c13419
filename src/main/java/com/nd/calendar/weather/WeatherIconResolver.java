/*
 * Chooses weather icon and widget background drawables, and loads stored cities with their cached
 * weather into CityWeatherInfo objects. getWeatherIcon and its aliases call category, which maps a
 * known code to 0..9 or falls back to the weather text, then pick the drawable, with night
 * variants only for sunny and cloudy. Instance methods keep no state: each call reads cities
 * through a new CityDataManager and cached JSON through WeatherResolver.getCachedWeather.
 */
package com.nd.calendar.weather;

import android.content.Context;
import android.text.TextUtils;

import com.nd.calendar.logic.CityDataManager;
import com.nd.calendar.logic.WeatherResolver;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.WarningInfo;

import com.ralrazo.UI.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Weather icon for a weather code (the national weather phenomenon codes: 0 晴, 1 多云, 2 阴, 3-12 rain,
 * 13-17 snow, 18 雾, 19 冻雨, 20 沙尘暴, 21-25 rain, 26-28 snow, 29-31 sand, 32-49 fog and haze, 53 霾);
 * when the code is unknown (&lt; 0) the weather text decides.
 * <p>
 * An instance reads the stored cities (CityDataManager) with their kept weather (WeatherResolver).
 */
public class WeatherIconResolver {

	public static int getWeatherIcon(String weather, int code, boolean night) {
		switch (category(weather, code)) {
			case 0:
				return night ? R.drawable.weather_icon_sunny_night : R.drawable.weather_icon_sunny;
			case 1:
				return night ? R.drawable.weather_icon_cloudy_night : R.drawable.weather_icon_cloudy;
			case 2:
				return R.drawable.weather_icon_overcast;
			case 3:
				return R.drawable.weather_icon_rain;
			case 4:
				return R.drawable.weather_icon_thunder;
			case 5:
				return R.drawable.weather_icon_sleet;
			case 6:
				return R.drawable.weather_icon_snow;
			case 7:
				return R.drawable.weather_icon_fog;
			case 8:
				return R.drawable.weather_icon_sand;
			case 9:
				return R.drawable.weather_icon_haze;
			default:
				return R.drawable.weather_icon_unknown;
		}
	}

	/** Same as getWeatherIcon. */
	public static int getIconResId(String weather, int code, boolean night) {
		return getWeatherIcon(weather, code, night);
	}

	/** Icon for a weather code alone. */
	public static int getIconResId(int code, boolean night) {
		return getWeatherIcon(null, code, night);
	}

	/** Same as getWeatherIcon. */
	public static int resolve(String weather, int code, boolean night) {
		return getWeatherIcon(weather, code, night);
	}

	private static final int[] ALPHA_BACKGROUNDS = {R.drawable.widget_bg_alpha_0, R.drawable.widget_bg_alpha_10,
			R.drawable.widget_bg_alpha_20, R.drawable.widget_bg_alpha_30, R.drawable.widget_bg_alpha_40,
			R.drawable.widget_bg_alpha_50, R.drawable.widget_bg_alpha_60, R.drawable.widget_bg_alpha_70,
			R.drawable.widget_bg_alpha_80, R.drawable.widget_bg_alpha_90, R.drawable.widget_bg_alpha_100};

	/** The widget background for an opacity in percent (0..100, to the nearest 10). */
	public static int resolveAlpha(int percent) {
		int p = Math.max(0, Math.min(100, percent));
		// Clamps to 0..100, then (p + 5) / 10 rounds to the nearest tenth: 44 gives index 4, 45
		// gives 5, and 100 gives 10, the last of the eleven entries.
		return ALPHA_BACKGROUNDS[(p + 5) / 10];
	}

	/** Fills out with the stored cities (in their order) and their kept weather. */
	public void loadCityList(Context ctx, List<CityWeatherInfo> out) {
		// Each call reads the cities afresh; out is appended to, not cleared, so a filled list
		// keeps its old entries.
		for (CityInfo city : new CityDataManager(ctx).getCities(ctx)) {
			CityWeatherInfo info = new CityWeatherInfo();
			fill(info, city);
			// A city with no cached weather is still added, holding only its city fields.
			String json = WeatherResolver.getCachedWeather(ctx, city.getId());
			if (json != null) {
				CityWeatherJson weather = new CityWeatherJson();
				weather.setWeatherJson(json);
				info.setCityJson(weather);
			}
			out.add(info);
		}
	}

	/**
	 * Fills info with the stored city of this id and its kept weather. False when the city is
	 * unknown or has no usable weather yet.
	 */
	public boolean loadCityWeather(Context ctx, int id, CityWeatherInfo info) {
		CityInfo city = new CityDataManager(ctx).getCityInfo(ctx, id);
		if (city == null) {
			return false;
		}
		// The city fields are filled before the weather check, so info is changed even when false
		// is returned for missing or unusable weather.
		fill(info, city);
		String json = WeatherResolver.getCachedWeather(ctx, id);
		if (json == null) {
			return false;
		}
		CityWeatherJson weather = new CityWeatherJson();
		weather.setWeatherJson(json);
		// True only when setCityJson accepts the JSON and the info then holds data.
		return info.setCityJson(weather) && !info.isNullData();
	}

	public boolean fillCityWeather(Context ctx, int id, CityWeatherInfo info) {
		return loadCityWeather(ctx, id, info);
	}

	/** Position of the first stored city, -1 when there is none. */
	public int getFirstCityIndex(Context ctx) {
		return new CityDataManager(ctx).getCities(ctx).isEmpty() ? -1 : 0;
	}

	/** City code of the stored city at this position, "" when there is none. */
	public String getCityCode(Context ctx, int index) {
		List<CityInfo> cities = new CityDataManager(ctx).getCities(ctx);
		// Out-of-range positions, negative included, give the empty string instead of throwing.
		return index >= 0 && index < cities.size() ? cities.get(index).getCode() : "";
	}

	/** Adds the warnings in the kept weather of the city with this id; true when there are any. */
	public boolean getWarnings(Context ctx, int id, List<WarningInfo> out) {
		String json = WeatherResolver.getCachedWeather(ctx, id);
		// No cache, text that is not a JSON object, or no "warning" array all give false without
		// touching out.
		JSONObject obj = json == null ? null : com.nd.calendar.util.JsonUtils.parse(json);
		JSONArray array = obj == null ? null : obj.optJSONArray("warning");
		if (array == null) {
			return false;
		}
		int before = out.size();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				WarningInfo warning = new WarningInfo();
				warning.setJsonObject(item);
				out.add(warning);
			}
		}
		// Counting from the size before the loop makes the result true only when this call added
		// something, even if out already held warnings.
		return out.size() > before;
	}

	private static void fill(CityWeatherInfo info, CityInfo city) {
		info.setId(city.getId());
		info.setCityName(city.getName());
		info.setCityCode(city.getCode());
		info.setFromGps(city.getFromGps());
		info.setSort(city.getSort());
		// getCityInfo must return an object here; the province goes into it, not into info itself.
		info.getCityInfo().setProvName(city.getProvName());
	}

	/**
	 * 0 sunny, 1 cloudy, 2 overcast, 3 rain, 4 thunder, 5 sleet / freezing rain, 6 snow, 7 fog,
	 * 8 sand, 9 haze, -1 unknown.
	 */
	private static int category(String weather, int code) {
		// Codes 301, 302 and 54..58 are mapped as well; a non-negative code outside every rule,
		// such as 50, falls through to the text checks.
		if (code >= 0) {
			if (code == 0) return 0;
			if (code == 1) return 1;
			if (code == 2) return 2;
			// Codes 4 and 5 are tested before the rain rule and show thunder; 6 and 19 show sleet.
			if (code == 4 || code == 5) return 4;
			if (code == 6 || code == 19) return 5;
			if (code == 3 || (code >= 7 && code <= 12) || (code >= 21 && code <= 25) || code == 301) return 3;
			if ((code >= 13 && code <= 17) || (code >= 26 && code <= 28) || code == 302) return 6;
			if (code == 18 || (code >= 32 && code <= 49)) return 7;
			if (code == 20 || (code >= 29 && code <= 31)) return 8;
			if (code == 53 || (code >= 54 && code <= 58)) return 9;
		}
		if (TextUtils.isEmpty(weather)) {
			return -1;
		}
		// Order decides mixed texts: 雷阵雨 contains 雨 but matches 雷 first and shows thunder; 雨夹雪 is
		// caught before both 雨 and 雪; 霾 is tested before 雾, so a text with both shows haze.
		if (weather.contains("雷")) return 4;
		if (weather.contains("雨夹雪") || weather.contains("冻雨")) return 5;
		if (weather.contains("雨")) return 3;
		if (weather.contains("雪")) return 6;
		if (weather.contains("霾")) return 9;
		if (weather.contains("雾")) return 7;
		if (weather.contains("沙") || weather.contains("尘")) return 8;
		// 阴 comes before 云, so 多云转阴 shows overcast.
		if (weather.contains("阴")) return 2;
		if (weather.contains("云")) return 1;
		if (weather.contains("晴")) return 0;
		return -1;
	}
}
