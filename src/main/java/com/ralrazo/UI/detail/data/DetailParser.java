/*
 * Builds the three detail models from response text. Each parser parses the text into an object,
 * lets readBase fill the shared fields, then copies its own keys. Missing keys become "" (except
 * TipOption.imageUrl), missing arrays give empty lists, and array entries that are not objects are
 * skipped, so a partial response still yields a usable object.
 */
package com.ralrazo.UI.detail.data;

import android.content.Context;

import com.nd.calendar.util.JsonUtils;
import com.ralrazo.UI.detail.TipOption;
import com.ralrazo.UI.detail.index.DetailIndexInfo;
import com.ralrazo.UI.detail.pm.DetailPmInfo;
import com.ralrazo.UI.detail.pm.DetailPmItem;
import com.ralrazo.UI.detail.tip.TipData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析详情接口的应答。共有字段见 DetailBase（cityCode、cityName、weather、temperature、publishTime、
 * bgImage、tomorrow、acquired、ads）；应答不是 JSON 对象时返回 null。
 * <pre>
 * 指数 (act=102): {..., "type":"ys", "title":"雨伞指数", "text":"不带伞", "info":"...", "iconUrl":"", "jumpUrl":""}
 * 空气 (act=103): {..., "items":[{"colorHex":"#4cc25f", "endValue":"45", "airText":"优", "air1":"PM2.5 20",
 *                  "air2":"PM10 38", "air3":"SO2 6", "air4":"NO2 21", "text":"...", "publishTime":"11:00发布"}]}
 * 提示 (act=104): {..., "key":"城市代码", "text":"...", "imageUrl":"", "options":[{"gender":"female",
 *                  "imageUrl":"", "jumpUrl":"", "firstImageUrl":"", "secondImageUrl":"", "firstJumpUrl":"", "secondJumpUrl":""}]}
 * </pre>
 */
public class DetailParser {

	public static DetailIndexInfo parseIndexInfo(Context context, String text) {
		JSONObject obj = JsonUtils.parse(text);
		// A null from JsonUtils.parse stops here, before any model is made.
		if (obj == null) {
			return null;
		}
		DetailIndexInfo info = new DetailIndexInfo();
		// Shared fields are read first; the index keys read next are separate fields and do not
		// overwrite them.
		info.readBase(obj);
		info.type = obj.optString("type");
		info.title = obj.optString("title");
		info.text = obj.optString("text");
		info.info = obj.optString("info");
		info.iconUrl = obj.optString("iconUrl");
		info.jumpUrl = obj.optString("jumpUrl");
		return info;
	}

	public static DetailPmInfo parsePmInfo(Context context, String text) {
		JSONObject obj = JsonUtils.parse(text);
		if (obj == null) {
			return null;
		}
		DetailPmInfo info = new DetailPmInfo();
		info.readBase(obj);
		JSONArray items = obj.optJSONArray("items");
		// The null check in the loop condition turns a missing "items" array into zero items.
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject jo = items.optJSONObject(i);
			if (jo == null) {
				continue;
			}
			DetailPmItem item = new DetailPmItem();
			item.colorHex = jo.optString("colorHex");
			item.endValue = jo.optString("endValue");
			item.airText = jo.optString("airText");
			item.air1 = jo.optString("air1");
			item.air2 = jo.optString("air2");
			item.air3 = jo.optString("air3");
			item.air4 = jo.optString("air4");
			item.text = jo.optString("text");
			item.publishTime = jo.optString("publishTime");
			// Added to the live list that getItems returns.
			info.getItems().add(item);
		}
		return info;
	}

	public static TipData parse(Context context, String text) {
		JSONObject obj = JsonUtils.parse(text);
		if (obj == null) {
			return null;
		}
		TipData data = new TipData();
		data.readBase(obj);
		// "key" is stored in its own field, separate from the cityCode that readBase fills.
		data.key = obj.optString("key");
		data.text = obj.optString("text");
		data.imageUrl = obj.optString("imageUrl");
		JSONArray options = obj.optJSONArray("options");
		for (int i = 0; options != null && i < options.length(); i++) {
			JSONObject jo = options.optJSONObject(i);
			if (jo == null) {
				continue;
			}
			TipOption option = new TipOption();
			option.gender = jo.optString("gender");
			// Uses a null fallback, unlike the other keys, so a missing single image stays null
			// for TipOption.getImageUrl.
			option.imageUrl = jo.optString("imageUrl", null);
			option.jumpUrl = jo.optString("jumpUrl");
			option.firstImageUrl = jo.optString("firstImageUrl");
			option.secondImageUrl = jo.optString("secondImageUrl");
			option.firstJumpUrl = jo.optString("firstJumpUrl");
			option.secondJumpUrl = jo.optString("secondJumpUrl");
			// Options keep their order from the response.
			data.getOptions().add(option);
		}
		return data;
	}
}
