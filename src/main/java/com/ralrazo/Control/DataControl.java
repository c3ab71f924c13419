/*
 * A process-wide singleton that queues weather fetches on one background thread, so fetches run
 * one at a time in request order. updateCity decides whether to queue, using each city's time
 * under "time_<id>" in "weather_update" and the cached weather. fetch stores the new time only on
 * success, refreshes the widget copy and broadcasts the result to the app's own receivers. stop
 * discards queued work, and the next request builds a fresh executor.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nd.calendar.logic.CityDataManager;
import com.nd.calendar.logic.WeatherResolver;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.Widget.WidgetHelper;
import com.ralrazo.Widget.WidgetUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 天气更新：在后台线程向服务器取城市天气，存进天气存储，再通知插件（ref_action 15 成功，16 失败）。
 * 每个城市上次更新的时间记在 "weather_update" 里。
 */
public class DataControl {

	/** 定时更新的间隔：一小时 */
	static final long UPDATE_INTERVAL = 60 * 60 * 1000L;

	private static DataControl instance;

	private final Context context;
	private ExecutorService executor;

	private DataControl(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DataControl getInstance(Context context) {
		if (instance == null) {
			instance = new DataControl(context);
		}
		return instance;
	}

	private synchronized ExecutorService executor() {
		// Rebuilt after stop, so requests made after stop still run.
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
		return executor;
	}

	private SharedPreferences times() {
		return context.getSharedPreferences("weather_update", Context.MODE_PRIVATE);
	}

	/** 停止还没做的更新 */
	public synchronized void stop() {
		if (executor != null) {
			// shutdownNow drops queued fetches and tries to interrupt the running one.
			executor.shutdownNow();
			executor = null;
		}
	}

	public void release() {
		stop();
	}

	/** 更新全部城市 */
	public void updateAll() {
		for (CityInfo city : new CityDataManager(context).getCities(context)) {
			// force is true, so every city is queued whatever its last update time.
			updateCity(city.getId(), city.getCode(), null, true);
		}
	}

	/**
	 * 更新一个城市。force 为 false 时，距上次更新不到一小时（或 time 所说的更新时间还没到）就不更新。
	 * @param time 上次更新的时间（毫秒数的文字），null 时用记下的时间
	 */
	public void updateCity(final int id, final String code, String time, boolean force) {
		if (!force) {
			// A city never fetched reads 0, so its first non-forced call always queues.
			long last = times().getLong("time_" + id, 0);
			if (time != null) {
				try {
					last = Long.parseLong(time);
				} catch (NumberFormatException e) {
					// 不是时间，按记下的时间
				}
			}
			// Example: updated at 10:00 and now 10:30 is under the hour, so nothing is queued if
			// cached weather exists. With no cached weather, it fetches anyway.
			if (System.currentTimeMillis() - last < UPDATE_INTERVAL && WeatherResolver.getCachedWeather(context, id) != null) {
				return;
			}
		}
		executor().execute(new Runnable() {
			@Override
			public void run() {
				fetch(id);
			}
		});
	}

	private void fetch(int id) {
		CityWeatherJson json = new CityWeatherJson();
		boolean ok = new WeatherResolver(context).fetchWeather(context, id, json);
		if (ok) {
			// The time is stored only on success, so a failed city is tried again on the next
			// non-forced call.
			times().edit().putLong("time_" + id, System.currentTimeMillis()).commit();
			CityWeatherInfo info = new CityWeatherInfo();
			CalendarController.getInstance(context).getWeatherIconResolver().loadCityWeather(context, id, info);
			info.setId(id);
			WidgetHelper.updateWeather(context, info.getCityName(), info);
		}
		WidgetUtils.sendUpdate(context, ok ? 15 : 16);
		// 告诉天气页和城市管理页：成功时 state 不在 0~4 内，页面重读这个城市的天气；失败为 4（与城市管理页一样）
		Intent intent = new Intent("com.ralrazo.action.UPDATE_WEATHER");
		// setPackage limits the broadcast to this app's receivers.
		intent.setPackage(context.getPackageName());
		intent.putExtra("id", id);
		intent.putExtra("state", ok ? 5 : 4);
		context.sendBroadcast(intent);
	}

	/** 定时更新：到了更新时间才更新 */
	public void scheduleUpdate(int id, String code, String time) {
		updateCity(id, code, time, false);
	}

	public void requestUpdate(int id, String code, boolean force) {
		updateCity(id, code, null, force);
	}
}
