/*
 * Holds the raw weather response text for one city, whether fetched or read from cache. It does no
 * parsing itself; CityWeatherInfo.setCityJson turns it into structured weather and returns false
 * if the text is not JSON.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * 一个城市的天气应答原文（由天气接口取得或从缓存读出），CityWeatherInfo.setCityJson 解析它。
 * <pre>
 * {
 *   "cityCode": "101190401", "cityName": "苏州", // 应答所说的城市（定位城市为它所在位置的城市）
 *   "sysdate": "2026-12-14 11:00:00",          // 城市当地的发布时间
 *   "gmt": "8",                                  // 城市时区（小时）
 *   "now": {"weather":"晴", "code":0, "temp":"5", "sd":"30%", "uv":"弱", "wind":"北风3级",
 *           "sunrise":"07:30", "sunset":"16:50"},
 *   "days": [{"date":"2026-12-13", "weather":"晴转多云", "daycode":0, "nightcode":1,
 *             "daytemp":"8", "nighttemp":"-3"}, ...],   // 第 0 项为昨天，第 1 项为今天
 *   "pm": {"gov": {"aqi":45, "level":1, "text":"优"}},   // 国控点数据，level 0..8
 *   "warning": [{"weather":"大风", "color":"蓝色", ...}]  // 见 WarningInfo
 * }
 * </pre>
 */
public class CityWeatherJson implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty string so getWeatherJson never returns null before a setter runs.
	 */
	private String weatherJson = "";

	public CityWeatherJson() {
	}

	public String getWeatherJson() {
		return weatherJson;
	}

	public void setWeatherJson(String weatherJson) {
		this.weatherJson = weatherJson;
	}
}
