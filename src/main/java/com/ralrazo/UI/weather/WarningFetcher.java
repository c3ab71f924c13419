/*
 * Downloads a city's warning list with an HTTP GET and turns each object in the reply's warning
 * array into a WarningInfo. The int result tells the caller whether out was refilled.
 */
package com.ralrazo.UI.weather;

import android.content.Context;

import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.util.JsonUtils;
import com.ralrazo.CommData.WarningInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 从预警地址（act=105，应答 {"warning":[...]}，每项见 WarningInfo）取一个城市的预警。
 */
public class WarningFetcher {
	private final Context context;

	public WarningFetcher(Context context) {
		this.context = context;
	}

	/** 1 成功（out 为取到的预警）；0 网络或应答有误 */
	public int fetchWarnings(String url, ArrayList<WarningInfo> out) {
		StringBuffer buffer = new StringBuffer();
		// Only status 200 counts; a null url or any other status returns 0 before any parsing.
		if (url == null || new NetworkUtils(context).httpGet(url, buffer) != 200) {
			return 0;
		}
		JSONObject obj = JsonUtils.parse(buffer.toString());
		JSONArray array = obj == null ? null : obj.optJSONArray("warning");
		if (array == null) {
			return 0;
		}
		// out is cleared only after a valid array is found, so on failure the caller's previous
		// list stays.
		out.clear();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			// Entries that are not objects are skipped, and an empty array still returns 1 with
			// out empty.
			if (item != null) {
				WarningInfo info = new WarningInfo();
				info.setJsonObject(item);
				out.add(info);
			}
		}
		return 1;
	}
}
