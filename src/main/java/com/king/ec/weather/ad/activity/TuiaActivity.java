/*
 * Full-screen WebView with JavaScript enabled that loads Constants.Url_TUIA. The plain
 * WebViewClient keeps link clicks inside this WebView, and onDestroy destroys the WebView.
 */
package com.king.ec.weather.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.king.ec.weather.ad.util.Constants;

/**
 * 推啊互动广告页：在 WebView 中打开 Constants.Url_TUIA
 */
public class TuiaActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(Constants.Url_TUIA);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, so it is released while the activity
        // still exists.
        mWebView.destroy();
        super.onDestroy();
    }
}
