/*
 * Static helpers for the widgets: preferences in WidgetHelper.PREFS, routing of hot-area clicks,
 * refresh broadcasts, widget id lookup and weather requests. A hot-area click first finds the
 * area's index in the parallel arrays. It then uses the app stored for that area in calendarSet,
 * or the area's default item, and either opens a built-in item or starts an activity. The refresh
 * helpers all build ACTION_REFRESH intents. They differ only in the target (this package or one
 * explicit class) and in what the ref_action extra carries.
 */
package com.ralrazo.Widget;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.util.Log;

import com.nd.calendar.logic.CityDataManager;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.HotAreaAppInfo;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.UI.R;

import java.util.List;

/**
 * 插件的工具方法：偏好、热点点击、插件 id、刷新广播和天气更新。
 */
public class WidgetUtils {

	/**
	 * Receivers tell refresh requests apart by the int extra ref_action, so every broadcast built
	 * here sets it.
	 */
	public static final String ACTION_REFRESH = "com.ralrazo.appwidget.refresh";
	/**
	 * These names go to setClassName with the app's own context, so they must name activities in
	 * this application.
	 */
	static final String MAIN_ACTIVITY = "com.ralrazo.UI.UIMainActivity";
	static final String CITY_ACTIVITY = "com.ralrazo.UI.UIWidgetCityMgr";

	/** 从插件（type：插件种类）点进了App */
	public static void submitClick(Context context, int type) {
		com.ralrazo.analytics.Analytics.submitEvent(context, 1006, String.valueOf(type));
	}

	// ------------------------------------------------------------ 偏好

