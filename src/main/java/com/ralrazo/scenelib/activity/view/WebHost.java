/*
 * Common surface for the system and X5 WebView wrappers. Most methods match WebView's own, so each
 * wrapper gets them by inheritance and adds only settings, listener wiring and file results.
 */
package com.ralrazo.scenelib.activity.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 浏览器内核的统一接口（系统 WebView 或腾讯 X5）。
 */
public interface WebHost {

    /**
     * ProxyWebViewClient uses this context to start activities for handled links.
     */
    Context getContext();

    /** 放进界面的视图 */
    View getView();

    String getUrl();

    String getTitle();

    void loadUrl(String url);

    void reload();

    void stopLoading();

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    void onResume();

    void onPause();

    void destroy();

    /** 开启脚本、存储等常用设置 */
    void initSettings();

    void setDownloadListener(DownloadListener listener);

    void addJavascriptInterface(Object object, String name);

    /** 页面事件交给 proxy */
    void setWebViewClientProxy(WebViewProxy proxy);

    /** 网页选择文件的结果 */
    void handleActivityResult(int requestCode, Intent data);
}
