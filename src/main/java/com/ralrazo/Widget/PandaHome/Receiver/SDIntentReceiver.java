/*
 * Any non-null intent triggers a widget redraw with code 0; the action itself is not examined.
 */
package com.ralrazo.Widget.PandaHome.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrazo.Widget.WidgetUtils;

/**
 * 存储卡挂上或卸下：皮肤图片可能随之出现或消失，插件重绘。
 */
public class SDIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			WidgetUtils.sendUpdate(context, 0);
		}
	}
}
