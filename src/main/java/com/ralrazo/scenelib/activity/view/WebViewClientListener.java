/*
 * Observer for page events that ProxyWebViewClient forwards. ProxyWebViewClient does not use its
 * shouldOverrideUrlLoading result.
 */
package com.ralrazo.scenelib.activity.view;

import android.graphics.Bitmap;

/**
 * 浏览器页面上关心页面事件的一方。
 */
public interface WebViewClientListener {

    void onReceivedTitle(String title);

    void onPageStarted(WebHost webHost, String url, Bitmap favicon);

    void onPageFinished(WebHost webHost, String url);

    void onLoadResource(WebHost webHost, String url);

    boolean shouldOverrideUrlLoading(WebHost webHost, String url);
}
