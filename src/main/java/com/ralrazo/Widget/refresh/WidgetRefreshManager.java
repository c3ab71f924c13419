/*
 * Refreshes the app's widgets by calling WidgetUtils.sendUpdate and
 * WidgetAstroBaseProvider.requestRefresh, each with argument 0. refreshInForeground first puts a
 * service in the foreground with a notification that has only a small icon, built on a
 * minimum-importance channel from API 26, and then refreshes using the application context.
 */
package com.ralrazo.Widget.refresh;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.Widget.astro.WidgetAstroBaseProvider;

/**
 * 刷新桌面上的全部插件；API 26 起服务先转为前台再刷新。
 */
public class WidgetRefreshManager {

	private static final String CHANNEL_ID = "widget_service";
	private static final int NOTIFICATION_ID = 1;
	private static WidgetRefreshManager instance;

	public static synchronized WidgetRefreshManager getInstance() {
		if (instance == null) {
			instance = new WidgetRefreshManager();
		}
		return instance;
	}

	public void refresh(Context context) {
		WidgetUtils.sendUpdate(context, 0);
		WidgetAstroBaseProvider.requestRefresh(context, 0);
	}

	/** API 26 起：建立插件服务前台通知的渠道，返回其 id */
	public static String createChannel(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.widget_service_channel),
				NotificationManager.IMPORTANCE_MIN));
		return CHANNEL_ID;
	}

	public void refreshInForeground(Service service) {
		Notification notification;
		if (Build.VERSION.SDK_INT >= 26) {
			// From API 26 a notification needs a channel id. Creating a channel with an id that
			// already exists updates it, so calling createChannel on every refresh leaves a single
			// channel.
			notification = new Notification.Builder(service, createChannel(service)).setSmallIcon(R.drawable.icon).build();
		} else {
			notification = new Notification.Builder(service).setSmallIcon(R.drawable.icon).build();
		}
		service.startForeground(NOTIFICATION_ID, notification);
		// The application context is passed on, not the service, so the refresh does not depend on
		// the service object staying alive.
		refresh(service.getApplicationContext());
	}
}