	public static SharedPreferences getPreferences(Context context, String name) {
		// handleHotAreaClick reads calendarSet with MODE_MULTI_PROCESS instead of going through
		// this method.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Alias of getPreferences, as is getPrefs below.
	 */
	public static SharedPreferences getSharedPreferences(Context context, String name) {
		return getPreferences(context, name);
	}

	public static SharedPreferences getPrefs(Context context, String name) {
		return getPreferences(context, name);
	}

	/** 写入 widgeFileName；value 为 null 时删除 */
	public static void setPreference(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(context, WidgetHelper.PREFS).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes the change before returning. Its boolean result is not checked.
		editor.commit();
	}

	// ------------------------------------------------------------ 热点

	/** 点击热点时发给插件的广播：ref_action 6，hot_area 为热点 id */
	public static Intent createHotAreaIntent(int viewId, String providerClass) {
		Intent intent = new Intent(ACTION_REFRESH);
		// The component package is fixed, so providerClass must be the provider's full class name
		// inside that application.
		intent.setComponent(new ComponentName("com.ralrazo.UI", providerClass));
		intent.putExtra("ref_action", 6);
		intent.putExtra("hot_area", viewId);
		return intent;
	}

	/** 运势插件的热点：运势插件只在 com.ralrazo.appwidget.astro.refresh 里处理热点点击 */
	public static Intent buildHotAreaIntent(int viewId, String providerClass) {
		// Only the action is replaced; the component and the ref_action and hot_area extras stay
		// as createHotAreaIntent set them.
		return createHotAreaIntent(viewId, providerClass).setAction("com.ralrazo.appwidget.astro.refresh");
	}

	/** 设置里的热区（UISettingHotAreaAty）：热区 id、存设置的键、默认项（R.array.hot_area_apps_name 的下标） */
	static final int[] HOT_AREA_IDS = { R.id.HotArea_4_1_1, R.id.HotArea_4_1_2, R.id.HotArea_4_1_3, R.id.HotArea_4_1_4,
			R.id.HotArea_4_2_1, R.id.HotArea_4_2_2, R.id.HotArea_4_2_3, R.id.HotArea_4_2_4, R.id.HotArea_4_2_5 };
	/**
	 * The three arrays are parallel. The index of a view id in HOT_AREA_IDS picks its key here and
	 * its default below, so they must keep the same length and order.
	 */
	static final String[] HOT_AREA_KEYS = { "HotArea_4_1_1", "HotArea_4_1_2", "HotArea_4_1_3", "HotArea_4_1_4",
			"HotArea_4_2_1", "HotArea_4_2_2", "HotArea_4_2_3", "HotArea_4_2_4", "HotArea_4_2_5" };
	/**
	 * Example: HotArea_4_1_3 is at index 2 and defaults to item 4, which openHotAreaItem turns
	 * into the city manager activity.
	 */
	static final int[] HOT_AREA_DEFAULTS = { 2, 5, 4, 2, 0, 3, 2, 5, 4 };
	static final String WELCOME_ACTIVITY = "com.ralrazo.UI.UIWelcome";

	/**
	 * 天气插件热点：打开设置给该热区选的程序（calendarSet 里热区的键下的 HotAreaAppInfo），
	 * 没有设置时做该热区的默认项。
	 */
	public static void handleHotAreaClick(Context context, int viewId) {
		int index = 0;
		// A linear search. An unknown view id leaves index equal to the length, and the click is
		// then ignored.
		while (index < HOT_AREA_IDS.length && HOT_AREA_IDS[index] != viewId) {
			index++;
		}
		if (index == HOT_AREA_IDS.length) {
			return;
		}
		// MODE_MULTI_PROCESS makes the file be reread if another process has changed it since it
		// was loaded.
		String config = context.getSharedPreferences("calendarSet", Context.MODE_MULTI_PROCESS).getString(HOT_AREA_KEYS[index], null);
		if (config == null) {
			openHotAreaItem(context, HOT_AREA_DEFAULTS[index]);
			return;
		}
		HotAreaAppInfo app = new HotAreaAppInfo(config);
		// Type none means nothing was chosen for this area, so the click does nothing.
		if (HotAreaAppInfo.HOT_AREA_TYPE_NONE.equals(app.getType())) {
			return;
		}
		if (HotAreaAppInfo.HOT_AREA_TYPE_BROADCASTRECEIVER.equals(app.getType())) {
			// 列表中这两行的 action 是名字下标加一：3 刷新天气，5 切换城市
			openHotAreaItem(context, Integer.parseInt(app.getAction()) - 1);
			return;
		}
		try {
			Intent intent;
			// A stored intent URI wins. Otherwise the intent is built from the action plus an
			// explicit package and class.
			if (!TextUtils.isEmpty(app.getIntentUri())) {
				intent = Intent.parseUri(app.getIntentUri(), 0);
			} else {
				intent = new Intent(app.getAction());
				intent.setClassName(app.getPackageName(), app.getClassName());
			}
			// NEW_TASK is needed because the context here is not necessarily an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// A bad URI or a missing activity is printed and the click is dropped.
			e.printStackTrace();
		}
	}

	/** 热区的内置项，index 为 R.array.hot_area_apps_name 的下标（同 UIHotAreaAppListAty 的列表行） */
	static void openHotAreaItem(Context context, int index) {
		if (index == 2) {
			updateWeather(context, true);
		} else if (index == 4) {
			Intent intent = new Intent();
			intent.setClassName(context, CITY_ACTIVITY);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (index == 0 || index == 3 || index == 5) {
			// Indices 0, 3 and 5 pick the action the welcome activity gets; for example index 3
			// sends "show_huli". Any index not handled in this chain, such as 1, does nothing.
			Intent intent = new Intent(index == 0 ? "show_weather" : index == 3 ? "show_huli" : "show_");
			intent.setClassName(context, WELCOME_ACTIVITY);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void handleHotArea(Context context, int viewId) {
		handleHotAreaClick(context, viewId);
	}

	static Intent mainIntent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setClassName(context, MAIN_ACTIVITY);
		// With CLEAR_TOP, a main activity already in the task has the activities above it removed
		// and then receives the intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	// ------------------------------------------------------------ 插件 id 与刷新

	public static int[] getWidgetIds(Context context, ComponentName component) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
		// A null manager yields an empty array, so callers can loop over the result without a null
		// check.
		return manager == null ? new int[0] : manager.getAppWidgetIds(component);
	}

	public static int[] getAppWidgetIds(Context context, ComponentName component) {
		return getWidgetIds(context, component);
	}

	/** 让某个插件重绘 */
	public static void updateWidget(Context context, int appWidgetId, Class<?> provider) {
		Intent intent = new Intent(ACTION_REFRESH);
		intent.setClass(context, provider);
		intent.putExtra("ref_action", 0);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		context.sendBroadcast(intent);
	}

	/** 记下该尺寸插件最近一次刷新的时间 */
	public static void onWidgetUpdated(Context context, String size) {
		// For example, size "4x2" stores the current time under the key "refresh_widget_4x2".
		recordRefresh(context, "widget_" + size, 0);
	}

	/** 通知 91 桌面插件重绘 */
	public static void notifyWidgetProvider(Context context, int widgetId, Class<?> provider) {
		// The action string must match the receiver's filter exactly as written, so it is kept as
		// it stands.
		Intent intent = new Intent("com.nd.weahter.action.PANDAWIDGET_UPDATE");
		intent.setClass(context, provider);
		intent.putExtra("action_type", 1);
		intent.putExtra("widget_id", widgetId);
		intent.putExtra("ref_action", 0);
		context.sendBroadcast(intent);
	}

	/** 发插件刷新广播 com.ralrazo.appwidget.refresh，ref_action 为刷新类型 */
	public static void sendUpdate(Context context, int refAction) {
		Intent intent = new Intent(ACTION_REFRESH);
		// setPackage limits delivery to receivers in this application.
		intent.setPackage(context.getPackageName());
		intent.putExtra("ref_action", refAction);
		context.sendBroadcast(intent);
	}

	/** 日历设置变了：通知所有插件重绘 */
	public static void notifyWidgetsChanged(Context context) {
		sendUpdate(context, 0);
	}

	/** 皮肤绘制结果：失败时退回默认布局 */
	public static void handleRenderResult(Context context, int state) {
		// Only state 0 has an effect here, and that effect is a warning log.
		if (state == 0) {
			Log.w("WidgetUtils", "skin render failed");
		}
	}

	/** 延时的天气刷新到点 */
	public static void refreshLooper(Context context, boolean force) {
		updateWeather(context, force);
	}

	public static void onSkinLoaded(Context context, int state) {
		handleRenderResult(context, state);
	}

	public static void recordRefresh(Context context, String name, int type) {
		// The key is "refresh_" + name. The type argument is not used.
		getPreferences(context, WidgetHelper.PREFS).edit().putLong("refresh_" + name, System.currentTimeMillis()).commit();
	}

	/** 透明度百分比（0 不透明，100 全透明）换成 setAlpha 的 0..255 */
	public static int toAlpha(int percent) {
		if (percent < 0) {
			percent = 0;
		} else if (percent > 100) {
			percent = 100;
		}
		// The percent is clamped first. Example: 40 gives (100 - 40) * 255 / 100 = 153. 0 gives
		// 255 and 100 gives 0, with integer division rounding down.
		return (100 - percent) * 255 / 100;
	}

	/** 记下插件图片的地址 */
	public static void updateImageCache(Context context, String prefix, String url) {
		// The url goes to setPreference under "image_" + prefix, so a null url removes the key.
		setPreference(context, "image_" + prefix, url);
	}

	// ------------------------------------------------------------ 天气

	/** 更新插件城市的天气（没有网络且 force 时用存着的天气刷新插件） */
	public static void updateWeather(Context context, boolean force) {
		int cityId = WidgetHelper.getWidgetCityId(context);
		if (cityId <= 0) {
			// Without a widget city there is no weather request; only a refresh broadcast of type
			// 17 is sent.
			sendUpdate(context, 17);
			return;
		}
		CityInfo city = new CityDataManager(context).getCityInfo(context, cityId);
		// The city's code is looked up from its id and passed along with force.
		UpdateWeatherService.refreshWeather(context, cityId, city.getCode(), force);
	}

	public static void refreshWeather(Context context, boolean force) {
		updateWeather(context, force);
	}

	/** 有插件在桌面上时服务需要常驻 */
	public static boolean shouldKeepAlive(Context context) {
		return WidgetHelper.hasEnabledWidget(context);
	}

	/** 有插件且不是要求停止（updateAction 为负）时保持定时更新天气 */
	public static boolean shouldScheduleUpdate(Context context, int updateAction) {
		// A negative updateAction means no scheduling even when widgets exist; 0 or more leaves
		// the decision to hasEnabledWidget.
		return updateAction >= 0 && WidgetHelper.hasEnabledWidget(context);
	}

	// ------------------------------------------------------------ 其它

	/** 结束本应用中名为 processName 的进程 */
	public static void killProcess(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
		if (list == null) {
			return;
		}
		for (ActivityManager.RunningAppProcessInfo info : list) {
			// Process names are matched by suffix. The calling process's own pid is skipped, so
			// the caller is never killed.
			if (info.processName != null && info.processName.endsWith(processName) && info.pid != android.os.Process.myPid()) {
				android.os.Process.killProcess(info.pid);
			}
		}
	}

	public static void openClock(Context context) {
		try {
			Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openWeather(Context context) {
		context.startActivity(mainIntent(context, "show_weather"));
	}

	/** 透明度变了：ref_action 为插件类型（14 天气，12 日历，13 运势），ref_alpha 为透明度 */
	public static void updateWidgetAlpha(Context context, int type, int alpha) {
		Intent intent = new Intent(ACTION_REFRESH);
		intent.setPackage(context.getPackageName());
		// Here ref_action carries the widget type, not a refresh kind, and the alpha travels in
		// ref_alpha.
		intent.putExtra("ref_action", type);
		intent.putExtra("ref_alpha", alpha);
		context.sendBroadcast(intent);
	}

	/** 让所有插件重绘 */
	public static void refreshAllWidgets(Context context) {
		sendUpdate(context, 0);
	}
}
