/*
 * Checks whether an ad place has ads inside its time window and whether the user closed it
 * recently, and builds a banner view sized to the screen width.
 */
package com.ralrazo.UI.AD;

import android.content.Context;

import android.view.ViewGroup;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.CalendarApp;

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
		// A null begin or end time leaves that side of the window open.
		return (info.beginTime != null && now.before(info.beginTime)) || (info.endTime != null && now.after(info.endTime));
	}

	/** 无效的广告位返回null；否则是绑好数据的横幅广告，高度按第一条广告图的宽高比 */
	public static AdView createAdView(Context context, AdPlaceInfo info, AdView.AdBannerCallbackItem callback) {
		if (isInvalid(info)) {
			return null;
		}
		AdBannerView view = new AdBannerView(context, callback);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		AdItem first = info.adItemList.get(0);
		// The height keeps the first image's aspect ratio: screen width 1080 and a 640×100 image
		// give 168. Missing or zero sizes fall back to WRAP_CONTENT.
		int height = first.width > 0 && first.height > 0 ? (int) (width * first.height / first.width)
				: ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setBannerHeight(width, height);
		view.bindAdPlaceInfo(info);
		return view;
	}

	/** 用户关掉了这个广告位，且还没到恢复显示的时间（expireln 秒） */
	public static boolean isAdClosed(AdPlaceInfo info) {
		long closeTime = CalendarController.getInstance(CalendarApp.appContext).getAdManager().getCloseTime(info.placeId);
		// expireln is in seconds, so it is multiplied by 1000 to compare with milliseconds; a
		// close time of 0 or less counts as never closed.
		return closeTime > 0 && System.currentTimeMillis() - closeTime < info.expireln * 1000;
	}
}
