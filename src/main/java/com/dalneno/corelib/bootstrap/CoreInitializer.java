/*
 * Sets up the core library. initBase and attachContext both store the context for UiThreadPoster,
 * and initConfig creates the three singletons backed by preferences.
 */
package com.dalneno.corelib.bootstrap;

import android.content.Context;

import com.dalneno.corelib.base.AppSettings;
import com.dalneno.corelib.base.UiThreadPoster;
import com.dalneno.corelib.config.ConfigManager;
import com.dalneno.corelib.config.SettingsConfig;

/**
 * 视频 SDK 核心库初始化
 */
public class CoreInitializer {

    public static void initBase(Context context) {
        UiThreadPoster.setContext(context);
    }

    public static void attachContext(Context context) {
        UiThreadPoster.setContext(context);
    }

    public static void initConfig(Context context) {
        // Creating AppSettings here lets its static check-time methods be used afterwards.
        AppSettings.getInstance(context);
        SettingsConfig.getInstance(context);
        ConfigManager.getInstance(context);
    }
}
