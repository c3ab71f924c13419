/*
 * Stores one-time state such as guide and double-click flags in the same preferences file as
 * AppSettings and SettingsConfig, under its own keys. Setters write with apply. The singleton is
 * built once from the application context of the first caller.
 */
package com.dalneno.corelib.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalneno.corelib.base.CoreConstants;

/**
 * 引导等一次性状态
 */
public class ConfigManager {

    private static ConfigManager instance;
    private final SharedPreferences prefs;

    private ConfigManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(CoreConstants.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public void setGuideShown(boolean shown) {
        prefs.edit().putBoolean("guide_shown", shown).apply();
    }

    public void setDoubleClickUsed(boolean used) {
        prefs.edit().putBoolean("double_click_used", used).apply();
    }

    /** 正在作为壁纸播放的视频 id */
    public String getPlayingWallpaperId() {
        // Returns an empty string when no wallpaper id was stored.
        return prefs.getString("playing_wallpaper_id", "");
    }
}
