/*
 * A singleton around the app context that decides when a city's weather is stale and refreshes it.
 * Freshness is a timestamp stored under the code plus KEY_SUFFIX. markUpdated writes the reply and
 * the timestamp together, while refresh and removeCity delete timestamps so that needsUpdate
 * reports true. loadWeather shows stored weather at once, or downloads it on a background thread
 * and reports back through the CityAdapter that callers place in cityAdapterRef.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.calendar.weather.WeatherIconResolver;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.UI.weather.data.WeatherCityStore;
import com.ralrazo.UI.weather.view.WeatherCardView;

import java.lang.ref.WeakReference;

/**
 * 天气页的城市天气：读出已存的天气给卡片，没有或过期时从天气接口下载，结果经 CityAdapter.updateCityItem 送回卡片。
 * 每个城市的最近更新时间记在 WeatherCacheHelper（城市代码 + KEY_SUFFIX）。
 */
public class WeatherManager {
	/** 天气超过这么久（毫秒）就要更新 */
	static final long EXPIRE = 30 * 60 * 1000L;

	private static WeatherManager instance;

	/**
	 * Set by callers and held weakly so this singleton does not keep the adapter or pager alive;
	 * release clears it.
	 */
	public WeakReference<CityAdapter> cityAdapterRef;
	public WeakReference<CustomViewPager> cityPagerRef;
	public Object cachedData;

	private final Context context;
	/**
	 * A main-thread handler, so download results reach the adapter on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private WeatherManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized WeatherManager getInstance(Context context) {
		if (instance == null) {
			instance = new WeatherManager(context);
		}
		return instance;
	}

	/** 这个城市还没有天气，或最近一次更新已过期 */
	public boolean needsUpdate(String code, String name, int fromGps) {
		String time = WeatherCacheHelper.getCache(context, code + WeatherConstants.KEY_SUFFIX);
		if (time == null) {
			return true;
		}
		try {
			// A time saved 31 minutes ago gives 1860000 ms, which is above EXPIRE's 1800000, so
			// the result is true.
			return System.currentTimeMillis() - Long.parseLong(time) > EXPIRE;
		} catch (NumberFormatException e) {
			// A stored time that cannot be parsed counts as stale.
			return true;
		}
	}

	/** 记下城市（定位城市取得真实代码后） */
	public void saveCity(String code, String name, int fromGps) {
		WeatherCityStore.getInstance(context).save(code, name, fromGps);
	}

	/**
	 * 把城市已存的天气给卡片；没有已存的天气时在后台下载，完成后送回发起请求的那张卡片。
	 */
	public void loadWeather(final CityWeatherInfo info, WeatherCardView card) {
		// Stored weather is used only when loading it succeeds and it holds data; otherwise the
		// card still gets info and then shows loading.
		if (new WeatherIconResolver().loadCityWeather(context, info.getId(), info) && !info.isNullData()) {
			card.bindInfo(info);
			return;
		}
		card.bindInfo(info);
		card.showLoading();
		// The card's requestId is read now, before the thread starts, and passed back with the
		// result to updateCityItem.
		final int requestId = card.requestId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				CityWeatherJson json = new CityWeatherJson();
				// The update time is stored only on success, so after a failed fetch needsUpdate
				// stays true for the city.
				final boolean ok = CalendarController.getInstance(context).getResolver().fetchWeather(context, info.getId(), json);
				if (ok) {
					markUpdated(info.getCityCode(), json.getWeatherJson());
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						CityAdapter adapter = cityAdapterRef == null ? null : cityAdapterRef.get();
						if (adapter != null) {
							// Status 0 means success and 1 means failure. If release cleared the
							// reference or the adapter was collected, the result is dropped.
							adapter.updateCityItem(info.getCityCode(), info.getId(), ok ? 0 : 1, requestId, null);
						}
					}
				});
			}
		}).start();
	}

	void markUpdated(String code, String json) {
		WeatherCacheHelper.putCache(context, code, json);
		// The time is stored as epoch milliseconds in a string, which is the form needsUpdate
		// parses.
		WeatherCacheHelper.putCache(context, code + WeatherConstants.KEY_SUFFIX, String.valueOf(System.currentTimeMillis()));
	}

	/** 去掉这个城市的更新记录 */
	public void removeCity(String code) {
		WeatherCacheHelper.removeCache(context, code);
		WeatherCacheHelper.removeCache(context, code + WeatherConstants.KEY_SUFFIX);
	}

	/** 让所有城市在下次显示时更新 */
	public void refresh() {
		for (CityWeatherInfo city : CalendarController.getInstance(context).loadCities(context, false)) {
			// Only timestamps are removed; stored replies remain, so they can still be read while
			// needsUpdate reports true.
			WeatherCacheHelper.removeCache(context, city.getCityCode() + WeatherConstants.KEY_SUFFIX);
		}
	}

	/**
	 * Drops the view references and cached data; the singleton, stored weather and timestamps all
	 * stay.
	 */
	public void release() {
		cityAdapterRef = null;
		cityPagerRef = null;
		cachedData = null;
	}
}
