/*
 * Hands out a new WeatherIconResolver on every call; nothing is cached or shared between callers.
 */
package com.ralrazo.UI;

import com.nd.calendar.weather.WeatherIconResolver;

/**
 * 取数据处理对象的入口。
 */
public class LogicFactory {

	/** 城市天气与预警的读取 */
	public static WeatherIconResolver getWeatherIconResolver() {
		return new WeatherIconResolver();
	}
}
