package com.nd.calendar.util;

import org.json.JSONObject;

/**
 * JSON helpers.
 */
public class JsonUtils {

	/** Parses a JSON object; null when the text is empty or not an object. */
	public static JSONObject parse(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	/** Same as parse: null when the text is empty or not an object. */
	public static JSONObject createJsonObject(String json) {
		return parse(json);
	}

	/** Same as parse: null when the text is empty or not an object. */
	public static JSONObject toJsonObject(String json) {
		return parse(json);
	}

	/** Same as parse: null when the text is empty or not an object. */
	public static JSONObject parseObject(String json) {
		return parse(json);
	}
}
