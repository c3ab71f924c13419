/*
 * Adapts the X5 SDK WebView to WebHost in the same way as SystemWebView. Inherited WebView methods
 * satisfy most of the interface, and this class adds settings, the download wrapper and event
 * routing to a WebViewProxy. It has no file chooser, so handleActivityResult does nothing.
 */
package com.ralrazo.scenelib.activity.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 腾讯 X5 内核实现的浏览器内核。
 */
public class X5WebView extends WebView implements WebHost {

    /**
     * Shared by all instances and guarded by the synchronized initEnvironment, so the SDK is set
     * up at most once per process.
     */
    private static boolean environmentReady;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 初始化 X5 内核（只做一次） */
    public static synchronized void initEnvironment(Context context) {
        if (!environmentReady) {
            // Passes the application context so the SDK does not keep the calling Activity; the
            // null argument means no callback is registered for the outcome.
            QbSdk.initX5Environment(context.getApplicationContext(), null);
            // Set right after the call, so any later call is a no-op however the SDK setup turned
            // out.
            environmentReady = true;
        }
    }

    @Override
    public void initSettings() {
        // Sets fewer options than the system engine: database, zoom, cache and mixed-content
        // settings are left unchanged here.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    public void setDownloadListener(final DownloadListener listener) {
        super.setDownloadListener(new com.tencent.smtt.sdk.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    @Override
    public void setWebViewClientProxy(final WebViewProxy proxy) {
        // Passes this wrapper as webHost, so ProxyWebViewClient handles both engines the same way.
        final WebHost host = this;
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                proxy.onPageStarted(host, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                proxy.onPageFinished(host, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                proxy.onLoadResource(host, url);
            }

            // Only the string overload is overridden here, unlike the system wrapper.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return proxy.shouldOverrideUrlLoading(host, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                proxy.onReceivedError(host, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                proxy.onReceivedTitle(host, title);
            }
        });
    }

    /** X5 页面不选择文件 */
    @Override
    public void handleActivityResult(int requestCode, Intent data) {
    }
}
