/*
 * Loads the page in the "sohu_link" extra in a WebView with JavaScript enabled. Back steps through
 * page history before closing the screen.
 */
package com.ralrazo.UI.information;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralrazo.UI.R;

/**
 * 搜狐新闻详情：在页面里打开 extra "sohu_link" 的新闻
 */
public class SohuDetailInfoActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sohu_detail_info);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.news_sohu_detail_title);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.sohu_detail_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes links open inside this WebView instead of an external
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("sohu_link"));
	}

	@Override
	public void onBackPressed() {
		// Back goes to the previous page while there is one, and only then closes the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy.
		webView.destroy();
		super.onDestroy();
	}
}
