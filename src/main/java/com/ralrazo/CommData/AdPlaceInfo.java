/*
 * Describes one ad placement: id, layout, display window, close rules and its list of AdItem
 * entries. setJson reads a placement object, and setAdItemJson replaces only the item list from a
 * raw JSON array string. The two fill items differently. setAdItemJson goes through
 * AdItem.setJson, while setJson maps each item with Gson.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPlaceInfo {
	
	public String id;
	public String placeId;
	public String title;
	public TitleEntiy cardTitle;
	public int style;
	public int row;
	public int src;
	
	public static final String COL_ITEMS = "items";
	public String adItemJson;
	
	public String fetchUrl;
	
	public String extJson;//extra info
	
	public int type;
	public Date beginTime;
	public Date endTime;
	public String beginTimeStr;
	public String endTimeStr;
	public int maxCount;//展示条数
	
	public boolean shouldRefresh;//是否每次进入都要刷新
	
	public ArrayList<AdItem> adItemList = new ArrayList<AdItem>();//广告数据

	public boolean isClosed = false;
	public boolean isCanClose;//能否关闭
	public long expireln = 0;//多长时间恢复显示
	public long closeTime = 0;//页面关闭时间

	public boolean isShowed = false;//是否显示过了
	
	
	/**
	 * Style starts at 1, but setJson overwrites it with 0 when the "style" key is missing, because
	 * optInt returns 0.
	 */
	public AdPlaceInfo() {
		style = 1;
	}
	
	/**
	 * adItemJson is assigned only after the string parses, and the list is cleared after that. A
	 * malformed string therefore leaves both the old list and the old string in place. Array
	 * elements that are not objects are skipped.
	 */
	public void setAdItemJson(String json){
		try {
			JSONArray itemsJson = new JSONArray(json);
			this.adItemJson = json;
			
			adItemList.clear();
			int nCount = itemsJson.length();
			if(nCount > 0){
				for(int i = 0; i<nCount; ++i){
					JSONObject itemJson = itemsJson.optJSONObject(i);
					if(itemJson != null){
						AdItem item = new AdItem();
						item.setJson(itemJson);
						adItemList.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setJson(JSONObject placeJson)
	{
		Gson gson;
		id = placeJson.optString("id");
		placeId = placeJson.optString("placeId");
		// An entry with only "placeId" still gets a usable id, which the close check below needs.
		if(TextUtils.isEmpty(id)) id = placeId;
		row = placeJson.optInt("row");
		title = placeJson.optString("title");
		style = placeJson.optInt("style");
		src = placeJson.optInt("src");
		
		extJson = placeJson.optString("ext");

		beginTimeStr = placeJson.optString("beginTime");
		endTimeStr = placeJson.optString("endTime");
		
		JSONObject closeInfo = placeJson.optJSONObject("close");
		maxCount = placeJson.optInt("maxCount");
		// Closing is allowed only when the id is non-empty, a "close" object exists and its
		// "expireIn" is positive. For example, expireIn 0 or a missing key gives false.
		if (TextUtils.isEmpty(id) || closeInfo == null) {
			isCanClose = false;
		}else{	
		
			expireln = closeInfo.optLong("expireIn");
			
			if (expireln <= 0) {
				isCanClose = false;
			}else{
				isCanClose = true;
			}
		}
		
		// One parse error also leaves endTime unset.
		try {
			if(!TextUtils.isEmpty(beginTimeStr)){
				// Expects text like "yyyy-MM-dd HH:mm:ss" in the device's default time zone. Empty
				// strings leave the Date null.
				beginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(beginTimeStr);
			}
			
			if(!TextUtils.isEmpty(endTimeStr)){
				endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTimeStr);
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		JSONArray itemsJson = placeJson.optJSONArray("items");
		if(itemsJson != null){
			
			// When "items" is absent, the earlier list and adItemJson stay unchanged.
			this.adItemJson = itemsJson.toString();
			
			adItemList.clear();
			int nCount = itemsJson.length();
			if(nCount > 0){
				for(int i = 0; i<nCount; ++i){
					JSONObject itemJson = itemsJson.optJSONObject(i);
					if(itemJson != null){
						AdItem item = new AdItem();
						gson = new Gson();
						// Gson maps every AdItem field whose name matches a JSON key, so nested
						// objects such as stat and webView are filled too. The logo-to-icon
						// fallback in AdItem.setJson is not applied here.
						item = gson.fromJson(itemJson.toString(), AdItem.class);
						
						adItemList.add(item);
					}
				}
			}
		}
		
	}

}
