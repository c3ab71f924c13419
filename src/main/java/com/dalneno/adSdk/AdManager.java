package com.dalneno.adSdk;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.adSdk.request.RequestData;

/**
 * 广告sdk管理类
 */
public class AdManager {

	/**
	 * 初始化广告部分的sdk
	 * 
	 * @param context
	 *            上下文
	 * @param siteId
	 *            siteId
	 * @param channel
	 *            渠道
	 */
	public static void init(Context context, String siteId, String channel) {

		// The channel platform is set up only for a non-empty channel. siteId is always stored,
		// even when empty.
		if (!TextUtils.isEmpty(channel)) {
			ChannelAdPlatform.init(context, channel);
		}
		RequestData.setSiteId(siteId);
	}
}
