/*
 * Broadcast receiver whose onReceive returns at once without reading the context or the intent, so
 * each broadcast delivered to it has no effect.
 */
package com.ralrazo.Widget.PandaHome.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PandaHomeThemeChangeReceiver extends BroadcastReceiver {
	
	private final static String TAG = PandaHomeThemeChangeReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
