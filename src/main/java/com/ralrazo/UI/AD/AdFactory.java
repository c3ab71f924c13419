package com.ralrazo.UI.AD;

import android.content.Context;

import com.ralrazo.CommData.AdPlaceInfo;

import java.util.Date;

/**
 * 由广告位数据生成广告视图。
 */
public class AdFactory {

	/** 没有广告，或不在投放时间内 */
	public static boolean isInvalid(AdPlaceInfo info) {
		if (info == null || info.adItemList == null || info.adItemList.isEmpty()) {
			return true;
		}
		Date now = new Date();
		return (info.beginTime != null && now.before(info.beginTime)) || (info.endTime != null && now.after(info.endTime));
	}

	/** 无效的广告位返回null */
	public static AdView createAdView(Context context, AdPlaceInfo info, Object listener) {
		return isInvalid(info) ? null : new AdView(context, info);
	}

	/** 用户关掉了这个广告位，且还没到恢复显示的时间（expireln 秒） */
	public static boolean isAdClosed(AdPlaceInfo info) {
		return info.closeTime > 0 && System.currentTimeMillis() - info.closeTime < info.expireln * 1000;
	}
}
