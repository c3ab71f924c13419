/*
 * Forwards to PushHelper.startWork, the same start that PushHelper and PluginInitializer use.
 */
package com.ralrazo.UI.baidu.push;

import android.content.Context;

/**
 * 启动百度推送服务，绑定结果由 MyPushMessageReceiver.onBind 收到。
 */
public class PushRegistrar {

	public static void startWork(Context context) {
		PushHelper.startWork(context);
	}
}
