/*
 * Playback settings read from the shared preferences file: a sound switch shared with AppSettings,
 * a Wi-Fi-only flag and a count of detail page opens.
 */
package com.dalneno.corelib.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalneno.corelib.base.AppSettings;
import com.dalneno.corelib.base.CoreConstants;

/**
 * 播放相关设置
 */
public class SettingsConfig {

    private static SettingsConfig instance;
    private final SharedPreferences prefs;

    private SettingsConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(CoreConstants.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SettingsConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsConfig(context);
        }
        return instance;
    }

    /** 与 AppSettings 的声音开关是同一项 */
    public boolean isSoundSwitchOn() {
        // Same key and same default true as AppSettings, so both classes report the same value.
        return prefs.getBoolean(AppSettings.KEY_SOUND, true);
    }

    public float getPlayVolume() {
        // Maps the switch to full volume 1 or silence 0, with no level in between.
        return isSoundSwitchOn() ? 1f : 0f;
    }

    public boolean isWifiOnlyPlay() {
        // False when never stored.
        return prefs.getBoolean("wifi_only_play", false);
    }

    public int getDetailOpenCount() {
        return prefs.getInt("detail_open_count", 0);
    }

    public void setDetailOpenCount(int count) {
        prefs.edit().putInt("detail_open_count", count).apply();
    }
}
