/*
 * Thin static wrapper over the video SDK singleton. init must run before the other calls and
 * passes a numeric channel. createVideoView builds the list view. The four lifecycle methods
 * forward tab switches and activity foreground and background changes, and destroy releases the
 * SDK.
 */
package com.ralrazo.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalneno.videopaper.sdk.VideoPaperSdkManager;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.analytics.Analytics;

/**
 * 圈子页“微视频”列表（VideoPaper SDK）的创建与生命周期转发。
 */
public class AppStartupHelper {

	/**
	 * 初始化视频SDK，渠道号取应用渠道（非数字时为0）。
	 */
	public static void init(Context context) {
		int channel = 0;
		String chl = Analytics.getChannel(context);
		// isDigitsOnly also accepts strings too long for an int, so parseInt can still throw; for
		// example "20151234567" falls back to 0.
		if (!TextUtils.isEmpty(chl) && TextUtils.isDigitsOnly(chl)) {
			try {
				channel = Integer.parseInt(chl);
			} catch (NumberFormatException e) {
				channel = 0;
			}
		}
		// The application context is passed rather than the caller's context, so an activity given
		// to init is not handed to the SDK.
		VideoPaperSdkManager.getInstance().init(context.getApplicationContext(), channel);
	}

	/**
	 * 视频列表，登录请求经 callback 回到调用方。
	 */
	public static View createVideoView(Context context, LoginHelper.LoginCallback callback) {
		return VideoPaperSdkManager.getInstance().getVideoListView(context, callback);
	}

	/** 切到视频页 */
	public static void start() {
		// start and stop follow the video tab being shown or hidden, while resume and pause follow
		// the host activity; the SDK receives the two signals separately.
		VideoPaperSdkManager.getInstance().onVideoViewResume();
	}

	/** 离开视频页 */
	public static void stop() {
		VideoPaperSdkManager.getInstance().onVideoViewPause();
	}

	/** 所在Activity回到前台 */
	public static void resume() {
		VideoPaperSdkManager.getInstance().onActivityResume();
	}

	/** 所在Activity退到后台 */
	public static void pause() {
		VideoPaperSdkManager.getInstance().onActivityPause();
	}

	public static void destroy() {
		VideoPaperSdkManager.getInstance().release();
	}
}
