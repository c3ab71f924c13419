/*
 * One day on the detail screen: the base day fields plus an optional content block with weather,
 * news, date info and bottom rows. Every nested class is Serializable so the whole bean can go
 * through Java serialization.
 */
package com.ralrazo.UI.weather.detail;

import com.ralrazo.UI.weather.bean.NewsEntity;

import java.io.Serializable;
import java.util.List;

public class WeatherDetailBean extends WeatherDetailBase implements Serializable
{
	public static class DetailAir implements Serializable {
		public String text; //文字描述
		public String bgIcon;//图标
	}
	
	public static class DetailClimate implements Serializable {
		public int id; // 气象ID
		public String icon; // 图标
		public String name; // 气象名称
	}
	
	public static class DetailWeather implements Serializable {
		public DetailClimate climate;
		public String temp;
		public DetailAir air;
	}
	
	public static class DetailDate implements Serializable {
		public String date; // 日期
		public String jieqi; // 节气
		public String calendarDate; // 公历
	}
	
	public static class DetailBottom implements Serializable {
		/**
		 * Each list element is one row array; BottomView shows at most the first three items of
		 * such an array.
		 */
		public List<DetailBottomItem[]> items;
	}
	
	public static class DetailBottomItem implements Serializable {
		public String title; // 标题
		public String text; // 文字
	}
	
	public static class DetailBean implements Serializable {
		public NewsEntity information; // 资讯 有可能为null
		public DetailWeather weather;  // 天气
		public DetailBottom bottom;    // 底部
		public DetailDate date;        // 日期
	}
	
	public DetailBean content;
	
}
