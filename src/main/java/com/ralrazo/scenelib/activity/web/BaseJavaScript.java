/*
 * Bridges calls from page script into the app: navigation requests are posted as messages to a
 * Handler, so the WebHost is only driven from that Handler's thread. Message 0 lets the
 * ProxyWebViewClient claim a URL before the host loads it, and message 1 loads directly. Login,
 * share and download entry points are exposed as JavaScript interfaces. Login reloads the current
 * page through loadUrl after rebuilding its query with setEventsUrlParam, so each reload carries a
 * fresh timestamp, token, session id and checkcode.
 */
package com.ralrazo.scenelib.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.vellano.account.login.model.AccountInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.scenelib.activity.view.WebHost;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.nd.android.snsshare.ShareChannel;
import com.nd.android.snsshare.ShareContent;
import com.nd.android.snsshare.ShareManager;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.net.http.UrlBuilder;
import com.nd.calendar.util.DensityUtils;

public class BaseJavaScript implements JavaScriptIFC {
	/**
	 * Handler() binds to the looper of the thread that constructs this object; script calls arrive
	 * on another thread, so every host.loadUrl here goes through this Handler.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://执行url
				// The url handler gets first chance; only when it returns false is a non-empty URL
				// loaded in the host.
				if (!urlHandler.handleUrl(host, msg.obj.toString())) {
					String url = msg.obj.toString();
					if (!TextUtils.isEmpty(url)) {
						host.loadUrl(url);
					}
				} 
				break;
			case 1://刷新
				// Refresh skips the url handler and loads the given string as is.
				host.loadUrl(msg.obj.toString());
				break;
			default:
				break;
			}
		}

	};

	protected WebHost host;
	private ProxyWebViewClient urlHandler;

	public BaseJavaScript(WebHost host, ProxyWebViewClient urlHandler) {
		this.host = host;
		this.urlHandler = urlHandler;
	}

	/**
	 * 通过执行url打开页面
	 */
	public void loadUrl(String url) {
		Message message = Message.obtain();
		message.what = 0;
		message.obj = url;
		messageHandler.sendMessage(message);
	}

	/**
	 * Toast提示
	 */
	@SuppressLint("ShowToast")
	public void showToast(String text) {
		if (text != null) {
			Toast.makeText(host.getContext(), text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 刷新当前网页
	 */
	public void refresh(String url) {
		Message message = Message.obtain();
		message.what = 1;
		message.obj = url;
		messageHandler.sendMessage(message);
	}
	/**
	 * 惠代码：登录
	 */
	@android.webkit.JavascriptInterface
	public void HdLogin(){
		final Context context = host.getContext();
		// When not logged in, the reload only happens in the success callback; a failed login
		// leaves the page unchanged.
		if (!LoginHelper.isLoggedIn()) {
			LoginHelper.login(context, new LoginHelper.LoginCallback() {
				
				@Override
				public void success(AccountInfo info, boolean isNewUser) {
					String oldUrl = host.getUrl();
					reload(host.getContext(), oldUrl);
					showToast("登录成功");
					
				}
				
				@Override
				public void fail(int reason) {
					
				}
			});
		} else {
			String oldUrl = host.getUrl();
    		reload(host.getContext(), oldUrl);
			showToast("已登录");
		}
	}
	
	/**
	 * Goes through loadUrl, not host.loadUrl, so the rebuilt URL still passes the url handler and
	 * runs on the Handler's thread.
	 */
	private void reload(Context context ,String url){
		UrlBuilder url1 = new UrlBuilder(url);
		setEventsUrlParam(url1, context);
		loadUrl(url1.toString());
	}
	
	public static void setEventsUrlParam(UrlBuilder builder, Context context){
		int apptype = 1;
		builder.addParam("sdktype", String.valueOf(apptype));
		// One time value feeds both the timestamp param and the checkcode input, so the two match
		// for the same request.
		long time = System.currentTimeMillis();
		builder.addParam("timestamp", "" + time);
		builder.addParam("token", TimeFormatter.getInstance().getToken());
		if(LoginHelper.getSession() != null){
			builder.addParam("sessionid",LoginHelper.getSessionId());
		} else{
			// With no session the param is still sent, with an empty value.
			builder.addParam("sessionid", "");
		}
		builder.addParam("checkcode",DensityUtils.signParam(AppConstants.PLATFORM  
				+ "4" + AppConstants.APP_KEY + Analytics.getChannel(context) + 
				"115" + time + "YOUR_CHECKCODE_SALT", false));
		
	}
	

	/**
	 * 惠代码：分享
	 * @param type 0：弹出分享窗口；1～5：直接使用对应渠道分享
	 * @param title 描述
	 * @param imageUrl 封面图
	 * @param url 链接地址
	 */
	@android.webkit.JavascriptInterface
	public void HdShare(int type, String name, String title, String imageUrl, String url){	
		Context context = host.getContext();
		ShareContent content = ShareContent.create(name, title, imageUrl, url);
		ShareChannel.ShareListener listener = new ShareChannel.ShareListener() {

			@Override
			public void onComplete() {
			}
		};
		// init runs on every call, before any channel lookup or popup.
		ShareManager.init(context);
		// Type 0, and any value outside 1 to 5, shows the share popup anchored on the host view.
		switch (type) {
		case 0:
			SharePopupWindow.showForContent(host.getView(), content);
			break;
		case 1:
			ShareManager.getChannelOne(context).share(content, listener);
			break;
		case 2:
			ShareManager.getChannelTwo(context).share(content, listener);
			break;
		case 3:
			ShareManager.getChannelThree(context).share(content, listener);
			break;	
		case 4:
			ShareManager.getChannelFour(context).share(content, listener);
			break;
		case 5:
				ShareManager.getChannelFour(context).share(content, listener);
			break;
		default:
			SharePopupWindow.showForContent(host.getView(), content);
			break;
		}
	}
	
	/**
	 * 惠代码：cact为9时打开提交页面，否则按下载地址处理
	 * @param downurl 下载或提交路径
	 */
	@android.webkit.JavascriptInterface
	public void HdDownApp(String name , String packagename , String versionname , String icon , String downurl){
		final Context context = host.getContext();		
		int intcAct = JumpUrlControl.getCAct(new UrlBuilder(downurl));
		// For cact 9 the URL becomes an activity intent marked with the submit extra, and nothing
		// happens if no intent is produced; any other value sends the URL to the download path.
		if (intcAct == 9) {
			Intent intent = JumpUrlControl.getActionIntent(context, downurl);
			if(intent != null){
				intent.putExtra("submit", true);
				// NEW_TASK lets the start succeed when the host context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}							
		} else {
			Log.i("BaseJavaScript", "downUrl ="+downurl);
			ProxyWebViewClient.downloadApp(downurl, context);
		}
	}
	
	/**
	 * Link 外部链接
	 */
	public void startActivity(String url) {
		// Any failure, such as no app handling the URI, is caught and only printed.
		try {
			Context context = host.getContext();

			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
