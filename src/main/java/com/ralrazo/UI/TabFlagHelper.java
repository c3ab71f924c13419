/*
 * Keeps four tab feature flags in SettingsStore and clears three of them when the stored "version"
 * changes. update compares "version" with the version last seen by this class. On a mismatch it
 * resets the cancel, hotfix and related flags, records the new version, and commits. Lite mode is
 * never reset here, and the static getters read the flags from the store the caller passes in.
 */
package com.ralrazo.UI;

import android.content.Context;

import com.nd.calendar.common.SettingsStore;

/**
 * 底部标签的功能开关（精简模式、取消圈子功能、热修复、关联版本）。
 * 开关存在设置里；新版本第一次启动时 update 按当前版本重算一次。
 */
public class TabFlagHelper {

	static final String KEY_CANCEL_FUNCTION = "tab_cancel_function";
	static final String KEY_SPECIAL_HOTFIX = "tab_special_hotfix";
	static final String KEY_RELATED = "tab_related";
	static final String KEY_LITE_MODE = "tab_lite_mode";
	static final String KEY_FLAG_VERSION = "tab_flag_version";

	private final Context context;

	public TabFlagHelper(Context context) {
		// Application context, since the helper may outlive the caller.
		this.context = context.getApplicationContext();
	}

	/** 版本变了时清掉旧版本留下的开关 */
	public void update() {
		SettingsStore store = SettingsStore.getInstance(context);
		int version = store.getInt("version", 0);
		// On a fresh install both values default to 0, so nothing is reset until "version" is
		// first written.
		if (store.getInt(KEY_FLAG_VERSION, 0) != version) {
			store.putBoolean(KEY_CANCEL_FUNCTION, false);
			store.putBoolean(KEY_SPECIAL_HOTFIX, false);
			store.putBoolean(KEY_RELATED, false);
			// Recorded with the resets so they happen only once per version change.
			store.putInt(KEY_FLAG_VERSION, version);
			store.commit();
		}
	}

	public static boolean isCancelFunction(SettingsStore store) {
		return store.getBoolean(KEY_CANCEL_FUNCTION, false);
	}

	public static boolean isSpecialHotFix(SettingsStore store) {
		return store.getBoolean(KEY_SPECIAL_HOTFIX, false);
	}

	public static boolean isRelated(SettingsStore store) {
		return store.getBoolean(KEY_RELATED, false);
	}

	public static boolean isLiteMode(SettingsStore store) {
		// Not cleared by update, so lite mode survives version changes.
		return store.getBoolean(KEY_LITE_MODE, false);
	}
}
