// Stand-in for Huawei HMS Push SDK (com.huawei.hms.support.api.push.PushReceiver): only the members the app calls.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Routes each broadcast by its action to one of four callbacks, which do nothing until overridden;
 * an event_type that names no Event makes valueOf throw.
 */
public abstract class PushReceiver extends BroadcastReceiver {

	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
	}

	public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
	public static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
	public static final String ACTION_EVENT = "com.huawei.android.push.intent.CLICK";
	public static final String ACTION_STATE = "com.huawei.intent.action.PUSH_STATE";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		String action = intent.getAction();
		if (ACTION_TOKEN.equals(action)) {
			onToken(context, extras.getString("device_token"), extras);
		} else if (ACTION_MESSAGE.equals(action)) {
			byte[] msg = extras.getByteArray("msg_data");
			onPushMsg(context, msg != null ? msg : new byte[0], extras);
		} else if (ACTION_EVENT.equals(action)) {
			String name = extras.getString("event_type", Event.NOTIFICATION_OPENED.name());
			onEvent(context, Event.valueOf(name), extras);
		} else if (ACTION_STATE.equals(action)) {
			onPushState(context, extras.getBoolean("push_state"));
		}
	}

	public void onToken(Context context, String token, Bundle extras) {
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}

	public void onPushState(Context context, boolean pushState) {
	}
}
