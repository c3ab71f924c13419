/*
 * Contract for JSON round-tripping; SetJsonString reports whether the text could be read.
 */
package com.ralrazo.CommData;

import org.json.JSONObject;

/**
 * Data that can be written to and read back from JSON.
 */
public interface ICommData {
	int GetType();

	JSONObject ToJsonObject();

	boolean SetJsonString(String jsonString);
}
