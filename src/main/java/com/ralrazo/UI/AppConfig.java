/*
 * Holds app-wide feature switches as public fields on one shared instance. loadAppConfig overlays
 * them from JSON text. The class also tells whether the running package is the main one and counts
 * app launches in a private preferences file. Other code reads the fields directly after loading,
 * so loading must happen before they are used.
 */
package com.ralrazo.UI;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用配置
 */
public class AppConfig {

	/** 主版本的包名，其他包名为分支版本 */
	private static final String MAIN_PACKAGE_NAME = "com.ralrazo.UI";

	/**
	 * Created lazily by GetInstance; loadAppConfig writes into this same instance.
	 */
	private static AppConfig instance;

	/** 91桌面版本（不显示事件编辑） */
	public boolean VERSION_FOR_91DESK = false;

	/** 91桌面换肤风格版本 */
	public boolean VERSION_FOR_91DESK_CHANGE_STYLE = false;

	/** 关闭分享功能 */
	public boolean DISABLE_SHARE = false;

	/** 本版本启动时显示新版引导页 */
	public boolean SHOW_VERSION_GUIDE = false;

	/** 启动页：-1 总不显示，0 总显示，N 安装后N天内不显示 */
	public int DISABLE_LOADING_DAY = 0;

	/** 引导页之后推荐安装应用 */
	public boolean RECOMMEND_APP_AFTER_GUIDE = false;

	/** 一个月内不提示升级 */
	public boolean DISABLE_UPDATE_ONE_MONTH = false;

	/** 永不提示升级 */
	public boolean DISABLE_UPDATE_FOREVER = false;

	public static synchronized AppConfig GetInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/**
	 * 是否为分支包（以其他包名发布的版本）
	 */
	public static boolean isPackageBranchVer(Context context) {
		// Any package name that differs from MAIN_PACKAGE_NAME counts as a branch build.
		return !MAIN_PACKAGE_NAME.equals(context.getPackageName());
	}

	/**
	 * 读取assets中appConfig的配置（JSON，键为字段名），未给出的项保持默认值
	 */
	public static void loadAppConfig(String text) throws JSONException {
		// Parsing comes first, so invalid text throws JSONException before any field changes.
		JSONObject json = new JSONObject(text);
		AppConfig cfg = GetInstance();
		// Each opt call falls back to the current value, so a missing key or a value of the wrong
		// type keeps what was there. Repeated loads layer on top of each other.
		cfg.DISABLE_LOADING_DAY = json.optInt("DISABLE_LOADING_DAY", cfg.DISABLE_LOADING_DAY);
		cfg.VERSION_FOR_91DESK = json.optBoolean("VERSION_FOR_91DESK", cfg.VERSION_FOR_91DESK);
		cfg.VERSION_FOR_91DESK_CHANGE_STYLE = json.optBoolean("VERSION_FOR_91DESK_CHANGE_STYLE", cfg.VERSION_FOR_91DESK_CHANGE_STYLE);
		cfg.SHOW_VERSION_GUIDE = json.optBoolean("SHOW_VERSION_GUIDE", cfg.SHOW_VERSION_GUIDE);
		cfg.RECOMMEND_APP_AFTER_GUIDE = json.optBoolean("RECOMMEND_APP_AFTER_GUIDE", cfg.RECOMMEND_APP_AFTER_GUIDE);
		cfg.DISABLE_UPDATE_ONE_MONTH = json.optBoolean("DISABLE_UPDATE_ONE_MONTH", cfg.DISABLE_UPDATE_ONE_MONTH);
		cfg.DISABLE_UPDATE_FOREVER = json.optBoolean("DISABLE_UPDATE_FOREVER", cfg.DISABLE_UPDATE_FOREVER);
		cfg.DISABLE_SHARE = json.optBoolean("DISABLE_SHARE", cfg.DISABLE_SHARE);
		cfg.SHOW_SPLASH_AD = json.optBoolean("SHOW_SPLASH_AD", cfg.SHOW_SPLASH_AD);
	}

	/** 是否显示开屏广告（appConfig 的 SHOW_SPLASH_AD） */
	public boolean isNeedShowAd() {
		return SHOW_SPLASH_AD;
	}

	/** 显示开屏广告 */
	public boolean SHOW_SPLASH_AD = false;

	/** 主界面打开一次，记下打开App的次数（open_count） */
	public void onOpenApp(Context context) {
		// Uses its own "app_config" preferences file, separate from SettingsStore.
		android.content.SharedPreferences sp = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		// Read-increment-write with apply, which writes to disk asynchronously; the first launch
		// stores 1.
		sp.edit().putInt("open_count", sp.getInt("open_count", 0) + 1).apply();
	}
}
