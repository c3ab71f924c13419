/*
 * Shows a web page passed in through intent extras, choosing at start either the system web view
 * or the X5 view, and keeps the toolbar in step with the page's history. onCreate reads the
 * extras, adds session parameters to URLs on two service hosts, binds the views, picks and loads
 * the web view, then attaches a ProxyWebViewClient whose callbacks drive the back, forward, home
 * and share buttons, a title stack and an optional button that jumps to PinterestListActivity. The
 * back key and back buttons walk web history first and only then finish, starting the main intent
 * when neither UIMainActivity nor UIWelcome is running. A close broadcast, registered in onResume
 * and removed in onPause, lets the page end the Activity. onDestroy detaches and destroys the web
 * view.
 */
package com.ralrazo.scenelib.activity.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.UI.Accessibility.util.AccessibilityUtils;
import com.ralrazo.UI.Accessibility.util.LockTipLauncher;
import com.ralrazo.UI.Accessibility.activity.LockTipOperationActivity;
import com.ralrazo.UI.Accessibility.service.MyAccessibility;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.UI.news.PinterestListActivity;
import com.ralrazo.UI.baidu.push.PushHelper;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.scenelib.activity.view.DownloadListener;
import com.ralrazo.scenelib.activity.view.PageFinishedListener;
import com.ralrazo.scenelib.activity.view.SystemWebView;
import com.ralrazo.scenelib.activity.view.WebHost;
import com.ralrazo.scenelib.activity.view.WebViewClientListener;
import com.ralrazo.scenelib.activity.view.WebViewProxy;
import com.ralrazo.scenelib.activity.view.X5WebView;
import com.ralrazo.scenelib.customeview.ExpandableLinearLayout;
import com.ralrazo.utils.IntentUtils;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.calendar.common.AppUtils;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.net.http.UrlBuilder;
import com.nd.calendar.util.DensityUtils;

import java.net.URLDecoder;
import java.util.Stack;

/**
 * One onClick switch, keyed on view id, handles the title bar, toolbar, error layout, share and
 * bottom action buttons.
 */
public class WebViewActivityForJS extends Activity implements View.OnClickListener {  
    private WebHost webView;
    private ProgressBar progressBar;
    protected ImageView backButton;
    protected ImageView forwardButton;
    private ImageView refreshButton;
    private boolean loading; //标志位，判断是正在加载还是已经加载完毕
    private SystemWebView systemWebView;
    private X5WebView x5WebView;
    private View errorLayout;
    private String url;
    private ImageView homeButton;
    private Button actionButton;
    private ViewStub x5ViewStub;
    private TextView errorText;
    private String srcUrl;
    private int actCode;
    private ImageView shareButton;
    private TextView titleText;
    private int type;
    private int contentType;
    private String title;
    private String userId;
    private String browser;
    private String videoDecode;
    private RelativeLayout bottomLayout;
    private String widgetOpenAssist;//widget 的打开的辅助url
    ExpandableLinearLayout titleLayout;
    ExpandableLinearLayout toolbarLayout;
    String homeUrl;
    private SettingsStore prefs = null;
    private String navColor;//导航栏颜色

    /**
     * Titles are pushed on each finished load (KITKAT and later only) and popped by goBack, so
     * going back shows the most recently pushed title; goForward pops nothing.
     */
    private Stack<String> titleHistory = new Stack<String>();
    // 辅助功能指定状态,默认锁屏未开启
    public int accessibilityState = 0;
    /**
     * Written into accessibilityState once the lock tip is launched; ServerConnectedReceiver
     * compares against this value.
     */
    public final int lockTipDelay = 3000;// 已打开辅助功能引导时的状态值
    public final int lockTipTimeout = 4000;

