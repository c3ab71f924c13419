/*
 * Adapts the platform WebView to WebHost, so pages can run on either engine through one interface.
 * Most WebHost methods are inherited from WebView itself. This class adds settings, wraps the
 * download listener, routes client and chrome events to a WebViewProxy, and supports the page's
 * file chooser. A file request starts an Activity for result and keeps the page's callback until
 * handleActivityResult delivers the chosen file.
 */
package com.ralrazo.scenelib.activity.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 系统 WebView 实现的浏览器内核。
 */
public class SystemWebView extends WebView implements WebHost {

    /** 网页选择文件的请求码 */
    public static final int REQUEST_FILE_CHOOSER = 0x5101;

    /**
     * Pending chooser callback; it is non-null only between opening a chooser and receiving its
     * result.
     */
    private ValueCallback<Uri[]> fileCallback;

    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    /** 清空页面 */
    public void clearContent() {
        loadUrl("about:blank");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Lets HTTPS pages load some HTTP content in the platform's compatibility mode; this
        // setting exists from API 21.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    @Override
    public void setDownloadListener(final DownloadListener listener) {
        // Wraps the app's listener in the platform type, so callers depend only on this package's
        // interface.
        super.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    @Override
    public void setWebViewClientProxy(final WebViewProxy proxy) {
        // Events carry this wrapper, not the raw WebView, so the proxy sees the same WebHost type
        // on both engines.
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return proxy.shouldOverrideUrlLoading(host, url);
            }

            // Newer platforms call this overload. Both overloads forward the plain URL string to
            // the same proxy method.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return proxy.shouldOverrideUrlLoading(host, request.getUrl().toString());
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

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A chooser needs an Activity to receive the result; returning false lets the
                // WebView cancel the request.
                if (!(getContext() instanceof Activity)) {
                    return false;
                }
                // An earlier unanswered request is first completed with null, because the page
                // cannot open another chooser until each callback receives a value.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = callback;
                try {
                    ((Activity) getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                    return true;
                } catch (Exception e) {
                    // No app handled the intent, so the callback is forgotten and false lets the
                    // WebView finish the request itself.
                    fileCallback = null;
                    return false;
                }
            }
        });
    }

    @Override
    public void handleActivityResult(int requestCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            // Only the single file from getData is returned. A cancelled or empty result delivers
            // null, and the callback is cleared either way.
            Uri uri = data == null ? null : data.getData();
            fileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            fileCallback = null;
        }
    }
}
