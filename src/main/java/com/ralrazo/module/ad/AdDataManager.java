/*
 * In-memory holder for the pop-up ad placement; getPopAdPlaceInfo filters the stored info at the
 * moment it is read.
 */
package com.ralrazo.module.ad;

import com.ralrazo.CommData.AdPlaceInfo;

import java.util.Date;

/**
 * 内存中的广告位数据。
 */
public class AdDataManager {

	private static AdDataManager instance;

	private AdPlaceInfo popAdPlaceInfo;

	public static synchronized AdDataManager getInstance() {
		if (instance == null) {
			instance = new AdDataManager();
		}
		return instance;
	}

	/**
	 * 弹窗广告位；没有数据、已关闭或不在投放时间内时返回null。
	 */
	public AdPlaceInfo getPopAdPlaceInfo() {
		AdPlaceInfo info = popAdPlaceInfo;
		if (info == null || info.isClosed) {
			return null;
		}
		Date now = new Date();
		// A null begin or end time leaves that side of the window open; the exact boundary
		// instants count as inside, because before and after are both false there.
		if ((info.beginTime != null && now.before(info.beginTime))
				|| (info.endTime != null && now.after(info.endTime))) {
			return null;
		}
		return info;
	}
}
