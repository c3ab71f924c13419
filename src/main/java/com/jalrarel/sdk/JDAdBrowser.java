/*
 * Receives a URL through intent extras and either hands it off through a custom deep link or shows
 * it in an embedded WebView. onCreate reads the extras and picks the loading layout for display
 * mode 1 or the browser layout otherwise, then initViews wires the listeners and chooses the path.
 * In mode 1, a URL that matches none of the listed click hosts goes through buildJdAppUrl, which
 * packs cookie values and the Kepler id into a JSON payload. Every other URL loads in the WebView,
 * and updateNavButtons and updateRefreshButton swap each button with its disabled icon.
 */
package com.jalrarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrarel.sdk.util.DebugLog;
import com.jalrarel.sdk.util.UrlCodec;
import com.jalrarel.sdk.ui.BrowserView;
import com.jalrarel.sdk.ui.LoadingView;

import org.json.JSONObject;

/**
 * 该Activity负责京东广告落地页的跳转和参数派发，对不同类型的链接区分处理：调起京东App或在内嵌WebView中打开
 */
public class JDAdBrowser extends Activity {

	/**
	 * Both come from intent extras in onCreate; title may be null, in which case the title view
	 * keeps its default text.
	 */
	private String url, title;

	WebView webView;

	TextView titleView;

	private BrowserView browserView;
	private LoadingView loadingView;

	/**
	 * Any value other than 1 selects the browser layout and a plain WebView load.
	 */
	int displayMode = 4; // 默认4

	private ImageView backButton, forwardButton, refreshButton, backDisabledIcon, forwardDisabledIcon, refreshDisabledIcon;

	private Button closeButton, retryButton;

	private LinearLayout progressLayout, contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		// These keys must match the ones start writes. start sets only URL_EXTRA and property, so
		// URL_TITLE is read only when another caller supplies it.
		url = intent.getStringExtra("URL_EXTRA");
		title = intent.getStringExtra("URL_TITLE");
		displayMode = intent.getIntExtra("property", 4); // 用于判断展示样式

		// A missing or empty URL closes the activity before any view exists, so initViews never
		// runs with a null url.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}


		// Both views are built in every mode because initViews reads the WebView and buttons of
		// browserView and the buttons of loadingView regardless of which one is shown.
		browserView = new BrowserView(JDAdBrowser.this);
		loadingView = new LoadingView(this);


		if (displayMode == 1) {
			setContentView(loadingView);
		} else {
			setContentView(browserView);
		}

