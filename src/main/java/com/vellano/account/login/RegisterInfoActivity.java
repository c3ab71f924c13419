/*
 * Shows one web page under a title bar; the page address and the title come from intent extras,
 * and the back button only finishes the activity.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvelia.account.R;

/**
 * 服务协议、隐私条例、用户协议的网页（extra "url"、"title"）
 */
public class RegisterInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_info_activity);
		((TextView) findViewById(R.id.top_pannel_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.top_pannel_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.register_info_webview);
		// With a WebViewClient set, followed links load inside this WebView instead of being
		// handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
