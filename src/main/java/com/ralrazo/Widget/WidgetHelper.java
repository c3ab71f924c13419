/*
 * Static helpers over one preferences file shared by all widgets, holding the chosen widget city
 * id, the skin setting and the enabled flags for each widget. Setters write synchronously with
 * commit and then broadcast a redraw through WidgetUtils.sendUpdate, so receivers already read the
 * new values. Readers check the widget city against the city table, fall back to the first city
 * when none is chosen or the chosen one is gone, and load its stored weather.
 */
package com.ralrazo.Widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.calendar.logic.CityDataManager;
import com.nd.calendar.util.AppFolderUtil;
import com.nd.calendar.weather.WeatherIconResolver;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Widget.cache.SkinInfo;

import java.io.File;
import java.util.List;

/**
 * 插件的公共状态：插件城市（widgeFileName 里的 Widget_CityID）和它的天气、插件皮肤、是否有插件在桌面上。
 */
public class WidgetHelper {

	static final String PREFS = "widgeFileName";
	private static final String KEY_CITY_ID = "Widget_CityID";
	private static final String KEY_SKIN = "widget_skin";
	private static final String KEY_SKIN_FILE = "widget_skin_is_file";
	private static final String KEY_FOLLOW_PANDA = "follow_panda";

	/** 桌面插件、运势插件、周历月历插件的启用标志 */
	private static final String[] ENABLED_KEYS = { "widgeTwoServer", "widgeOneServer", "widget5x1Server", "widget5x2Server",
			"widget_astro_4x2", "widget_astro_4x3", "widgetWeekCal4x2", "widgetMonthCal4x4" };

	private static SharedPreferences prefs(Context context) {
		return WidgetUtils.getPreferences(context, PREFS);
	}

	// ------------------------------------------------------------ 插件状态

	/** 桌面上还有本应用的插件（含 91 桌面插件） */
	public static boolean hasEnabledWidget(Context context) {
		SharedPreferences pfs = prefs(context);
		for (String key : ENABLED_KEYS) {
			// Any non-zero flag counts as enabled.
			if (pfs.getInt(key, 0) != 0) {
				return true;
			}
		}
		// The two id lists are stored as strings and judged only by length. A value of two
		// characters or fewer counts as empty; three or more counts as holding an id.
		return pfs.getString("panda_widget_4x1_ids", "").length() > 2 || pfs.getString("panda_widget_4x2_ids", "").length() > 2;
	}

	/** 还没有选定插件城市 */
	public static boolean needsSetup(Context context) {
		// 0 and negative ids both count as unset, and -1 is the default when the key is missing.
		return prefs(context).getInt(KEY_CITY_ID, -1) <= 0;
	}

	/** 以第一个城市作为插件城市 */
	public static void setup(Context context) {
		// With an empty city table this does nothing and leaves the widget city unset.
		List<CityInfo> cities = new CityDataManager(context).getCities(context);
		if (!cities.isEmpty()) {
			prefs(context).edit().putInt(KEY_CITY_ID, cities.get(0).getId()).commit();
		}
	}

	/** 系统时间、日期或时区变了：周历月历回到今天，各插件重绘 */
	public static void onTimeChanged(Context context) {
		WidgetUtils.sendUpdate(context, 11);
	}

	// ------------------------------------------------------------ 皮肤

	/**
	 * 换插件皮肤。
	 * @param isFile 为 true 时 nameOrPath 是皮肤图片的路径，否则是皮肤名
	 */
	public static void applySkin(Context context, String nameOrPath, boolean isFile) {
		// Name and flag are written in one commit, so getSkinData never sees one without the
		// other.
		prefs(context).edit().putString(KEY_SKIN, nameOrPath).putBoolean(KEY_SKIN_FILE, isFile).commit();
		WidgetUtils.sendUpdate(context, 0);
	}

	/** 回到默认（非皮肤）布局 */
	public static void resetSkin(Context context) {
		prefs(context).edit().remove(KEY_SKIN).remove(KEY_SKIN_FILE).commit();
		WidgetUtils.sendUpdate(context, 0);
	}

	/** 91 桌面插件是否跟随桌面主题 */
	public static void setPandaFollow(Context context, boolean follow) {
		prefs(context).edit().putBoolean(KEY_FOLLOW_PANDA, follow).commit();
		WidgetUtils.sendUpdate(context, 0);
	}

	/** 选了皮肤时插件用皮肤布局 */
	public static boolean useSkinLayout(Context context) {
		// Any non-empty skin value, whether a name or a path, selects the skin layout; resetSkin
		// removes it.
		return !TextUtils.isEmpty(prefs(context).getString(KEY_SKIN, null));
	}

	/** 当前皮肤；路径为皮肤图片文件（皮肤名时在皮肤目录下找同名 png） */
	public static SkinInfo getSkinData(Context context) {
		SkinInfo skin = new SkinInfo();
		String name = getSkinName(context);
		skin.setName(name);
		if (prefs(context).getBoolean(KEY_SKIN_FILE, false)) {
			// For a file skin, the stored value is already the image path.
			skin.setPath(name);
		} else if (!TextUtils.isEmpty(name)) {
			// Example: a skin named blue becomes blue.png inside getSkinDir. With no skin, the
			// path is never set.
			skin.setPath(new File(getSkinDir(context), name + ".png").getAbsolutePath());
		}
		return skin;
	}

