/*
 * Starts the push service through PushHelper.startWork, using an application context from the
 * constructor or from init(Context). The shared instance from getInstance() has no context until
 * init(Context) is called, so init() alone on it has nothing to pass.
 */
package com.ralrazo.UI.baidu.push;

import android.content.Context;

/**
 * 推送插件的启动：联网时发起推送服务（未绑定时即开始绑定）。
 * 应用里用 getInstance().init(context)，广播里用 new PluginInitializer(context).init()。
 */
public class PluginInitializer {

	private static PluginInitializer instance;

	private Context context;

	public PluginInitializer() {
	}

	public PluginInitializer(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PluginInitializer getInstance() {
		if (instance == null) {
			instance = new PluginInitializer();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		init();
	}

	public void init() {
		PushHelper.startWork(context);
	}
}
