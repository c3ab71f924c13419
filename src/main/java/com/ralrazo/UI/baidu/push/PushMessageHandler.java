/*
 * Turns a pass-through push message into a notification. A message is dropped silently if its JSON
 * is invalid or if both title and description are empty. The act link is resolved to an intent,
 * and the app's launch intent is used when there is no link.
 */
package com.ralrazo.UI.baidu.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;

import org.json.JSONObject;

/**
 * 透传消息 {"title":..., "description":..., "act":...}：显示一条通知，点开进入 act 指向的页面（没有时进入App）。
 */
public class PushMessageHandler {

	private final Context context;

	public PushMessageHandler(Context context) {
		this.context = context.getApplicationContext();
	}

	public void handleMessage(String message) {
		JSONObject json;
		try {
			json = new JSONObject(message);
		} catch (Exception e) {
			return;
		}
		String title = json.optString("title");
		String text = json.optString("description");
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
			return;
		}
		String act = json.optString("act");
		// An empty act skips the lookup, and a null result from the lookup also falls back to the
		// launch intent.
		Intent intent = TextUtils.isEmpty(act) ? null : JumpUrlControl.getJumpIntent(context, act);
		if (intent == null) {
			intent = CalendarApp.getLaunchIntent(context);
		}
		intent.putExtra("submit", true);
		// Needed because the intent is started from an application context, not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The message hash is both the request code and the notification id. A repeat of the same
		// message therefore replaces its notification and its pending intent's extras, while
		// different messages stack.
		int id = message.hashCode();
		PendingIntent pi = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(pi)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, notification);
	}
}
