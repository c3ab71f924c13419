/*
 * Starts QQ, WeChat and Weibo authorization and turns a successful result into
 * LoginDispatcher.dispatchLogin. The SDK clients and the QQ listener live in static fields, so
 * init must run before loginQQ or loginWeixin, and setupLoginCallbacks before loginQQ. QQ and
 * Weibo results arrive only through handleActivityResult and handleWeiboActivityResult.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.dalneno.common.util.HandlerUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 登录页的第三方登录：QQ（type 2）、微信（3，结果经 WXEntryActivity 返回）、微博（4）
 */
public class ThirdPartyLogin {

	private static IWXAPI wxApi;
	private static Tencent tencent;
	private static SsoHandler ssoHandler;
	private static IUiListener qqListener;

	public static void init(Context context) {
		wxApi = WXAPIFactory.createWXAPI(context, LoginConfig.wxAppId, true);
		wxApi.registerApp(LoginConfig.wxAppId);
		tencent = Tencent.createInstance(LoginConfig.qqAppId, context);
	}

	/**
	 * The listener captures this activity, handler and dialog; calling again replaces it, so later
	 * QQ results go to the newest one.
	 */
	public static void setupLoginCallbacks(final Activity activity, final Handler handler, final ProgressDialog progressDialog) {
		qqListener = new IUiListener() {
			@Override
			public void onComplete(Object response) {
				try {
					JSONObject json = (JSONObject) response;
					// A response that is not a JSONObject or lacks access_token or openid is
					// caught and dropped without a message.
					login(activity, handler, progressDialog, json.getString("access_token"), json.getString("openid"), 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(UiError error) {
				Toast.makeText(activity, error.errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
			}
		};
	}

	private static void login(final Activity activity, final Handler handler, final ProgressDialog progressDialog,
							  final String token, final String uid, final int type) {
		// Posts first so progressDialog.show runs on the handler's thread, then moves the request
		// to the background because LoginDispatcher must run off the UI thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.show();
				HandlerUtil.runInBackground(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject();
							json.put("accesstoken", token);
							json.put("uid", uid);
							json.put("code", "");
							LoginDispatcher.dispatchLogin(activity, handler, progressDialog, json, type);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	public static void loginQQ(Activity activity) {
		tencent.login(activity, "all", qqListener);
	}

	public static void loginWeixin(Activity activity) {
		// Without the WeChat app installed, only a toast is shown and no request is sent.
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(activity, "您尚未安装微信", Toast.LENGTH_LONG).show();
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "dian91_login";
		wxApi.sendReq(req);
	}

	public static void loginWeibo(final Activity activity, final Handler handler, final ProgressDialog progressDialog) {
		ssoHandler = new SsoHandler(activity);
		ssoHandler.authorize(new WbAuthListener() {
			@Override
			public void onSuccess(Oauth2AccessToken token) {
				// A token that is not session-valid is ignored: no toast and no dialog.
				if (token.isSessionValid()) {
					login(activity, handler, progressDialog, token.getToken(), token.getUid(), 4);
				}
			}

			@Override
			public void cancel() {
			}

			@Override
			public void onFailure(WbConnectErrorMessage errorMessage) {
				Toast.makeText(activity, "微博登录失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 人人、腾讯微博（loginMode 2）没有接入的SDK */
	public static void loginByPlatform(Activity activity, int platform) {
		// platform is not used; every call shows the same toast.
		Toast.makeText(activity, "暂不支持该登录方式", Toast.LENGTH_SHORT).show();
	}

	public static void loginBaidu(Activity activity) {
		loginByPlatform(activity, 0);
	}

	public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with request code 11101 and RESULT_OK are passed on, and only after init
		// has created the client.
		if (requestCode == 11101 && resultCode == Activity.RESULT_OK && tencent != null) {
			tencent.handleLoginData(data, qqListener);
		}
	}

	public static void handleWeiboActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded whatever the request code, once loginWeibo has created the handler.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
