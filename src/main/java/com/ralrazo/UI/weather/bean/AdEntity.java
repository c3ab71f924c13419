/*
 * Data holder for an ad card's settings: fetch URL, ids, maximum count, close info, style and
 * source codes, time window, title, row, item list, background logo and a flag saying whether ads
 * should be requested.
 */
package com.ralrazo.UI.weather.bean;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.TitleEntiy;

import java.util.ArrayList;

public class AdEntity extends BaseWeatherEntity{
	public String fetchUrl;
	public String id;
	public String placeId;
	public int maxCount;
	public CloseInfo close;
	public int style;//样式  0为无尽，1为有尽，2为天风尺寸（0），3为天风尺寸（1），4边风尺寸
	public int src;//src为0，表示广告显示本地APP推广，为1、2时表示与合作方合作
	public String beginTime;//startTime
	public String endTime;
	public TitleEntiy cardtitle;
	public int row;
	public ArrayList<AdItem> items;
	public String backgroundLogo;
	public boolean shouldRefresh;//是否需要请求广告，true表示请求，false表示不请求
	
	public static class CloseInfo{
		public long expireIn; //如果角标是手动操作的关闭,就把expireIn参数加入到返回请求;否则就不用了,后台查询的时候会自动过滤的.
	}
}
