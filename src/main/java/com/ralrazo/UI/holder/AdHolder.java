/*
 * Shows the configured banner in an ImageView and reports it once per address once it is on
 * screen. The constructor casts root, so the view passed in must be an ImageView.
 */
package com.ralrazo.UI.holder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nd.calendar.common.AdBannerConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.image.ImageLoader;

/**
 * 圈子头部广告：圈子配置给的横幅图（AdBannerUrls.sceneBannerUrl），没有时隐藏；第一次滚进屏幕时记一次展示。
 */
public class AdHolder {
	private final ImageView root;
	private String shownUrl;

	public AdHolder(View root) {
		this.root = (ImageView) root;
	}

	public void load() {
		String url = AdBannerConfig.AdBannerUrls.sceneBannerUrl;
		if (TextUtils.isEmpty(url)) {
			root.setVisibility(View.GONE);
			return;
		}
		root.setVisibility(View.VISIBLE);
		ImageLoader.with(root).load(url).into(root);
	}

	/** 列表滚动后：广告可见且这张图还没记过展示时记一次 */
	public void onScrolled() {
		String url = AdBannerConfig.AdBannerUrls.sceneBannerUrl;
		// isShown also requires every ancestor to be visible. shownUrl keeps the last reported
		// address, so a changed banner address is reported again.
		if (root.getVisibility() == View.VISIBLE && root.isShown() && url != null && !url.equals(shownUrl)) {
			shownUrl = url;
			Analytics.submitEvent(root.getContext(), 188886, url);
		}
	}
}
