package com.ralrazo.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.net.NetworkUtils;

/**
 * 列表请求地址的参数拼接。每个方法返回加好参数的新地址；地址中已有的同名参数被替换。
 */
public class UrlBuilder {

	/**
	 * 设置参数 key=value（值经URL编码）。
	 */
	public static String appendParam(String url, String key, Object value) {
		if (url == null) {
			url = "";
		}
		String encoded = Uri.encode(String.valueOf(value));
		String base = url;
		String fragment = "";
		int hash = base.indexOf('#');
		if (hash >= 0) {
			fragment = base.substring(hash);
			base = base.substring(0, hash);
		}
		base = removeParam(base, key);
		StringBuilder sb = new StringBuilder(base);
		if (base.indexOf('?') < 0) {
			sb.append('?');
		} else if (!base.endsWith("?") && !base.endsWith("&")) {
			sb.append('&');
		}
		sb.append(key).append('=').append(encoded);
		return sb.append(fragment).toString();
	}

	/** 页码参数 pi */
	public static String addPage(String url, int page) {
		return appendParam(url, "pi", page);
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

	private static String removeParam(String url, String key) {
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		String query = url.substring(q + 1);
		StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
		boolean first = true;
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
