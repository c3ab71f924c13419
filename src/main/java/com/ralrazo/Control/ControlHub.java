/*
 * A lazily created singleton that forwards widget refresh requests to WidgetUtils.sendUpdate as a
 * code, with 0 meaning all widgets.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.Widget.WidgetUtils;

/**
 * TimeService 转来的插件请求：刷新全部插件，或按 intent 的 ref_action 刷新。
 */
public class ControlHub {

	private static ControlHub instance;

	public static synchronized ControlHub getInstance() {
		if (instance == null) {
			instance = new ControlHub();
		}
		return instance;
	}

	public void refresh(Context context) {
		WidgetUtils.sendUpdate(context, 0);
	}

	public void handleIntent(Context context, Intent intent) {
		// A missing ref_action gives 0, the same code that refresh sends.
		WidgetUtils.sendUpdate(context, intent.getIntExtra("ref_action", 0));
	}
}
