/*
 * Holds one weather warning as strings, read from a response's warning array or from stored JSON.
 * ToJsonObject writes the same keys that setJsonObject reads, so its output fed to SetJsonString
 * restores the same values.
 */
package com.ralrazo.CommData;

import com.nd.calendar.util.JsonUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 气象预警。JSON 键：weather（预警类型，如"暴雨"）、color（预警颜色，如"黄色"）、content、no（预警编号）、
 * guide（防御指南）、time（发布时间）、hash（预警的唯一标识）。
 */
public class WarningInfo implements ICommData, Serializable {
	private static final long serialVersionUID = 1L;

	private String weather = "";
	private String color = "";
	private String content = "";
	/**
	 * Stored under the JSON key no.
	 */
	private String weatherNo = "";
	private String guide = "";
	private String time = "";
	/**
	 * Stored under the JSON key hash.
	 */
	private String hashString = "";

	@Override
	public int GetType() {
		// Returns 0, the same type value DateInfo gives.
		return 0;
	}

	@Override
	public JSONObject ToJsonObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("weather", weather);
			obj.put("color", color);
			obj.put("content", content);
			obj.put("no", weatherNo);
			obj.put("guide", guide);
			obj.put("time", time);
			obj.put("hash", hashString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public boolean SetJsonString(String josnData) {
		JSONObject obj = JsonUtils.parse(josnData);
		if (obj == null) {
			// When the text cannot be parsed, false is returned and the fields keep their values.
			return false;
		}
		setJsonObject(obj);
		return true;
	}

	public void setJsonObject(JSONObject obj) {
		// Absent keys become empty strings, overwriting any previous value.
		weather = obj.optString("weather");
		color = obj.optString("color");
		content = obj.optString("content");
		weatherNo = obj.optString("no");
		guide = obj.optString("guide");
		time = obj.optString("time");
		hashString = obj.optString("hash");
	}

	public String getWeather() {
		return weather;
	}

	public String getColor() {
		return color;
	}

	public String getContent() {
		return content;
	}

	public String getWeatherNo() {
		return weatherNo;
	}

	public String getGuide() {
		return guide;
	}

	public String getTime() {
		return time;
	}

	public String getHashString() {
		return hashString;
	}
}
