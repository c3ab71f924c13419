/*
 * Reports jump-action statistics through Analytics. Launches from outside the app and actions
 * opened in the main screen both use the action code as the label, while the tomorrow view uses
 * the fixed label "tomorrow".
 */
package com.ralrazo.UI.tools;

import android.content.Context;

import com.ralrazo.analytics.Analytics;

/**
 * 跳转动作（cAct）的统计：从外部地址启动、在主界面打开某个动作时上报。
 */
public class ActionLauncher {

	/** 打开动作的事件，标签为 cAct */
	static final int EVENT_ACTION = 1004;
	/** 由外部地址启动App的事件，标签为 cAct */
	static final int EVENT_LAUNCH = 1005;

	/** 通过外部地址（scheme/extra）启动App并带着动作 cAct */
	public static void launch(Context context, int cAct) {
		Analytics.submitEvent(context, EVENT_LAUNCH, String.valueOf(cAct));
	}

	/** 主界面打开了动作 cAct */
	public static void submitAction(Context context, int cAct) {
		Analytics.submitEvent(context, EVENT_ACTION, String.valueOf(cAct));
	}

	/** 主界面打开了明天的天气 */
	public static void submitTomorrowAction(Context context) {
		Analytics.submitEvent(context, EVENT_ACTION, "tomorrow");
	}
}
