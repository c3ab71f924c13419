/*
 * Holds two separate tools. The instance splits a url into its base, ordered decoded parameters
 * and fragment, lets them be edited, and re-encodes them on build. The static helpers edit url
 * strings directly, each one replacing a parameter of the same name and keeping the fragment at
 * the end. The two encode differently: build uses URLEncoder, which writes a space as +, while
 * appendParam uses Uri.encode, which writes %20. Many methods are plain aliases of a neighbouring
 * one.
 */
package com.nd.calendar.net.http;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import com.nd.calendar.common.AppConstants;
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
	/**
	 * LinkedHashMap keeps first insertion order, so a replaced parameter stays in its original
	 * place.
	 */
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
		// The fragment is cut off first, so a ? or & inside it is not read as part of the query.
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
		// Names are kept as written and values are decoded. A repeated name keeps its last value
		// at its first position: a=1&b=x%20y&a=2 gives a=2 and b=x y.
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
		// Surrounding spaces are trimmed before parsing, so a value of " 7 " gives 7.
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
		// Null values are stored as empty strings, so build never has to encode null.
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
			// Only values are encoded and names go out as stored, so b with value x y builds as
			// b=x+y.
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
			// When decoding fails, the raw text is kept so the parameter is not lost.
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

	// ---- 列表请求地址的参数拼接（静态）：每个方法返回加好参数的新地址，地址中已有的同名参数被替换 ----


	/**
	 * 设置参数 key=value（值经URL编码）。
	 */
	public static String appendParam(String url, String key, Object value) {
		if (url == null) {
			url = "";
		}
		// String.valueOf lets numbers and booleans through as text: 3 becomes 3, and a null value
		// becomes the text null.
		String encoded = Uri.encode(String.valueOf(value));
		String base = url;
		String fragment = "";
		int hash = base.indexOf('#');
		if (hash >= 0) {
			fragment = base.substring(hash);
			base = base.substring(0, hash);
		}
		// Dropping the old pair first makes the call replace rather than repeat:
		// /list?a=1&pi=2#top with pi 3 gives /list?a=1&pi=3#top.
		base = removeQueryParam(base, key);
		StringBuilder sb = new StringBuilder(base);
		// A query emptied by the removal ends in ?, which gets no &, so /list?pi=2 becomes
		// /list?pi=3.
		if (base.indexOf('?') < 0) {
			sb.append('?');
		} else if (!base.endsWith("?") && !base.endsWith("&")) {
			sb.append('&');
		}
		sb.append(key).append('=').append(encoded);
		return sb.append(fragment).toString();
	}

	/** 页码参数 pi：第几页，从 1 起（page 是从 0 起的页序号，列表按 pi - 1 取这一页的统计标签） */
	public static String addPage(String url, int page) {
		return appendParam(url, "pi", page + 1);
	}

	public static String addPageIndex(String url, int pageIndex) {
		return addPage(url, pageIndex);
	}

	/** 是否为下拉刷新请求：refresh=1/0 */
	public static String addFlag(String url, boolean flag) {
		return appendParam(url, "refresh", flag ? 1 : 0);
	}

	public static String addBooleanParam(String url, boolean flag) {
		return addFlag(url, flag);
	}

	/** 终端显示参数：屏幕像素 pixel（宽x高）与密度 density */
	public static String addLocation(Context context, String url) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Screen size goes out as width x height and density as its float text, for example
		// 1080x1920 and 3.0.
		url = appendParam(url, "pixel", dm.widthPixels + "x" + dm.heightPixels);
		return appendParam(url, "density", dm.density);
	}

	public static String addContextParams(Context context, String url) {
		return addLocation(context, url);
	}

	/** 公共参数：终端类型、软件与系统版本、机型、网络、渠道 */
	public static String addCommonParams(String url) {
		url = appendParam(url, "mt", 4);
		url = appendParam(url, "pid", 115);
		url = appendParam(url, "sv", AppConstants.softwareVersion);
		url = appendParam(url, "vercode", AppConstants.versionCode);
		url = appendParam(url, "osv", AppConstants.osVersion);
		url = appendParam(url, "dm", AppConstants.deviceModel);
		url = appendParam(url, "nt", AppConstants.networkType);
		// The channel is added only when NetworkUtils returns a non-empty one; otherwise the url
		// carries no chl at all.
		if (!TextUtils.isEmpty(NetworkUtils.getChannel())) {
			url = appendParam(url, "chl", NetworkUtils.getChannel());
		}
		return url;
	}

	public static String addDefaultParams(String url) {
		return addCommonParams(url);
	}

	/** 请求时间戳 ts（毫秒），避免取到过期的缓存 */
	public static String addExtra(String url) {
		return appendParam(url, "ts", System.currentTimeMillis());
	}

	public static String addExtraParams(String url) {
		return addExtra(url);
	}

	private static String removeQueryParam(String url, String key) {
		// A url without a query is returned unchanged.
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		String query = url.substring(q + 1);
		StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
		boolean first = true;
		// Empty pairs from && are dropped and every pair with this name is removed, while the
		// other pairs keep their raw encoding and order.
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq >= 0 ? pair.substring(0, eq) : pair;
			if (name.equals(key)) {
				continue;
			}
			if (!first) {
				sb.append('&');
			}
			sb.append(pair);
			first = false;
		}
		return sb.toString();
	}
}
