/*
 * Holds one ad entry's text, image, size, button, callback and web fields. setJson fills only id,
 * title, act, logo, corner and source from a JSON object and leaves every other field at its
 * default.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import org.json.JSONObject;

public class AdItem {
	public String id;
	public String title;
	public String act;
	public String logo;
	
	public float width;
	public float height;
	public String corner;
	
	public boolean isClick;
	public AdStat stat;
	
	public String source;
	public boolean isShow;
	

	public String bundleId;
	public String onClick;//点击上传
	public String onShow;//展现上传
	public String onDownloaded;//下载完成上传
	public String onInstalled;//安装完成上传
	
	public WebViewInfo webView;
	
	public String btnAct;
	public int btnStyle;
	public String btnText;
	
	public static class AdStat{
		public String label;
	}
	
	public static class WebViewInfo{
		public String html;
	}
	
	public void setJson(JSONObject item)
	{
		id = item.optString("id");
		title = item.optString("title");
		act = item.optString("act");
		logo = item.optString("logo");
		corner = item.optString("corner");
		source = item.optString("source");
		
		// optString gives an empty string for a missing key, so an absent or empty "logo" falls
		// back to the "icon" key.
		if(TextUtils.isEmpty(this.logo)){
			logo = item.optString("icon");
		}
		
	}
}