	public static String getSkinDir(Context context) {
		String skin = prefs(context).getString(KEY_SKIN, "");
		// For a file skin, the directory is the image's parent. A path with no parent, or a named
		// skin, falls back to the app's skin folder.
		if (prefs(context).getBoolean(KEY_SKIN_FILE, false)) {
			File parent = new File(skin).getParentFile();
			if (parent != null) {
				return parent.getAbsolutePath();
			}
		}
		return AppFolderUtil.getPath("/skin");
	}

	public static String getSkinName(Context context) {
		return prefs(context).getString(KEY_SKIN, "");
	}

	// ------------------------------------------------------------ 天气

	/** 改插件城市，插件随之刷新 */
	public static void updateCityWeather(Context context, CityInfo city, String fromCity) {
		if (city == null) {
			return;
		}
		prefs(context).edit().putInt(KEY_CITY_ID, city.getId()).commit();
		WidgetUtils.sendUpdate(context, 0);
	}

	/** 某城市的天气更新了；是插件城市（或还没有插件城市）时插件刷新 */
	public static void updateWeather(Context context, String cityName, CityWeatherInfo info) {
		int cityId = prefs(context).getInt(KEY_CITY_ID, -1);
		// Redraws when info is null, when no widget city is chosen, or when the ids match. Another
		// city's update is ignored: widget city 5 with info id 7 sends nothing.
		if (info == null || cityId <= 0 || cityId == info.getId()) {
			WidgetUtils.sendUpdate(context, 0);
		}
	}

	/** 插件城市的 id；没有选定时为第一个城市，没有城市时为 -1 */
	public static int getWidgetCityId(Context context) {
		int cityId = prefs(context).getInt(KEY_CITY_ID, -1);
		CityDataManager cities = new CityDataManager(context);
		// A chosen id whose city no longer exists is treated as if none were chosen.
		if (cityId > 0 && cities.getCityInfo(context, cityId) != null) {
			return cityId;
		}
		List<CityInfo> list = cities.getCities(context);
		// The city table is read again on every call.
		return list.isEmpty() ? -1 : list.get(0).getId();
	}

	/**
	 * 插件城市和它存着的天气；没有城市时城市名、代码为空串。
	 */
	public static CityWeatherInfo getWeatherData(Context context) {
		CityWeatherInfo info = new CityWeatherInfo();
		// Name and code are set to empty strings first, so callers get empty values rather than
		// nulls when there is no city.
		info.setCityName("");
		info.setCityCode("");
		int cityId = getWidgetCityId(context);
		if (cityId > 0) {
			// The boolean result of the load is ignored.
			new WeatherIconResolver().loadCityWeather(context, cityId, info);
		}
		return info;
	}

	/** 天气插件被调成全透明（透明度 0）时视为隐藏 */
	public static boolean isWidgetHidden(Context context) {
		// The default of 20 applies when the key is missing, so the widget counts as visible until
		// an alpha is saved.
		return context.getSharedPreferences("widget_alpha", Context.MODE_PRIVATE).getInt("alpha_weather", 20) == 0;
	}

	/** 各插件重绘，并按设置更新通知栏天气 */
	public static void refreshWidgets(Context context) {
		WidgetUtils.sendUpdate(context, 0);
		com.ralrazo.UI.setting.NotifyBarWeather.update(context);
	}

	/** 把插件城市设为这个城市（城市表里的 id） */
	public static void setWidgetCity(Context context, int cityId) {
		// The id is stored without checking the city table; getWidgetCityId falls back later if
		// the city is missing.
		prefs(context).edit().putInt(KEY_CITY_ID, cityId).commit();
		WidgetUtils.sendUpdate(context, 0);
	}

	/** 城市表变了：插件城市已被删除时改用第一个城市，各插件重绘 */
	public static void notifyCityChanged(Context context) {
		// setup then picks the first city. If the table is empty, setup does nothing and the old
		// id stays.
		if (new CityDataManager(context).getCityInfo(context, prefs(context).getInt(KEY_CITY_ID, -1)) == null) {
			setup(context);
		}
		WidgetUtils.sendUpdate(context, 0);
	}

	/** 各插件（运势插件也在内）按新数据重绘，通知栏天气一并更新 */
	public static void updateWidgets(Context context) {
		refreshWidgets(context);
		// The astro widget is refreshed separately, with argument 0, after the common redraw.
		com.ralrazo.Widget.astro.WidgetAstroBaseProvider.requestRefresh(context, 0);
	}

	/** 热点设置里“刷新天气”“切换城市”这类动作发给的插件接收器 */
	public static final String RECEIVER_CLASS_NAME = "com.ralrazo.Widget.WidgetProvider_4x2";

	/** 插件用了皮肤 */
	public static boolean isSkinEnabled(Context context) {
		// Both checks follow useSkinLayout, so hot areas are offered exactly when no skin is
		// chosen.
		return useSkinLayout(context);
	}

	/** 热点只在默认布局（未用皮肤）时可设置 */
	public static boolean isHotAreaSupported(Context context) {
		return !useSkinLayout(context);
	}
}
