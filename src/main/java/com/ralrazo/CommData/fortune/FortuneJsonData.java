/*
 * Wraps a JSONObject that starts empty. SetJsonString swaps in a parsed object, and ToJsonObject
 * hands out that same instance, not a copy.
 */
package com.ralrazo.CommData.fortune;

import com.nd.calendar.util.JsonUtils;

import org.json.JSONObject;

/**
 * A part of a fortune answer kept as the JSON object the server sent, so that it is written back
 * unchanged.
 */
public class FortuneJsonData {
	protected JSONObject data = new JSONObject();

	public JSONObject ToJsonObject() {
		return data;
	}

	public boolean SetJsonString(String jsonString) {
		JSONObject jo = JsonUtils.parse(jsonString);
		// On a parse failure the previous data stays and false is returned.
		if (jo == null) {
			return false;
		}
		data = jo;
		return true;
	}
}
