package com.ralrazo.utils;

import android.support.v4.app.NotificationManagerCompat;

import com.ralrazo.UI.CalendarApp;

/**
 * 推送配置。
 */
public class PushConfig {

	/**
	 * 应用的通知未被用户关闭时，才处理推送的透传消息。
	 */
	public static boolean isMessageEnabled() {
		return CalendarApp.appContext != null
				&& NotificationManagerCompat.from(CalendarApp.appContext).areNotificationsEnabled();
	}
}
