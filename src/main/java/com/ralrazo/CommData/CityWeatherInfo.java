/*
 * Combines a city row with the weather parsed from one response. setCityJson replaces every
 * weather section at once, and the display getters derive temperature text, night status and icon
 * from the parsed live section. The city accessors all forward to the CityInfo that getCityInfo
 * returns, so a change made through either is seen by both.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import com.nd.calendar.util.DensityUtils;
import com.nd.calendar.util.JsonUtils;
import com.nd.calendar.weather.WeatherIconResolver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 一个城市及其天气。城市部分来自城市表（CityInfo），天气部分由 setCityJson 解析天气应答（格式见 CityWeatherJson）。
 * updateState 为界面的更新状态（0 正常，3 更新失败，4 正在定位/更新）。
 */
public class CityWeatherInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private CityInfo cityInfo = new CityInfo();
	private int updateState;

	/**
	 * Time zone text from the response; empty until a response sets it, and read only by isNight.
	 */
	private String gmt = "";
	private RealTimeWeatherInfo realTimeWeather;
	private DayWeatherInfo weatherInfo;
	private PmIndex pmIndex;
	/**
	 * Never null; setCityJson clears and refills it.
	 */
	private List<WarningInfo> warnings = new ArrayList<WarningInfo>();

	public CityWeatherInfo() {
	}

	public CityWeatherInfo(int updateState) {
		this.updateState = updateState;
	}

	/**
	 * 解析天气应答；应答不是 JSON 时返回 false，原有天气不变。
	 */
	public boolean setCityJson(CityWeatherJson json) {
		if (json == null) {
			return false;
		}
		JSONObject obj = JsonUtils.parse(json.getWeatherJson());
		if (obj == null) {
			return false;
		}
		gmt = obj.optString("gmt");
		// 定位城市（代码 "000000000"）成为应答所说的、它所在位置的城市
		if ("000000000".equals(getCityCode()) && obj.optString("cityCode").length() > 0) {
			setCityCode(obj.optString("cityCode"));
			setCityName(obj.optString("cityName"));
		}

		// A missing section sets its field to null rather than keeping the old one, so no data
		// from an earlier response survives.
		JSONObject now = obj.optJSONObject("now");
		if (now != null) {
			realTimeWeather = new RealTimeWeatherInfo();
			realTimeWeather.setJsonObject(now);
		} else {
			realTimeWeather = null;
		}

		JSONArray days = obj.optJSONArray("days");
		if (days != null) {
			weatherInfo = new DayWeatherInfo();
			weatherInfo.setJsonArray(days);
		} else {
			weatherInfo = null;
		}

		JSONObject pm = obj.optJSONObject("pm");
		// Only the gov source is read; a pm object without gov leaves pmIndex null.
		JSONObject gov = pm == null ? null : pm.optJSONObject("gov");
		if (gov != null) {
			pmIndex = new PmIndex(new PmSource(gov));
		} else {
			pmIndex = null;
		}

		warnings.clear();
		JSONArray warningArray = obj.optJSONArray("warning");
		if (warningArray != null) {
			// Non-object entries are skipped, so getWarningInfo returns the first object entry.
			for (int i = 0; i < warningArray.length(); i++) {
				JSONObject item = warningArray.optJSONObject(i);
				if (item != null) {
					WarningInfo warning = new WarningInfo();
					warning.setJsonObject(item);
					warnings.add(warning);
				}
			}
		}
		return true;
	}

	/** 没有任何天气数据 */
	public boolean isNullData() {
		// True when the live section has neither weather text nor temperature and no day entries
		// were parsed.
		return (realTimeWeather == null || realTimeWeather.isNullData())
				&& (weatherInfo == null || weatherInfo.getDays().isEmpty());
	}

	public boolean hasCityWeatherInfo() {
		return !isNullData();
	}

	/**
	 * 城市当地是否为夜间：在日出之前或日落之后（没有日出日落时按 6:00 与 18:00）。
	 */
	public boolean isNight() {
		// Hour and minute come from the Date for gmt read through the default Calendar; sunrise
		// and sunset default to 360 and 1080 minutes.
		Date cityNow = DensityUtils.getDateByGmt(gmt);
		Calendar cal = Calendar.getInstance();
		cal.setTime(cityNow);
		int minutes = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		int sunrise = 6 * 60;
		int sunset = 18 * 60;
		if (realTimeWeather != null) {
			// Example: sunrise 07:30 and sunset 16:50 give 450 and 1010, so 17:00 (1020) counts as
			// night and 07:30 itself as day.
			sunrise = toMinutes(realTimeWeather.getSunrise(), sunrise);
			sunset = toMinutes(realTimeWeather.getSunset(), sunset);
		}
		return minutes < sunrise || minutes >= sunset;
	}

	private static int toMinutes(String hhmm, int def) {
		if (TextUtils.isEmpty(hhmm)) {
			return def;
		}
		// Splits on colons: 7:5 gives 425, fields past the second are ignored, and a text without
		// a colon or with non-numbers falls back to def.
		String[] parts = hhmm.trim().split(":");
		if (parts.length < 2) {
			return def;
		}
		try {
			return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** 标题栏显示的温度，如 "5°"；没有实况时为空串。 */
	public String getTemperature() {
		if (realTimeWeather == null || TextUtils.isEmpty(realTimeWeather.getTempValue())) {
			return "";
		}
		return realTimeWeather.getTempValue() + "°";
	}

	/** 当前天气图标（drawable id） */
	public int getWeatherImg() {
		String weather = realTimeWeather == null ? "" : realTimeWeather.getNowWeather();
		// Without a live section the resolver gets an empty weather text and code -1.
		int code = realTimeWeather == null ? -1 : realTimeWeather.getWeatherCode();
		return WeatherIconResolver.getWeatherIcon(weather, code, isNight());
	}

	/** 实景发布页的天气图标（drawable id） */
	public int getSceneWeatherImg() {
		return getWeatherImg();
	}

	public CityInfo getCityInfo() {
		return cityInfo;
	}

	public int getId() {
		return cityInfo.getId();
	}

	public void setId(int id) {
		cityInfo.setId(id);
	}

	public int getSort() {
		return cityInfo.getSort();
	}

	public void setSort(int sort) {
		cityInfo.setSort(sort);
	}

	public int getFromGps() {
		return cityInfo.getFromGps();
	}

	public void setFromGps(int fromGps) {
		cityInfo.setFromGps(fromGps);
	}

	public String getCityName() {
		return cityInfo.getName();
	}

	public void setCityName(String name) {
		cityInfo.setName(name);
	}

	public String getCityCode() {
		return cityInfo.getCode();
	}

	public void setCityCode(String code) {
		cityInfo.setCode(code);
	}

	public String getProvName() {
		return cityInfo.getProvName();
	}

	public int getUpdateState() {
		return updateState;
	}

	public void setUpdateState(int updateState) {
		this.updateState = updateState;
	}

	public RealTimeWeatherInfo getRealTimeWeather() {
		return realTimeWeather;
	}

	public DayWeatherInfo getWeatherInfo() {
		return weatherInfo;
	}

	/** 空气质量，没有时为 null */
	public PmIndex getPmIndex() {
		return pmIndex;
	}

	/** 第一条预警，没有预警时为 null */
	public WarningInfo getWarningInfo() {
		return warnings.isEmpty() ? null : warnings.get(0);
	}

	public static class PmIndex implements Serializable {
		private static final long serialVersionUID = 1L;

		private PmSource govSource;

		public PmIndex(PmSource govSource) {
			this.govSource = govSource;
		}

		/** 国控点数据 */
		public PmSource getGovSource() {
			return govSource;
		}
	}

	public static class PmSource implements Serializable {
		private static final long serialVersionUID = 1L;

		private int airLevel;
		private int aqi;
		private String text;

		PmSource(JSONObject obj) {
			// The level is clamped to 0..8: 12 becomes 8, while -1 and a missing level become 0.
			airLevel = Math.max(0, Math.min(8, obj.optInt("level")));
			aqi = obj.optInt("aqi");
			text = obj.optString("text");
		}

		/** 空气质量指数 */
		public int getAqi() {
			return aqi;
		}

		/** 等级文字，如 "优" */
		public String getText() {
			return text;
		}

		/** 空气质量等级 0..8 */
		public int getAirLevel() {
			return airLevel;
		}
	}
}
