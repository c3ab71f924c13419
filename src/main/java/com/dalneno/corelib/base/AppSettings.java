/*
 * Reads and writes the detail page's user settings and one-time guide flags in the preferences
 * file named by CoreConstants.PREF_NAME. Each getter supplies its own default when its key is
 * missing. Each setter writes with apply, which returns before the value reaches disk. The
 * preferences object is static and is set only when getInstance creates the singleton.
 */
package com.dalneno.corelib.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 视频详情页的用户设置与引导状态
 */
public class AppSettings {

    /**
     * Public so SettingsConfig reads the same key for its sound switch.
     */
    public static final String KEY_SOUND = "sound_on";
    private static AppSettings instance;
    /**
     * Static, yet assigned by the constructor, so it stays null until getInstance has built the
     * instance.
     */
    private static SharedPreferences prefs;

    private AppSettings(Context context) {
        // The application context keeps the singleton from holding an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(CoreConstants.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    /** 非 WIFI 下播放是否提示流量 */
    public boolean isMobileDataTipEnabled() {
        // Defaults to true, so the tip shows until it is turned off.
        return prefs.getBoolean("mobile_data_tip", true);
    }

    public boolean isSoundEnabled() {
        // Sound counts as on when it was never set.
        return prefs.getBoolean(KEY_SOUND, true);
    }

    public void setSoundEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_SOUND, enabled).apply();
    }

    public int getPlayCount() {
        // Starts at 0 before any count is stored.
        return prefs.getInt("play_count", 0);
    }

    public void setPlayCount(int count) {
        prefs.edit().putInt("play_count", count).apply();
    }

    public boolean isTouchGuideShown() {
        return prefs.getBoolean("touch_guide_shown", false);
    }

    public void setTouchGuideShown(boolean shown) {
        prefs.edit().putBoolean("touch_guide_shown", shown).apply();
    }

    public boolean isPreviewGuideShown() {
        return prefs.getBoolean("preview_guide_shown", false);
    }

    public void setPreviewGuideShown(boolean shown) {
        prefs.edit().putBoolean("preview_guide_shown", shown).apply();
    }

    /** 需先调用过 getInstance */
    public static long getCheckTime() {
        // 0 means no check time was ever stored.
        return prefs.getLong("check_time", 0);
    }

    public static void setCheckTime(long time) {
        prefs.edit().putLong("check_time", time).apply();
    }
}
