/*
 * Engine-neutral page events that each WebHost wrapper forwards from its native clients, passing
 * itself as webHost.
 */
package com.ralrazo.scenelib.activity.view;

import android.graphics.Bitmap;

/**
 * 浏览器内核的页面事件。
 */
public interface WebViewProxy {

    void onPageStarted(WebHost webHost, String url, Bitmap favicon);

    void onPageFinished(WebHost webHost, String url);

    void onLoadResource(WebHost webHost, String url);

    /** true：链接已由应用处理 */
    boolean shouldOverrideUrlLoading(WebHost webHost, String url);

    /**
     * Both wrappers forward load errors here with the native error code.
     */
    void onReceivedError(WebHost webHost, int errorCode, String description, String failingUrl);

    void onReceivedTitle(WebHost webHost, String title);
}
