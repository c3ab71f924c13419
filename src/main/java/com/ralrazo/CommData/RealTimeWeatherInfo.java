/*
 * Holds the live weather section of a response as raw strings plus a numeric code, filled by
 * setJsonObject.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 实况天气（天气应答的 "now" 部分）。
 */
public class RealTimeWeatherInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String nowWeather = "";
	/**
	 * -1 marks no code, both before parsing and when the key is missing.
	 */
	private int weatherCode = -1;
	private String tempValue = "";
	private String humidity = "";
	private String uv = "";
	private String wind = "";
	private String sunrise = "";
	private String sunset = "";

	public RealTimeWeatherInfo() {
	}

	public void setJsonObject(JSONObject obj) {
		// Every field is overwritten; absent keys become empty strings and the code -1, so values
		// from an earlier call never remain.
		nowWeather = obj.optString("weather");
		weatherCode = obj.optInt("code", -1);
		tempValue = obj.optString("temp");
		humidity = obj.optString("sd");
		uv = obj.optString("uv");
		wind = obj.optString("wind");
		sunrise = obj.optString("sunrise");
		sunset = obj.optString("sunset");
	}

	public boolean isNullData() {
		// Counts as empty only when both the weather text and the temperature are missing;
		// humidity or wind alone do not count.
		return TextUtils.isEmpty(nowWeather) && TextUtils.isEmpty(tempValue);
	}

	public String getNowWeather() {
		return nowWeather;
	}

	/** 天气现象代码（0 晴、1 多云、2 阴 ……），没有时为 -1。 */
	public int getWeatherCode() {
		return weatherCode;
	}

	/** 温度数值，如 "5"。 */
	public String getTempValue() {
		return tempValue;
	}

	/** 带单位的温度，如 "5℃"；没有温度时为空串。 */
	public String getTemp() {
		return TextUtils.isEmpty(tempValue) ? "" : tempValue + "℃";
	}

	public String getHumidity() {
		return humidity;
	}

	public String getUv() {
		return uv;
	}

	public String getWind() {
		return wind;
	}

	/** 日出时间 "HH:mm"。 */
	public String getSunrise() {
		return sunrise;
	}

	/** 日落时间 "HH:mm"。 */
	public String getSunset() {
		return sunset;
	}
}
