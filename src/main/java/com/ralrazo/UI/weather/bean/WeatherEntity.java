/*
 * Base response bean for current weather: now, today, PM, summary, background, warning and icon
 * fields, each with its own nested holder type. IconVideo is the only nested type with behavior,
 * pinging its statistics URLs through HttpPinger. Only the background-related types are
 * Serializable among the nested classes.
 */
package com.ralrazo.UI.weather.bean;

import android.text.TextUtils;

import com.ralrazo.CommData.WarningBean;
import com.ralrazo.UI.tools.HttpPinger;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//返回信息的基类
public class WeatherEntity extends BaseWeatherEntity{
	public WeatherInfo now;
	public WeatherToday today;
	public PMInfo pm;
	public WeatherSummary summary;
	/**
	 * Tells Gson to skip this field when reading JSON, but only if the Gson instance is built to
	 * honor Expose annotations; otherwise it is read like any other field.
	 */
	@Expose(deserialize = false)
	public String state;
	public WeatherBgInfo bg;
	public WarningBean warning;

	public String icoUrl;
	public IconVideo iconVideo;

	//图标动画
	public static class IconVideo extends GetVideoListRequestResult.Response.Data.List_Style_7 {
		public String icon;
		public int width;
		public int height;

		/**
		 * Sends one ping per non-empty URL in the inherited statistics list; a null or empty list
		 * sends none, and null or empty entries are skipped, so [a, "", null] pings only a.
		 */
		public void reportStatistics() {
			if (statistics != null && statistics.size() != 0) {
				for (String url : statistics) {
					if (!TextUtils.isEmpty(url)) {
						HttpPinger.ping(url);
					}
				}
			}
		}
	}

    public static class AdStat {
		public String label;
	}
	public static class  StaticWeatherInfo implements Serializable{
		public String fuzzy;
		public String clear;
	}

	public static class DynamicWeatherInfo implements Serializable{
		public int id;
		public String name;
		public String background;
		public int type;
        public String version;
        public String icon;
        public String downAct;
	}

	//天气背景
	public static class WeatherBgInfo implements Serializable{
		/**
		 * The JSON key is static, a Java keyword that cannot be a field name, so it is mapped onto
		 * bgImg.
		 */
		@SerializedName(value = "static")
		public StaticWeatherInfo bgImg;
		public DynamicWeatherInfo ae;
		public int climeId;
	}

	public static class WeatherSummary{
		public LeftInfo left;
		public RightInfo right;
		public static class LeftInfo{
			public String yi;
			public String ji;
		}

		public static class RightInfo{
			public String date;
			public String pubdate;
			public String sysdate;
            public int gmt;
		}
	}
	//天气详情
	public static class WeatherInfo{
		public String temp;
		public DescInfo desc;
		public static class DescInfo{
			public String title;
			public String text;
			public String forecast;
		}
	}
	//今天天气的状态描述
	public static class WeatherToday{
		public String temp;
		public int dayid;
		public int nightid;
		public String dateName;
		public String climate;
	}
	//PM的图标显示
	public static class PMInfo{
		public String text;
		public WarningBean.IconInfo icon;
		public String act;
	}
}
