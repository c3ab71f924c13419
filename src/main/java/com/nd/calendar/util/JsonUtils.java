/*
 * Wraps org.json parsing so callers get null instead of an exception, through parse and three
 * aliases, and undoes JSON escape sequences left in display text, walking it once and checking
 * backslash-u digits with isHex.
 */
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

	/**
	 * Text for display: JSON string escapes left in the text (backslash n, t, r, quote, backslash, slash, and
	 * backslash-u with four hex digits) are
	 * turned into their characters; null gives "".
	 */
	public static String toDisplayText(String text) {
		if (text == null) {
			return "";
		}
		if (text.indexOf('\\') < 0) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A backslash as the last character has nothing after it and is kept.
			if (c != '\\' || i + 1 >= text.length()) {
				sb.append(c);
				continue;
			}
			char n = text.charAt(i + 1);
			switch (n) {
				case 'n': sb.append('\n'); i++; break;
				case 't': sb.append('\t'); i++; break;
				case 'r': sb.append('\r'); i++; break;
				case '"': sb.append('"'); i++; break;
				// Consuming both characters means a doubled backslash before n gives a backslash
				// and the letter n, not a newline.
				case '\\': sb.append('\\'); i++; break;
				case '/': sb.append('/'); i++; break;
				case 'u':
					// Four hex digits must follow the u: for backslash, u, 0041 the result is 'A',
					// and i += 5 with the loop's i++ moves past all six characters.
					if (i + 5 < text.length() && isHex(text, i + 2, i + 6)) {
						sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
						i += 5;
					} else {
						sb.append(c);
					}
					break;
				// Unknown escapes keep the backslash; the next character is appended on the
				// following pass.
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int from, int to) {
		if (to > s.length()) {
			return false;
		}
		for (int i = from; i < to; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
