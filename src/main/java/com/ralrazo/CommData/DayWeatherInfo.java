/*
 * Parses the response's days array into DayInfo entries, each keeping the raw strings and deriving
 * a night~day range text.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 逐日预报（天气应答的 "days" 部分）：第 0 项为昨天，第 1 项为今天。
 */
public class DayWeatherInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<DayInfo> days = new ArrayList<DayInfo>();

	public DayWeatherInfo() {
	}

	public void setJsonArray(JSONArray array) {
		days.clear();
		// The list is rebuilt from scratch; non-object entries are skipped, which shifts later
		// indexes.
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				days.add(new DayInfo(item));
			}
		}
	}

	public List<DayInfo> getDays() {
		return days;
	}

	public static class DayInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public String date;
		public String weather;
		public int dayCode;
		public int nightCode;
		/** 温度范围原文 "低~高"，缺温度时为 "暂无"。 */
		public String tempOrg;
		public TempInfo tempInfo = new TempInfo();

		public DayInfo() {
		}

		DayInfo(JSONObject item) {
			date = item.optString("date");
			weather = item.optString("weather");
			// Missing weather codes become -1, the same no-data value RealTimeWeatherInfo uses.
			dayCode = item.optInt("daycode", -1);
			nightCode = item.optInt("nightcode", -1);
			tempInfo.strDayTemp = item.optString("daytemp");
			tempInfo.strNightTemp = item.optString("nighttemp");
			if (TextUtils.isEmpty(tempInfo.strDayTemp) || TextUtils.isEmpty(tempInfo.strNightTemp)) {
				tempOrg = "暂无";
			} else {
				// Night temperature comes first: nighttemp -3 and daytemp 8 give -3~8.
				tempOrg = tempInfo.strNightTemp + "~" + tempInfo.strDayTemp;
			}
		}
	}

	/**
	 * Both temperatures start empty and are filled only by DayInfo parsing.
	 */
	public static class TempInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		/** 白天（最高）温度 */
		public String strDayTemp = "";
		/** 夜间（最低）温度 */
		public String strNightTemp = "";
	}
}
