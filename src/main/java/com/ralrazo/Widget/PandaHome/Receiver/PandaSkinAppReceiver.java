/*
 * Broadcast receiver with an empty onReceive, so every broadcast it gets ends without any effect.
 */
package com.ralrazo.Widget.PandaHome.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PandaSkinAppReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