    /**
     * Set to a ProxyWebViewClient in onCreate, so the instanceof branch and the non-null check
     * there both pass.
     */
    private WebViewProxy webViewProxy;
    

    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_js);

        prefs = SettingsStore.getInstance(getApplicationContext());
        // getExtras() must be non-null and URL must be present, because initViews calls
        // url.contains before any null check.
        actCode = getIntent().getExtras().getInt("ActCode");
        url = getIntent().getExtras().getString("URL");
        // Session parameters are added once here to url and srcUrl; reload adds them again to the
        // raw URL extra each time it runs.
        url = appendSessionParams(url);
        type = getIntent().getExtras().getInt("TYPE");
        title = getIntent().getExtras().getString("TITLE");
        srcUrl = getIntent().getExtras().getString("srcUrl");
        srcUrl = appendSessionParams(srcUrl);
        contentType = getIntent().getExtras().getInt("content", 0);
        browser = getIntent().getExtras().getString("browser");
        videoDecode = getIntent().getExtras().getString("videoDecode");
        navColor = getIntent().getExtras().getString("navColor");

        // Used only to decide whether ActCode 21 shows the failure toast.
        widgetOpenAssist = prefs.getString(
                "widget_open_assist", "");

        // Order matters: initViews binds systemWebView, x5ViewStub and errorLayout, which
        // initWebView reads, and webView must exist before the proxy client and JavaScript
        // interface are attached below.
        initViews();

        initWebView();

        registerServerReceiver();
        
        // Any exception here is swallowed, leaving userId null and the share button in its layout
        // state.
        try{
        	// Share starts visible only when the launch URL contains shareType and sharing is not
        	// disabled; onPageStarted checks this again on every navigation.
        	if(!url.contains("shareType") || AppConfig.GetInstance().DISABLE_SHARE){
        		shareButton.setVisibility(View.GONE);
        	}
        	userId = AppUtils.getUserId();
        }catch(Exception e){}
        UrlBuilder ub = new UrlBuilder();
        ub.parse(url);
		String title = ub.getParam("title");
		title = title == null ? "" : URLDecoder.decode(title);
		if(TextUtils.isEmpty(title) && !TextUtils.isEmpty(this.title)){
			title = this.title;
		}
        // ActCode 21 shows the bottom bar whose button opens accessibility settings; the toast
        // only warns that no assist URL is stored, and the page still loads.
        if (actCode == 21) {
            if (TextUtils.isEmpty(widgetOpenAssist)) {
                Toast.makeText(WebViewActivityForJS.this, "内容获取失败，请稍后重试",
                        Toast.LENGTH_LONG)
                        .show();
            } 
            Analytics.submitEvent(this, 370017, userId);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        webViewProxy = new ProxyWebViewClient(this);
        ((ProxyWebViewClient)webViewProxy).setUrl(url);
        if (webViewProxy instanceof ProxyWebViewClient) {
            ProxyWebViewClient pwvc = (ProxyWebViewClient) webViewProxy;
            pwvc.setSrcUrl(srcUrl);
            // When the proxy reports a finished page, the Activity closes 400 ms later, and if
            // neither UIMainActivity nor UIWelcome is active, it starts the main intent so the
            // task still has a screen.
            pwvc.setPageFinishedListener(new PageFinishedListener() {
				
				@Override
				public void onPageFinished() {
					webView.getView().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							WebViewActivityForJS.this.finish();
							if(!UIMainActivity.isRun && !UIWelcome.active)
							{
								Intent intent = CalendarApp.getMainIntent(WebViewActivityForJS.this);
								startActivity(intent);
							}
							
						}
					}, 400);
					
				}
			});
            pwvc.setWebViewClientListener(new WebViewClientListener() {
                @Override
                public void onReceivedTitle(String title) {
                	// Skipped when this Activity was opened from PinterestListActivity; otherwise
                	// the title text is hidden and the jump button shown, with the received title
                	// stored as its tag for pinterestClickListener.
                	if(!getIntent().getExtras().getBoolean("is_from_pinterest_list_activity", false)){//只有非从PinterestListActivity打开的ActivityForJs
	                	//隐藏标题显示用来跳转到pinterest的按钮
	                	titleText.setVisibility(View.GONE);
	                	TextView pinterestTv = (TextView) findViewById(R.id.jump_pinterest);
	                	pinterestTv.setTag(title);
	                	pinterestTv.setVisibility(View.VISIBLE);
	                	pinterestTv.setOnClickListener(pinterestClickListener);
	                	// With no share button on the right, a 16 dp right margin keeps the jump
	                	// button off the screen edge.
	                	if(shareButton.getVisibility() == View.GONE){//右侧没有显示分享按钮时
	                		//设置按钮离屏幕边有点距离
	                		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pinterestTv.getLayoutParams();
	                		params.rightMargin = DensityUtils.dipToPxWithContext(getApplicationContext(), 16);
	                		pinterestTv.setLayoutParams(params);
	                	}
                	}
                }

                @Override
                public void onPageStarted(WebHost webView, String url, Bitmap bitmap) {
                    // Intent-scheme URLs are turned into an Intent and launched. On success the
                    // Activity finishes; if the launch throws it stays open, and a null parsed
                    // intent does nothing.
                    if (IntentUtils.isIntentUrl(url)) {
                        Context context = webView.getContext();
                        Intent intent = IntentUtils.parseIntent(context, url);
                        if (intent != null) {
                            try {
                                context.startActivity(intent);
                                WebViewActivityForJS.this.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Leaving the first page means history exists, so back and home are
                        // enabled early; onPageFinished then sets them from the real history.
                        backButton.setEnabled(true);
                        homeButton.setEnabled(true);
                        
                        // Share visibility follows each new URL, e.g. shareType=2 shows the
                        // button, while shareType=0 or no shareType hides it; a disabled share
                        // always hides it.
                        UrlBuilder ub = new UrlBuilder(url);
                        if (ub.getInt("shareType",0) > 0 && !AppConfig.GetInstance().DISABLE_SHARE) {
                        	shareButton.setVisibility(View.VISIBLE);
                        } else {
                        	shareButton.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onPageFinished(WebHost webView, String s) {
                    // 判断webview是否可以前进和后退，是的话设置相应状态
                    if (webView.canGoBack()) {
                        backButton.setEnabled(true);
                        homeButton.setEnabled(true);
                    } else {
                        backButton.setEnabled(false);
                        homeButton.setEnabled(false);
                    }
                    if (webView.canGoForward()) {
                        forwardButton.setEnabled(true);
                    } else {
                        forwardButton.setEnabled(false);

                    }

                    // Below KITKAT no titles are pushed, so titleHistory stays empty and goBack
                    // leaves the title text unchanged.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        String curTitle = webView.getTitle();
                        if (titleText != null && !TextUtils.isEmpty(curTitle)) {
                            titleHistory.push(curTitle);
                            titleText.setText(curTitle);
                        }
                    }
                }

                @Override
                public void onLoadResource(WebHost webView, String s) {
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebHost webView, String url) {
                    // Returns true for every URL. Apart from these two cases nothing happens here;
                    // a URL containing shareType replaces url, so a later share builds from the
                    // latest page.
                    if (url.toLowerCase().contains("action://share")) {
                        share(webView.getView());
                    } else if (url.contains("shareType")) {
                        WebViewActivityForJS.this.url = url;
                    }
                    return true;
                }
            });

            // The "Android" JavaScript bridge, built on the proxy client, is added only when the
            // system web view is used.
            if(!"tengxun".equalsIgnoreCase(browser)){
                // 添加javascript接口
                BaseJavaScript requestClose = new BaseJavaScript(webView, pwvc);
                webView.addJavascriptInterface(requestClose, "Android");
            }
        }

        if (webViewProxy != null) {
            webView.setWebViewClientProxy(webViewProxy);
        }
        handleIntentExtras();
    }

    /**
     * 添加session id
     */
    private String appendSessionParams(String url) {
        // A null or empty URL, or an empty session id, returns the input unchanged; only the two
        // service host prefixes get parameters. For example, a URL on one of them with no '?' gets
        // "?Sdktype=3&sessionid=" plus the id, and one that already has '?' gets
        // "&Sdktype=3&sessionid=" plus the id.
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(LoginHelper.getSessionId())) {
                if (url.startsWith("http://tq.service.example") || url.startsWith("http://hd.service.example")) {
                    if (url.indexOf("?") != -1) {
                        url += "&Sdktype=3&sessionid=" + LoginHelper.getSessionId();
                    } else {
                        url += "?Sdktype=3&sessionid=" + LoginHelper.getSessionId();
                    }
                }
            }
        }

        return url;
    }

    /**
     * 重新加载url
     */
    public void reload() {
        // Reloads from the original URL extra, not from the current page, so history navigations
        // and a URL saved by shouldOverrideUrlLoading do not affect what loads.
        if (webView != null) {
            String url = getIntent().getExtras().getString("URL");
            url = appendSessionParams(url);
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        // For the X5 engine, the system view is removed and destroyed first, then the stub is
        // inflated once; setting x5ViewStub to null stops a second inflate.
        if ("tengxun".equalsIgnoreCase(browser)) {
            X5WebView.initEnvironment(getApplicationContext());
            //销毁系统内核
            destroyWebView(systemWebView);
            //初始
            if (x5ViewStub != null) {
                x5WebView = (X5WebView) x5ViewStub.inflate().findViewById(R.id.x5_webview);
                webView = x5WebView;
                //避免重复inflate
                x5ViewStub = null;
            }
        } else {
            webView = systemWebView;
        }
        // Only "hard" and "soft" change the layer type; any other value keeps the view's default.
        if(!TextUtils.isEmpty(videoDecode)){
            if(videoDecode.equals("hard")){
                webView.getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else if(videoDecode.equals("soft")){
                webView.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        webView.initSettings();
        // Any download is handed to ProxyWebViewClient.startDownload and the Activity then closes.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                ProxyWebViewClient.startDownload(url,WebViewActivityForJS.this);
                finish();
            }
        });

        // With no active network the page is not loaded and homeUrl stays null, so the home button
        // does nothing; the error layout becomes clickable and retries from onClick.
        if (NetworkUtils.getActiveNetwork(this) == null) {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setOnClickListener(this);
            errorText.setText(R.string.no_net_error_tip);
        } else {
            errorLayout.setVisibility(View.GONE);
            homeUrl = url;
             if(homeUrl != null){
                Log.e("url", homeUrl);
            }
            webView.loadUrl(homeUrl);
        }

    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_txt);

        systemWebView = (SystemWebView) findViewById(R.id.sys_webview);
        x5ViewStub = (ViewStub) findViewById(R.id.vs_x5_webview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        backButton = (ImageView) findViewById(R.id.browser_backward);
        forwardButton = (ImageView) findViewById(R.id.browser_forward);
        refreshButton = (ImageView) findViewById(R.id.browser_refresh);
        homeButton = (ImageView) findViewById(R.id.browser_home);
        titleLayout = (ExpandableLinearLayout) findViewById(R.id.title);
        // Original heights of 50 dp for the title bar and 42 dp for the toolbar are passed to
        // ExpandableLinearLayout.
        titleLayout.setOriginalHeight(DensityUtils.dipToPx(50));
        toolbarLayout = (ExpandableLinearLayout) findViewById(R.id.toolbar);
        toolbarLayout.setOriginalHeight(DensityUtils.dipToPx(42));
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        actionButton = (Button) findViewById(R.id.btn);

        actionButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);
        homeButton.setEnabled(false);
        errorLayout = findViewById(R.id.error_layout);
        errorText = (TextView) findViewById(R.id.error_text);
        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(this);

        // The toolbar is hidden for URLs containing infoFrom or when the content extra is 3.
        if(url.contains("infoFrom") || contentType == 3){
            toolbarLayout.setVisibility(View.GONE);
        }
        
        //设置导航栏颜色
        if(!TextUtils.isEmpty(navColor)){
        	// Color.parseColor throws on an unrecognised string; the exception is logged and the
        	// title bar keeps its layout background.
        	try {
        		int color = Color.parseColor(navColor);
        		titleLayout.setBackgroundColor(color);
        	} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    private void handleIntentExtras(){
        try {
            Intent intent = getIntent();
            // The push exposure event is sent only when the submit extra is true; push_type
            // defaults to 0 and push_label may be null.
            if (intent.getBooleanExtra("submit", false)) {
                // 统计曝光数据
                int pushType = intent.getIntExtra("push_type", 0);
                String pushLabel = intent.getStringExtra("push_label");
                PushHelper.submitPushEvent(this, pushType, pushLabel);
            }

            if (intent.getBooleanExtra("WIDGET_STAGNATION_SHOW_GUIDE_EVENT", false)) {
                Analytics.submitEvent(this, 370013);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack: {
                // For content type 3 the title back button walks web history like the back key;
                // otherwise it closes at once.
                if (contentType == 3) {
                    onBack();
                } else {
                    this.finish();
                    if(!UIMainActivity.isRun && !UIWelcome.active)
                    {
                        Intent intent = CalendarApp.getMainIntent(this);
                        startActivity(intent);
                    }
                }
            }
            break;
            case R.id.error_layout: {
                // Retry checks the network again; on success it loads the raw URL extra, without
                // session parameters, and does nothing if that extra is null.
                if (NetworkUtils.getActiveNetwork(this) == null) {
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.setOnClickListener(this);
                    errorText.setText(R.string.no_net_error_tip);
                } else {
                    errorLayout.setVisibility(View.GONE);
                    String url = getIntent().getStringExtra("URL");
                    if (url != null) {
                        webView.loadUrl(url);
                    }
                }
            }
            break;
            case R.id.share :
                share(v);
                break;

            case R.id.browser_backward: {
                goBack();
            }
            break;
            case R.id.browser_forward: {
                goForward();
            }
            break;
            case R.id.browser_refresh: {
                // The same button stops a load in progress or reloads the current page, depending
                // on loading.
                if (loading) {
                    webView.stopLoading();
                } else {
                    webView.reload();
                }
            }
            break;
            case R.id.browser_home: {
                // Home is disabled right after loading homeUrl and enabled again by the next page
                // start or by history in onPageFinished.
                if (homeUrl != null) {
                    webView.loadUrl(homeUrl);
                }
                homeButton.setEnabled(false);
            }
            break;
            case R.id.btn: {
                openAccessibilityService();
                Analytics.submitEvent(this, 370016, userId);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The share URL is built from the current url; tagId is appended only when both are non-empty.
     * An exception leaves shareUrl null, which is still passed to the popup.
     */
    private void share(View v){
        String shareUrl = null;
        try{
            String tagId = WebViewActivityForJS.this.getIntent().getStringExtra("tagId");
            shareUrl = buildShareUrl(url);
            if(!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(tagId)){
                shareUrl += "&tagId="+tagId;
            }
        } catch (Exception e){}
        SharePopupWindow.showForUrl(v, shareUrl);
    }

    /**
     * 打开辅助功能
     */
    private void openAccessibilityService() {
        // Acts only on API 16 and later when accessibility is off: it opens the settings, and 500
        // ms later it launches LockTipOperationActivity through LockTipLauncher and marks
        // accessibilityState with lockTipDelay.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN
                && !AccessibilityUtils.isAccessibilityEnabled(WebViewActivityForJS.this)) {
            try {
                // 开启引导引导
                MyAccessibility.openSettings(WebViewActivityForJS.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(WebViewActivityForJS.this,
                                LockTipOperationActivity.class);
                        intent.putExtra("MOBILE_PHONE_SYSTEM_TYPE", 700);
                        LockTipLauncher.start(WebViewActivityForJS.this, intent);
                        accessibilityState = lockTipDelay;

                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }

    /**
     * Copies selected query values onto the fixed share endpoint in a set order: id as shareId,
     * model as shareModel, title, a positive shareType, city, cityName, then each key listed in
     * shareExtend. For example, id=7&shareType=2&shareExtend=a,b&a=1 adds
     * &shareId=7&shareType=2&a=1, and the absent key b is skipped.
     */
    private static String buildShareUrl(String url){
        String s = "http://tq.service.example/api/?act=116";
        UrlBuilder ub = new UrlBuilder(url);

        String param = ub.getParam("id");
        if (!isBlank(param)) {
            s += "&shareId=" + param;
        }

        param = ub.getParam("model");
        if(!isBlank(param)){
            s += "&shareModel=" + param;
        }

        param = ub.getParam("title");
        if(!isBlank(param)){
            s += "&title=" + param;
        }

        int shareType = ub.getInt("shareType", 0);
        if(shareType > 0){
            s += "&shareType=" + shareType;
        }

        param = ub.getParam("city");
        if(!isBlank(param)){
            s += "&city=" + param;
        }

        param = ub.getParam("cityName");
        if(!isBlank(param)){
            s += "&cityName=" + param;
        }

        String shareExtend = ub.getParam("shareExtend");
        if(!isBlank(shareExtend)){
            for(String key : shareExtend.split(",")){
                param = ub.getParam(key);
                if(!isBlank(param)){
                    s += "&" + key + "=" + param;
                }
            }
        }
        return s;
    }

    private static boolean isBlank(String src){
        // Only null or zero length counts as blank; a whitespace-only value is still copied.
        return src == null || src.length() <= 0;
    }

    /**
     * 响应系统“返回”事件
     */
    private void onBack() {
        // Finishes only when the web view has no history left, starting the main intent if no main
        // or welcome screen is running.
        if (!goBack()) {
            this.finish();
            if(!UIMainActivity.isRun && !UIWelcome.active)
            {
                Intent intent = CalendarApp.getMainIntent(this);
                startActivity(intent);
            }
        }
    }

    private boolean goBack() {
        // Returns true when a history step was taken. Forward is enabled at once, because going
        // back always leaves a page ahead.
        if (webView.canGoBack()) {
            progressBar.setVisibility(View.GONE);
            webView.goBack();
            forwardButton.setEnabled(true);
            if (webView.canGoBack()) {
                backButton.setEnabled(true);
            } else {
                backButton.setEnabled(false);
            }
            if (!titleHistory.isEmpty()) {
                String title = titleHistory.pop();
                titleText.setText(title);
            }
            return true;
        }
        return false;

    }

    private boolean goForward() {
        boolean ret = false;
        // Mirrors goBack without touching titleHistory; the title updates when onPageFinished
        // pushes the new page title.
        if (webView.canGoForward()) {
            progressBar.setVisibility(View.GONE);
            webView.goForward();
            backButton.setEnabled(true);
            if (webView.canGoForward()) {
                forwardButton.setEnabled(true);
            } else {
                forwardButton.setEnabled(false);
            }
            ret = true;
        }
        return ret;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            // The back key is always consumed; the system default back handling never runs.
            case KeyEvent.KEYCODE_BACK:
                onBack();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        try {
            // The receiver is set to null after unregistering, so a second pass skips it; failures
            // are logged rather than thrown so the web view is still destroyed.
            if (this.serverConnectedReceiver != null) {
                unregisterReceiver(serverConnectedReceiver);
                serverConnectedReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        destroyWebView(webView);
        super.onDestroy();
    }

    //避免webview导致的内存泄露
    private void destroyWebView(WebHost webView) {
        //webview内存泄露
        FrameLayout view = (FrameLayout) findViewById(R.id.layout);
        // The view is removed from its R.id.layout container before destroy; initWebView also
        // calls this on the system view when X5 replaces it.
        if (view != null) {
            view.removeView(webView.getView());
        }

        webView.destroy();
    }

    private Handler loadHandler = new Handler() {
        public void handleMessage(Message msg) {
            UrlBuilder builder = new UrlBuilder(url);
            builder.removeParam("act");
            builder.removeParam("sact");
            webView.loadUrl(builder.toString());
        }
    };

    /**
     * serverConnectedReceiver is set by its field initializer before onCreate, so this check
     * passes and the receiver is registered.
     */
    private void registerServerReceiver() {
        if (serverConnectedReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("OneKeySetAdapter.ACTION_SERVER_CONNECTED");
            registerReceiver(serverConnectedReceiver, filter);
        }
    }

    private class ServerConnectedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the server-connected action, and only while accessibilityState equals
            // lockTipDelay, that is, after the lock tip was launched.
            if (intent != null && "OneKeySetAdapter.ACTION_SERVER_CONNECTED".equals(intent.getAction())) {
                try {
                    if (lockTipDelay == accessibilityState) {
                        AccessibilityUtils.isAccessibilityEnabled(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private ServerConnectedReceiver serverConnectedReceiver = new ServerConnectedReceiver();

    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }

        // The close receiver is registered only while resumed and removed in onPause, so a close
        // broadcast sent while paused is not received.
        IntentFilter filter = new IntentFilter("js_request_close_activity");
        registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
        }

        unregisterReceiver(closeReceiver);
    }

    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    
    private View.OnClickListener pinterestClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag holds the title received by onReceivedTitle. Only a string starting with
			// http (any case) opens PinterestListActivity with that string and navColor, and this
			// Activity then finishes.
			if (v.getTag() != null && (v.getTag() instanceof String)) {
				String title = (String) v.getTag();
				if (title.toLowerCase().startsWith("http")) {
					Analytics.submitEvent(WebViewActivityForJS.this, 470013);
					Intent intent = new Intent(WebViewActivityForJS.this, PinterestListActivity.class);
	        		intent.putExtra(PinterestListActivity.urlExtra, title);
	        		intent.putExtra("navColor", navColor);
	        		startActivity(intent);
					finish();
				}
			}
		}
	};


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and data are passed on; resultCode goes to the superclass alone.
        webView.handleActivityResult(requestCode, data);
    }
}
