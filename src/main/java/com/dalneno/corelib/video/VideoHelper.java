/*
 * Sets UiThreadPoster's context if none is held yet, then passes the sound switch from
 * SettingsConfig to the shared player so its volume matches the setting.
 */
package com.dalneno.corelib.video;

import android.content.Context;

import com.dalneno.corelib.base.UiThreadPoster;
import com.dalneno.corelib.config.SettingsConfig;

/**
 * 页面恢复时按当前声音设置初始化播放器
 */
public class VideoHelper {
    public static void init(Context context) {
        if (UiThreadPoster.getContext() == null) {
            UiThreadPoster.setContext(context);
        }
        VideoPlayManager.getInstance().setSoundEnabled(SettingsConfig.getInstance(context).isSoundSwitchOn());
    }
}
