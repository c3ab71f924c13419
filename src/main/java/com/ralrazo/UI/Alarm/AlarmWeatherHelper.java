/*
 * Builds the sentence spoken by the voice alarm and records a default weather city in settings.
 * getWeatherSpeech combines today's solar and lunar date with the controller's current city's live
 * weather, or a fallback sentence when that is unavailable. updateCity writes the city code only
 * while the setting is still empty.
 */
package com.ralrazo.UI.Alarm;

import android.content.Context;

import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.util.CalendarHelper;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.Control.CalendarController;

/**
 * 语音闹钟播报的天气城市（设置 "alarm_weather_city"）。
 */
public class AlarmWeatherHelper {
	private final SettingsStore prefs;
	private final Context context;

	public AlarmWeatherHelper(Context context) {
		prefs = SettingsStore.getInstance(context);
		// Kept as the application context because it is passed on to the controller and the
		// weather loader.
		this.context = context.getApplicationContext();
	}

	/** 还没有播报城市时，用这个城市 */
	public void updateCity(String code) {
		// Only the first city written sticks; later calls leave an existing value unchanged.
		if (prefs.getString("alarm_weather_city", "").length() == 0) {
			prefs.putString("alarm_weather_city", code);
			prefs.commit();
		}
	}

	/** 闹钟播报的话：今天的公历、农历日期，当前城市的天气和温度。 */
	public String getWeatherSpeech() {
		DateInfo today = CalendarHelper.getToday();
		LunarInfo lunar = CalendarHelper.getInstance().getLunarInfo(today);
		StringBuilder sb = new StringBuilder();
		// For month 3, day 5 this starts "今天是3月5日，", followed by the week name and the lunar month
		// and day.
		sb.append("今天是").append(today.month).append("月").append(today.day).append("日，")
				.append(CalendarHelper.getWeekName(today)).append("，农历").append(lunar.getMonthname()).append("月")
				.append(lunar.getDayname()).append("。");
		CalendarController controller = CalendarController.getInstance(context);
		CityWeatherInfo city = controller.getCurrentCity();
		CityWeatherInfo weather = new CityWeatherInfo();
		// The weather sentence is used only if there is a current city, its stored weather loads
		// into the fresh object, and that object has real-time data; otherwise the fallback
		// sentence below is used.
		if (city != null && controller.getWeatherIconResolver().loadCityWeather(context, city.getId(), weather)
				&& weather.getRealTimeWeather() != null) {
			sb.append(weather.getCityName()).append("现在").append(weather.getRealTimeWeather().getNowWeather());
			String temp = weather.getRealTimeWeather().getTemp();
			// An empty temperature is left out, so the sentence ends at the weather description.
			if (temp.length() > 0) {
				sb.append("，气温").append(temp);
			}
			sb.append("。");
		} else {
			sb.append("暂时没有天气信息。");
		}
		return sb.toString();
	}
}
