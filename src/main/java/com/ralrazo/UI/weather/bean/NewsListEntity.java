/*
 * News list card configuration: fetch URLs, app id, tab list, per-index ad fetch entries, a video
 * URL and the useNext flag.
 */
package com.ralrazo.UI.weather.bean;

import java.util.List;

public class NewsListEntity extends BaseWeatherEntity{
	public String fetchUrl;
	public String souhuApi;
	public String newsAppId;
	public boolean useNext;//是否使用下拉更多，使用下拉更多则插入到第一条
	public List<NewsTab> baiduNewsTab;
	public List<AdItem> adsList;//搜狐新闻广告配置
	public String videoUrl;
	
	/**
	 * This nested AdItem shadows com.ralrazo.CommData.AdItem used by AdEntity; adsList in this
	 * file refers to this one.
	 */
	public static class AdItem{
		public String fetchUrl;
		public int adIndex;
	}
}
