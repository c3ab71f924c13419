/*
 * Common handle for an ad place view: callers get its root view, attach a close listener and set
 * the source used to tell click events apart.
 */
package com.ralrazo.UI.AD;

import android.view.View;

/**
 * 一个广告位的视图（横幅广告 AdBannerView），由 AdFactory.createAdView 生成。
 */
public interface AdView {

	/** 广告被点击 */
	interface AdBannerCallbackItem {
		void onAdClick();
	}

	/** 广告位被用户关闭 */
	interface AdBannerListener {
		void onClose();
	}

	View getView();

	void setListener(AdBannerListener listener);

	/** 打开位置：1、2、3 分别记不同的点击事件 */
	void setOpenFrom(int openFrom);
}
