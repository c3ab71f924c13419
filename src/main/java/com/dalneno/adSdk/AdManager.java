/*
 * Sets up the ad SDK either from explicit values or from the app manifest. The one-argument init
 * reads the SITE_ID meta-data, falling back to an empty string if it is absent or the package
 * lookup fails, takes the device channel id and delegates. The three-argument init initialises
 * ChannelAdPlatform only for a non-empty channel, and it always stores the site id on RequestData.
 */
package com.dalneno.adSdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dalneno.adSdk.request.RequestData;
import com.dalneno.common.util.DeviceInfo;

/**
 * 广告sdk管理类
 */
public class AdManager {

	/**
	 * 初始化广告部分的sdk:siteId取应用meta-data "SITE_ID",渠道取应用meta-data "CHANNEL"
	 * 
	 * @param context
	 *            上下文
	 */
	public static void init(Context context) {
		String siteId = "";
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("SITE_ID") != null) {
				// Manifest meta-data may be numeric, so String.valueOf turns, for example, an
				// Integer 1234 into "1234".
				siteId = String.valueOf(info.metaData.get("SITE_ID"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		init(context, siteId, DeviceInfo.getChannelId(context));
	}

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

		if (!TextUtils.isEmpty(channel)) {
			ChannelAdPlatform.init(context, channel);
		}
		RequestData.setSiteId(siteId);
	}
}
