/*
 * A static facade over one shared AnalyticsCore, with settings written to static fields of
 * GlobalConfig. initialize must run first: it stores the application context, creates the core and
 * copies the app id and key once, then calls init on every call. Each session, event, installation
 * and startup method passes through paramVerify, which throws NullPointerException until
 * initialize has created the core or when context is null. These methods then forward to the core,
 * using module 0 for calls without a sub-module.
 */
package com.nd.analytics;

import android.content.Context;
import android.util.Log;

import com.baidu.android.bba.common.util.CommonParam;
import com.nd.analytics.core.AnalyticsCore;
import com.nd.analytics.core.GlobalConfig;

import java.util.Map;

/**
 * 请在您的应用的<i>Application.onCreate()</i>中，对这里的接口进行调用。
 */
public final class NdAnalytics {


	/**
	 * Session间隔，最短5秒。
	 */
	public static final long MIN_CONTINUOUS_SESSION_MILLIS = 5 * 1000;

	/**
	 * Session间隔，最长24小时。
	 */
	public static final long MAX_CONTINUOUS_SESSION_MILLIS = 24 * 60 * 60 * 1000;

	/**
	 * 默认Session间隔，30秒。
	 */
	public static final long DEFAULT_CONTINUOUS_SESSION_MILLIS = 30 * 1000;

	/**
	 * All members are static, so instances are never needed.
	 */
	private NdAnalytics() {
	}

	/**
	 * Null until the first initialize call; nothing here resets it.
	 */
	private static AnalyticsCore sAnalytics;

	/**
	 * 统计SDK版本。
	 */
	public static String getVersion() {
		return "V2.4";
	}

	/**
	 * 设置应用的UID参数，用于用户登陆场景下的用户标识。
	 *
	 * @param uid 用户ID
	 */
	public static void setUid(String uid) {
		// Stored as given, null included, with no initialization check.
		GlobalConfig.uid = uid;
	}

	/**
	 * 设置自定义参数的builder。
	 *
	 * @param paramBuilder 要设置的CustomParamBuilder,如果为空，则自定义参数将为空，即不带有自定义参数
	 */
	public static void setCustomParamBuilder(CustomParamBuilder paramBuilder) {
		// A null argument is replaced with a new empty builder, so this call never leaves
		// GlobalConfig.customParamBuilder null.
		if (paramBuilder == null) {
			GlobalConfig.customParamBuilder = new CustomParamBuilder();
		} else {
			GlobalConfig.customParamBuilder = (CustomParamBuilder)paramBuilder.clone();
		}
	}

	/**
	 * 设置启动统计仅每天一次。
	 *
	 * @param isOnce 是否每天只统计一次启动
	 */
	public static void setReportStartupOnlyOnceADay(boolean isOnce) {
		GlobalConfig.reportStartupOnlyOnceADay = isOnce;
	}

	/**
	 * 初始化统计SDK，请在APP的“Application”或者“主界面”的“onCreate()”函数中调用。
	 *
	 * @param context  應用上下文
	 */
	public static void initialize(Context context, Settings2 setting) {
		if (context == null) {
			throw new NullPointerException("9Analytics : Null context");
		}
		// The context is checked and stored before settings are checked, so appContext is already
		// set even when a null setting then throws.
		GlobalConfig.appContext = context.getApplicationContext();
        
        if (setting == null) {
        	throw new NullPointerException("9Analytics : settings hasn't been initialized.");
        }

		// App id and key are taken only when the core is first created; later calls with other
		// settings leave them unchanged but still re-run init.
		if (sAnalytics == null) {
			sAnalytics = new AnalyticsCore();
            GlobalConfig.appId = setting.getAppId();
            GlobalConfig.appKey = setting.getAppKey();
		}
		sAnalytics.init();
	}

	/**
	 * <p>
	 * 设置Session间隔，超出允许范围时取最短或最长间隔。
	 * </p>
	 *
	 * @param millis 连续session最长间隔，单位“毫秒”。连续两次Session之间的时间间隔超过这个间隔则视为两次Session。
	 */
	public static void setContinuousSessionMillis(long millis) {
		// Out-of-range values are clamped, not rejected. For example, 2000 becomes 5000,
		// 90,000,000 becomes 86,400,000, and 30,000 is kept. No initialization check applies here.
		if (millis < MIN_CONTINUOUS_SESSION_MILLIS) {
			Log.d("9Analytics", "Session continue millis too short.");
			millis = MIN_CONTINUOUS_SESSION_MILLIS;
		} else if (millis > MAX_CONTINUOUS_SESSION_MILLIS) {
			Log.d("9Analytics", "Session continue millis too long.");
			millis = MAX_CONTINUOUS_SESSION_MILLIS;
		}
        GlobalConfig.continuousSessionMillis = millis;
	}

	/**
	 * <p>
	 * 在每一个Activity的onResume()函数中调用，或每一个标签页的onResume()函数中调用，配合使用的还有onStopSession(Context)。
	 * </p>
	 */
	public static void onStartSession(Context context) {
		paramVerify(context);
		// Pairs with onStopSession; each onResume call should be matched by an onPause call.
		sAnalytics.onStartSession(context);
	}

