/*
 * Shows, refreshes or removes an ongoing weather notification for the current city, depending on a
 * setting. update loads the city's cached weather JSON, builds the title from realtime data and
 * the text from the daily list, and posts under a fixed id so that each call replaces the previous
 * notification.
 */
package com.ralrazo.UI.setting;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.logic.WeatherResolver;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.CalendarApp;

/**
 * 通知栏天气：设置 show_notity_weather 打开时，在通知栏常驻当前城市的天气（实况、温度、今天的高低温），
 * 关闭时撤下。天气取自该城市最近一次下载的天气应答。
 */
public class NotifyBarWeather {

	public static final int NOTIFY_ID = 0x5754;
	private static final String CHANNEL = "notify_weather";

	/** 按设置显示、更新或撤下通知栏天气 */
	public static void update(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		SettingsStore prefs = SettingsStore.getInstance(context);
		CityWeatherInfo city = CalendarController.getInstance(context).getCurrentCity();
		// The setting defaults to on. When it is off, or there is no current city, the
		// notification is cancelled.
		if (!prefs.getBoolean(ComDataDef.ConfigSet.CONFIG_KEY_SHOW_NOTIFY_WEATHER, true) || city == null) {
			nm.cancel(NOTIFY_ID);
			return;
		}
		// Without cached JSON the city keeps whatever weather it already holds.
		String json = WeatherResolver.getCachedWeather(context, city.getId());
		if (json != null) {
			CityWeatherJson weather = new CityWeatherJson();
			weather.setWeatherJson(json);
			city.setCityJson(weather);
		}

		StringBuilder title = new StringBuilder(city.getCityName());
		StringBuilder text = new StringBuilder();
		RealTimeWeatherInfo now = city.getRealTimeWeather();
		if (now != null && !now.isNullData()) {
			title.append(' ').append(now.getNowWeather()).append(' ').append(now.getTemp());
		}
		DayWeatherInfo days = city.getWeatherInfo();
		// Index 1 of the day list is used as today, so at least two entries are needed; otherwise
		// the text stays empty.
		if (days != null && days.getDays().size() > 1) {
			DayWeatherInfo.DayInfo today = days.getDays().get(1);
			text.append(today.weather).append(' ').append(today.tempOrg).append('℃');
		}

		// Android 8.0 and later need a channel, and creating one again with the same id is
		// allowed.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "天气", NotificationManager.IMPORTANCE_LOW));
		}
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
		Intent intent = CalendarApp.getLaunchIntent(context);
		if (intent != null) {
			intent.putExtra("URL", "http://api.calendar.example/page?cAct=7&city=" + city.getCityCode());
			// FLAG_UPDATE_CURRENT puts the new URL extra into an existing PendingIntent, and
			// FLAG_IMMUTABLE is required when targeting Android 12 and later.
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		// setOngoing keeps the user from swiping the notification away, so it stays until it is
		// cancelled.
		builder.setSmallIcon(city.getWeatherImg())
				.setContentTitle(title.toString())
				.setContentText(text.toString())
				.setOngoing(true);
		nm.notify(NOTIFY_ID, builder.build());
	}
}
