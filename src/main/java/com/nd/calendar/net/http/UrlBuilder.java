package com.nd.calendar.net.http;

import android.text.TextUtils;

import com.nd.calendar.common.net.NetworkUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A url split into its address and its query parameters (kept in order, values decoded), which
 * can be read, changed and built back into a url.
 */
public class UrlBuilder {
	private String base = "";
	private String fragment = "";
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public UrlBuilder() {
	}

	public UrlBuilder(String url) {
		parse(url);
	}

	/** Replaces the content with the parsed url. */
	public void parse(String url) {
		params.clear();
		base = "";
		fragment = "";
		if (url == null) {
			return;
		}
		String rest = url;
		int hash = rest.indexOf('#');
		if (hash >= 0) {
			fragment = rest.substring(hash);
			rest = rest.substring(0, hash);
		}
		int q = rest.indexOf('?');
		if (q < 0) {
			base = rest;
			return;
		}
		base = rest.substring(0, q);
		for (String pair : rest.substring(q + 1).split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq >= 0 ? pair.substring(0, eq) : pair;
			String value = eq >= 0 ? pair.substring(eq + 1) : "";
			params.put(name, decode(value));
		}
	}

	/** The value of a parameter, null when absent. */
	public String getParam(String name) {
		return params.get(name);
	}

	public String getParameter(String name) {
		return getParam(name);
	}

	/** The value of a parameter, "" when absent. */
	public String optParam(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	public boolean hasParam(String name) {
		return params.containsKey(name);
	}

	/** The parameter as an int, def when absent or not a number. */
	public int getParamInt(String name, int def) {
		String value = params.get(name);
		if (TextUtils.isEmpty(value)) {
			return def;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public int getInt(String name, int def) {
		return getParamInt(name, def);
	}

	/** Sets a parameter (an existing one of that name is replaced). */
	public UrlBuilder addParam(String name, String value) {
		params.put(name, value == null ? "" : value);
		return this;
	}

	public UrlBuilder removeParam(String name) {
		params.remove(name);
		return this;
	}

	/** The url with its parameters encoded. */
	public String build() {
		StringBuilder sb = new StringBuilder(base);
		boolean first = true;
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(first ? '?' : '&');
			first = false;
			sb.append(e.getKey()).append('=').append(encode(e.getValue()));
		}
		return sb.append(fragment).toString();
	}

	/** Adds the common parameters, their names led by prefix, and builds the url. */
	public String buildWithPrefix(String prefix) {
		NetworkUtils.addCommonParams(this, prefix);
		return build();
	}

	@Override
	public String toString() {
		return build();
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
