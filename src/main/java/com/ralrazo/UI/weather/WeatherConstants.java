package com.ralrazo.UI.weather;

/**
 * 天气缓存的键。
 */
public class WeatherConstants {
	/** 城市代码加上它，是这个城市天气最近一次更新时间的键 */
	public static final String KEY_SUFFIX = "_time";
}
