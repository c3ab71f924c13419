/*
 * Wraps the push library and analytics. It starts push work with an API key read from the
 * manifest, reports the bound state from PushUtils, and sends open and exposure counts to
 * Analytics. Every start path, including init and bindPush, goes through startWork. init only
 * restarts the service when the stored bound flag is already set, so a first binding needs
 * bindPush or another caller of startWork.
 */
package com.ralrazo.UI.baidu.push;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.ralrazo.analytics.Analytics;

/**
 * 百度推送的绑定与推送打开统计。
 */
public class PushHelper {

	/** AndroidManifest中 application 的 meta-data 名，值为百度推送的 API Key */
	private static final String API_KEY_META = "api_key";

	/** 推送消息被点击打开，标签为推送项类型 */
	private static final int EVENT_PUSH_OPEN = 530001;

	/**
	 * 应用启动时，已绑定过的设备重新启动推送服务。
	 */
	/** 华为推送最近一次给的 token */
	public static volatile String huaweiToken;

	public static void init(Context context) {
		if (isPushBound(context)) {
			startWork(context);
		}
	}

	/**
	 * 已绑定推送并且应用的通知未被关闭。
	 */
	public static boolean isPushEnabled(Context context) {
		// Both conditions must hold, so a bound device with the app's notifications turned off
		// counts as disabled.
		return isPushBound(context) && NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	public static boolean isPushBound(Context context) {
		return PushUtils.isBound(context);
	}

	/**
	 * 发起绑定，结果由 MyPushMessageReceiver.onBind 收到。
	 */
	public static void bindPush(Activity activity) {
		startWork(activity);
	}

	public static void reportPushClick(Context context, int itemType) {
		Analytics.submitEvent(context, EVENT_PUSH_OPEN, String.valueOf(itemType));
	}

	public static void submitPushClick(Context context, int itemType) {
		// Sends the same event and label as reportPushClick; reportPushOpen does the same.
		reportPushClick(context, itemType);
	}

	public static void reportPushOpen(Context context, int itemType) {
		reportPushClick(context, itemType);
	}

	/**
	 * 推送曝光统计，类型与通知点击的统计一致：1~4 分别记为 530003~530006。
	 */
	public static void submitPushEvent(Context context, int pushType, String label) {
		switch (pushType) {
		case 1:
			Analytics.submitEvent(context, 530003, label);
			break;
		case 2:
			Analytics.submitEvent(context, 530004, label);
			break;
		case 3:
			Analytics.submitEvent(context, 530005, label);
			break;
		case 4:
			Analytics.submitEvent(context, 530006, label);
			break;
		default:
			// Any other type sends nothing.
			break;
		}
	}

	static void startWork(Context context) {
		// Always passes the application context, so the Activity given to bindPush works the same
		// as a receiver's context.
		PushManager.startWork(context.getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, getApiKey(context));
	}

	private static String getApiKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.getString(API_KEY_META) != null) {
				return meta.getString(API_KEY_META);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
