package com.ralrazo.utils;

import android.app.Application;
import android.content.Context;

import com.ralrazo.UI.baidu.push.PushHelper;

/**
 * 推送模块的状态：initialized 在主界面初始化后为true，应用结束时复位。
 */
public class PushStateUtil {

	public static boolean initialized;

	public static void init(Application application) {
		initialized = true;
	}

	/**
	 * 推送是否已启动（设备已绑定）。
	 */
	public static boolean isPushStarted(Context context) {
		return PushHelper.isPushBound(context);
	}

	public static void release() {
		initialized = false;
	}
}
