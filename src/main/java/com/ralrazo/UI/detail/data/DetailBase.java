/*
 * Base for the detail data classes: readBase copies the shared fields from a response object, and
 * subclasses add their own. Every string field starts as "", and optString gives "" for a missing
 * key, so these string getters return text rather than null. adList starts empty and only grows.
 */
package com.ralrazo.UI.detail.data;

import com.google.gson.Gson;
import com.ralrazo.CommData.AdPlaceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页（提示、指数、空气质量）共有的部分：城市、天气、温度、发布时间、背景图、明日与采集说明、广告位。
 */
public class DetailBase {
	protected String cityCode = "";
	protected String cityName = "";
	protected String weather = "";
	protected String temperature = "";
	protected String publishTime = "";
	protected String bgImageUrl = "";
	protected String tomorrow = "";
	protected String acquired = "";
	protected List<AdPlaceInfo> adList = new ArrayList<AdPlaceInfo>();

	public void readBase(JSONObject obj) {
		cityCode = obj.optString("cityCode");
		cityName = obj.optString("cityName");
		weather = obj.optString("weather");
		temperature = obj.optString("temperature");
		publishTime = obj.optString("publishTime");
		bgImageUrl = obj.optString("bgImage");
		tomorrow = obj.optString("tomorrow");
		acquired = obj.optString("acquired");
		// Ads are appended without clearing adList, so calling readBase twice on one object adds
		// the entries again.
		JSONArray ads = obj.optJSONArray("ads");
		if (ads != null) {
			Gson gson = new Gson();
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.optJSONObject(i);
				// Entries that are not objects are skipped; each object is converted by Gson from
				// its JSON text.
				if (ad != null) {
					adList.add(gson.fromJson(ad.toString(), AdPlaceInfo.class));
				}
			}
		}
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getWeather() {
		return weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getBgImageUrl() {
		return bgImageUrl;
	}

	public String getTomorrow() {
		return tomorrow;
	}

	public String getAcquired() {
		return acquired;
	}

	/**
	 * Raw List type holding AdPlaceInfo entries; the live list is returned, so callers see later
	 * additions.
	 */
	public List getAdList() {
		return adList;
	}
}
