/*
 * Sets up the app's single notification channel and checks or requests the ability to post
 * notifications. init creates the channel on Android 8.0 (API 26) and above, naming it after the
 * app's label. requestNotificationPermission asks for the runtime permission on API 33 and above,
 * opens the app's notification settings on API 26 to 32, and does nothing on older versions.
 */
package com.ralrazo.UI.baidu.push;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知：App启动时建立通知渠道；主界面检查通知是否被关闭，关闭时请用户打开。
 */
public class NotificationHelper {

	/** App的通知渠道（天气、推送、更新提醒共用） */
	public static final String CHANNEL_ID = "calendar";

	/**
	 * Request code passed to requestPermissions; the answer arrives in the activity's
	 * onRequestPermissionsResult with this code.
	 */
	private static final int REQUEST_NOTIFICATION = 101;

	public static void init(Context context) {
		// Channels exist only from API 26; below that, notifications need no channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	public static boolean isNotificationEnabled(Context context) {
		// The compat call covers both the per-app switch and, on API 33 and above, the runtime
		// permission.
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	public static void requestNotificationPermission(Activity activity) {
		if (Build.VERSION.SDK_INT >= 33) {
			activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Between API 26 and 32 there is no runtime permission to request, so the user is sent
			// to the settings screen instead.
			Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
			activity.startActivity(intent);
		}
	}
}
