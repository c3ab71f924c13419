/*
 * Process-wide lazy singleton that starts the Sohu news plugin preload and records that it did so.
 * isInitialized and isEnabled both report that one flag.
 */
package com.ralrazo.UI.news.manager;

import android.content.Context;

import com.sohu.android.plugin.internal.SHPluginMananger;

/**
 * 搜狐新闻SDK的初始化。SDK需要存储卡与手机状态权限，取得权限后才初始化：
 * 初始化时向插件服务器请求并预加载新闻插件。
 */
public class NewsManager {

    public static final String NEWS_PLUGIN_NAME = "com.sohu.newsclient.lite.channel";

    private static NewsManager instance;

    private boolean initialized;

    public static synchronized NewsManager getInstance() {
        if (instance == null) {
            instance = new NewsManager();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * @param listener 插件信息返回时回调，可为 null
     */
    public void init(Context context, SHPluginMananger.LoadPluginInfoListener listener) {
        // The flag is set before preloading, so it is true even if the preload call throws. Each
        // repeated call preloads again.
        initialized = true;
        SHPluginMananger.sharedInstance(context).preloadPlugins(listener, NEWS_PLUGIN_NAME);
    }

    /**
     * SDK 初始化后即可使用搜狐新闻
     */
    public boolean isEnabled() {
        return initialized;
    }
}