	/**
	 * <p>
	 * 在每一个Activity的onPause()函数中调用，或每一个标签页的onPause()函数中调用，配合使用的还有onStartSession(Context)。
	 * </p>
	 */
	public static void onStopSession(Context context) {
		paramVerify(context);
		sAnalytics.onStopSession(context);
	}

	private static void paramVerify(Context context) {
		// Initialization is checked before context, so calling before initialize reports that
		// error even when context is also null.
		if (sAnalytics == null) {
			throw new NullPointerException("9Analytics : hasn't been initialized.");
		}
		if (context == null) {
			throw new NullPointerException("9Analytics : Null context");
		}

	}

	/**
	 * 获取渠道参数。
	 */
	public static String getChannel(Context context) {
		// The context argument is not used; only initialization is checked.
		if (sAnalytics == null)
		{
			throw new NullPointerException("9Analytics : hasn't been initialized.");
		}
		return sAnalytics.getChannel();
	}


	/**
	 * 记录统计事件。
	 *
	 * @param eventId 事件Id
	 */
	public static void onEvent(Context context, int eventId) {
		paramVerify(context);
		// Module 0 marks a top-level event; tag, data and valueA go through as null.
		sAnalytics.onEvent(context, 0, eventId, null, null, null);
	}

	/**
	 * 记录统计事件。
	 *
	 * @param eventId 事件Id
	 * @param tag     标签，为了区分同一个事件的不同情景
	 */
	public static void onEvent(Context context, int eventId, String tag) {
		paramVerify(context);
		sAnalytics.onEvent(context, 0, eventId, tag, null, null);
	}

	/**
	 * 记录统计事件。
	 *
	 * @param eventId 事件Id
	 * @param tag     标签，为了区分同一个事件的不同情景
	 * @param data    附加数据
	 * @param valueA  附加字符串
	 */
	public static void onEvent(Context context, int eventId, String tag, Map<String, String> data, String valueA) {
		paramVerify(context);
		sAnalytics.onEvent(context, 0, eventId, tag, data, valueA);
	}

    /**
     * 激活统计渠道。
     * @param context 上下文
     */
    public static void onInstallation(Context context) {
    	paramVerify(context);
    	sAnalytics.onInstallation(context);
    }

	/**
	 * 记录一个统计事件的累积数值。
	 *
	 * @param eventId 事件Id
	 */
	public static void onAccumulatedEvent(final Context context, final int eventId) {
		paramVerify(context);
		// Shares the core's accumulated path with onSubModuleAccumulatedEvent, differing only by
		// module 0.
		sAnalytics.onAccumulatedEvent(context, 0, eventId, null);
	}

	/**
	 * 记录一个统计事件的累积数值。
	 *
	 * @param eventId 事件Id
	 * @param tag     为了区分一个事件的不同情景
	 */
	public static void onAccumulatedEvent(Context context, int eventId, String tag) {
		paramVerify(context);
		sAnalytics.onAccumulatedEvent(context, 0, eventId, tag);
	}

	/**
	 * 激活，请在aplication的onCreate中调用这个方法。
	 *
	 * @param context 上下文
	 */
	public static void startup(Context context) {
		paramVerify(context);
		sAnalytics.startup(context);
	}

	/**
	 * 记录子模块统计事件。
	 *
	 * @param module  子模块Id
	 * @param eventId 事件Id
	 */
	public static void onSubModuleEvent(Context context, int module, int eventId) {
		paramVerify(context);
		// Same core call as onEvent, with the caller's module id in place of 0.
		sAnalytics.onEvent(context, module, eventId, null, null, null);
	}

	/**
	 * 记录统计事件。
	 *
	 * @param module  子模块Id
	 * @param eventId 事件Id
	 * @param tag     标签，为了区分同一个事件的不同情景
	 * @param data    附加数据
	 * @param valueA  附加字符串
	 */
	public static void onSubModuleEvent(Context context, int module, int eventId, String tag, Map<String, String> data, String valueA) {
		paramVerify(context);
		sAnalytics.onEvent(context, module, eventId, tag, data, valueA);
	}

	/**
	 * 记录一个统计模块事件的累积数值。
	 *
	 * @param module  子模块Id
	 * @param eventId 事件Id
	 */
	public static void onSubModuleAccumulatedEvent(Context context, int module, int eventId) {
		paramVerify(context);
		sAnalytics.onAccumulatedEvent(context, module, eventId, null);
	}

	/**
	 * 记录一个统计模块事件的累积数值。
	 *
	 * @param module  子模块Id
	 * @param eventId 事件Id
	 * @param tag     为了区分一个事件的不同情景
	 */
	public static void onSubModuleAccumulatedEvent(Context context, int module, int eventId, String tag) {
		paramVerify(context);
		sAnalytics.onAccumulatedEvent(context, module, eventId, tag);
	}

    /**
     * 获取百度CUID，失败时返回空字符串。
     */
    public static String getCUID(Context context) {

    	// Needs no initialize call. Any exception from CommonParam.getCUID is printed and
    	// swallowed, and the method returns the empty string.
    	String cuid="";
    	try {
			  cuid=CommonParam.getCUID(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

        return cuid;
	}

}