		initViews();
	}


	/**
	 * 控制加载页与内容页的显隐
	 */
	void showLoading(boolean isShowLoading) {
		// INVISIBLE rather than GONE keeps both layouts' space reserved while one of them is
		// hidden.
		if (isShowLoading) {
			progressLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.INVISIBLE);
		} else {
			progressLayout.setVisibility(View.INVISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}


	private void initViews() {
		// The same CookieManager is passed to WebClient and to buildJdAppUrl, which reads the
		// jd.com cookies back from it.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// These fields must be filled before any listener fires or an update method runs, since
		// those methods dereference them without null checks.
		webView = browserView.getWebView();
		closeButton = loadingView.getCloseButton();
		progressLayout = loadingView.getProgressLayout();
		contentLayout = loadingView.getContentLayout();
		retryButton = loadingView.getRetryButton();


		//加载页关闭按钮
		closeButton.setOnClickListener(new CloseClickListener(this));

		retryButton.setOnClickListener(new RetryClickListener(this));

		titleView = browserView.getTitleView();
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		//启用javascript
		webView.getSettings().setJavaScriptEnabled(true);

		//设置自定义的chromeClient
		webView.setWebChromeClient(new ChromeClient(this));

		//设置自定义的webViewClient
		webView.setWebViewClient(new WebClient(this, cookieManager));


		backButton = browserView.getBackButton();
		backDisabledIcon = browserView.getBackDisabledIcon();
		backButton.setOnClickListener(new BackClickListener(this));

		forwardButton = browserView.getForwardButton();
		forwardDisabledIcon = browserView.getForwardDisabledIcon();
		forwardButton.setOnClickListener(new ForwardClickListener(this));

		refreshButton = browserView.getRefreshButton();
		refreshDisabledIcon = browserView.getRefreshDisabledIcon();
		refreshButton.setOnClickListener(new RefreshClickListener(this));

		ImageView shareImage = browserView.getShareButton();
		shareImage.setOnClickListener(new ShareClickListener(this));


		// In mode 1, a URL containing any of the five host fragments still loads in the WebView;
		// only the remaining URLs are turned into a deep link.
		if (displayMode == 1) {
			// 类型为1，当url不包含任何关键区分字符串时，执行如下逻辑，否则使用webview跳转
			if (!TextUtils.isEmpty(url) && !(url.contains("ccc.x.jd.com") || url.contains("ccc-x.jd.com") ||
					url.contains("union.click.jd.com") || url.contains("union-click.jd.com") || url.contains("x.jd.com/sia"))) {
				String jdAppUrl = buildJdAppUrl(url, cookieManager);

				// Posted before openUrl, so TimeoutRunnable runs about 1000 ms later whether or
				// not the link opened anything.
				new Handler().postDelayed(new TimeoutRunnable(this),
						1000);

				//直接调出京东app或浏览器
				UrlCodec.openUrl(this, jdAppUrl);

			} else {
				// Only this branch makes the web layout visible explicitly.
				browserView.getWebLayout().setVisibility(View.VISIBLE);
				loadUrl(url);
				updateNavButtons();
			}
		} else {
			loadUrl(url);
			updateNavButtons();
		}
	}

	/**
	 * 更新前进、后退按钮的状态
	 */
	final void updateNavButtons() {
		// For each direction, the button and its disabled icon are set to opposite visibilities.
		// After the first load, canGoBack is false, so the back button is hidden and disabled and
		// its disabled icon is shown.
		forwardButton.setVisibility(webView.canGoForward() ? View.VISIBLE : View.INVISIBLE);
		forwardButton.setEnabled(webView.canGoForward());
		forwardDisabledIcon.setVisibility(webView.canGoForward() ? View.INVISIBLE : View.VISIBLE);

		backButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
		backButton.setEnabled(webView.canGoBack());
		backDisabledIcon.setVisibility(webView.canGoBack() ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * 更新刷新按钮及逻辑
	 */
	final void updateRefreshButton(boolean isVisible) {
		refreshButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		refreshButton.setEnabled(isVisible);
		refreshDisabledIcon.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
	}

	private void loadUrl(String url) {
		webView.loadUrl(url);
		// Refresh is switched off each time a load starts through this method.
		updateRefreshButton(false);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("URL_EXTRA", url);
		outState.putString("URL_TITLE", title);
	}

	public static void start(Context context, String url, int displayProperty) {
		if (context != null) {
			Intent intent = new Intent();

			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. A
			// null context makes start return without doing anything.
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			intent.putExtra("URL_EXTRA", url);
			intent.putExtra("property", displayProperty);

			intent.setClass(context, JDAdBrowser.class);

			context.startActivity(intent);
		}
	}


	/**
	 * 构造直接调起京东App的url，携带从cookie中取出的参数
	 */
	final String buildJdAppUrl(String url, CookieManager cookieManager) {
		// Cookie pairs are split on ';' and then on '='. keys[1] is the text between the first '='
		// and any later one. Names match by substring, so " __jda" matches "jda" despite its
		// leading space, and the first matching branch wins.
		String cookie = cookieManager.getCookie("jd.com");
		JSONObject mParam = new JSONObject();

		String se = null;
		if (!TextUtils.isEmpty(cookie)) {
			try {
				String[] coolArr = cookie.split(";");
				if (coolArr != null && coolArr.length > 0) {
					for (String str : coolArr) {
						String[] keys = str.split("=");
						if (keys != null && keys.length > 1) {

							if (keys[0].contains("jda")) {
								mParam.put("jda", keys[1]);

							} else if (keys[0].contains("CCC_Q")) {
								mParam.put("jdv", keys[1]);

							} else if (keys[0].contains("mt_xid")) {
								mParam.put("mt_xid", keys[1]);

							} else if (keys[0].contains("unpl")) {
								mParam.put("unpl", keys[1]);

							} else if (keys[0].contains("CCC_SE")) {
								// The SE value is decoded once and used twice: inside m_param and,
								// through se, as a top-level field.
								keys[1] = UrlCodec.decode(keys[1]);
								mParam.put("SE", keys[1]);
								se = "\"SE\":\"" + keys[1] + "\"";
							}
						}
					}
				}
			} catch (Exception e) {
				// A failure partway through keeps whatever pairs mParam already holds.
				e.printStackTrace();
			}
		}

		// Appends ksource and kvalue with '&'. For example, "u?a=1" becomes
		// "u?a=1&ksource=keplerhuqi&kvalue=" followed by the id.
		String gourl = url + "&ksource=keplerhuqi&kvalue=" + KeplerHelper.getInstance().getKeplerId();

		// p starts with a comma because it always follows m_param or the SE field.
		String p = ",\"sourcetype\":\"keplerhuqi\",\"sourcevalue\":\"" + KeplerHelper.getInstance().getKeplerId() +
				"\",\"packagename\":\"" + getPackageName() + "\",\"keplerID\":\"" + KeplerHelper.getInstance().getKeplerId() +
				"\",\"keplerFrom\":\"1\"";

		String jsonStr;
		// The two branches differ only in whether the top-level SE field is inserted between
		// m_param and p.
		if (!TextUtils.isEmpty(se)) {
			jsonStr = "{\"category\":\"jump\",\"des\":\"getCoupon\",\"action\":\"to\",\"url\":\"" + gourl +
					"\",\"m_param\":" + mParam.toString()
					+ "," + se + p + "}";
		} else {
			jsonStr = "{\"category\":\"jump\",\"des\":\"getCoupon\",\"action\":\"to\",\"url\":\"" + gourl +
					"\",\"m_param\":" + mParam.toString()
					+ p + "}";
		}
		DebugLog.log(this,"myTag se :" + se + "  encodeUrl : " + jsonStr);
		// The whole JSON text is passed through UrlCodec.encode and placed in the params query of
		// the custom scheme.
		return "openapp.jdmobile://virtual?params=" + UrlCodec.encode(jsonStr);

	}


}
