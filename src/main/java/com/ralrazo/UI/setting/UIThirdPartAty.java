/*
 * Starts a third-party login from a transparent activity, chosen by the "param_account_type"
 * extra: 2 for QQ, 3 for WeChat, 4 for Weibo, and any other value finishes at once. onCreate first
 * sets up SDK clients according to LoginConfig.loginMode, because the login methods use them. QQ
 * and Weibo results return through onActivityResult to the SDK handlers. Their listeners then show
 * the progress dialog and pass the token and uid as JSON to LoginDispatcher.login on a background
 * thread. The WeChat path sends its request and finishes right away.
 */
package com.ralrazo.UI.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.vellano.account.login.AccountManager;
import com.vellano.account.login.LoginConfig;
import com.vellano.account.login.LoginDispatcher;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录
 *
 */
public class UIThirdPartAty extends UIBaseAty {
	private IWXAPI wxApi;
	private SsoHandler ssoHandler;
	
	private Tencent tencent;
	private TencentLoginListener tencentListener;
	private Handler handler = new Handler();
	/**
	 * Created only when loginMode is 1; the same instance is handed to both listeners and on to
	 * LoginDispatcher.
	 */
	public ProgressDialog progressDialog;
	/**
	 * The extra defaults to 0, which takes the default branch and closes the activity.
	 */
	private int accountType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FrameLayout mLayout = new FrameLayout(this);
		mLayout.setId(R.id.flContent);
		mLayout.setBackgroundResource(R.color.transparent);
		
		setContentView(mLayout);
		getWindow().getDecorView().setBackgroundResource(R.color.transparent);
		//注册微信登录
		if(LoginConfig.loginMode != 0){
			wxApi = WXAPIFactory.createWXAPI(this, LoginConfig.wxAppId);  
			wxApi.registerApp(LoginConfig.wxAppId);
			//注册QQ登录
			if(LoginConfig.loginMode == 1){
				progressDialog = AccountManager.getInstance().createLoadingDialog(this);
				progressDialog.setMessage(getString(R.string.account_login_loading));
				progressDialog.setCancelable(true);
				tencent = Tencent.createInstance(LoginConfig.qqAppId, this);
				tencentListener = new TencentLoginListener(this, handler, progressDialog);
			}
		}

		accountType = getIntent().getIntExtra("param_account_type", 0);
		switch(accountType){
		case 2:
			loginQq();
			break;
		case 3:
			loginWeixin();
			break;
		case 4:
			loginWeibo();
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * If a QQ session is already valid, this logs out instead of starting a new login.
	 */
	private void loginQq(){
		if(!tencent.isSessionValid()){
			tencent.login(this, "all", tencentListener);
		}else{
			tencent.logout(this);
		}
	}

	private void loginWeixin(){
		// Without the WeChat app a toast is shown and the activity stays open.
		if(!wxApi.isWXAppInstalled()){
			Toast.makeText(this, "您尚未安装微信", Toast.LENGTH_LONG).show();
		}else{
			try{
				final SendAuth.Req req = new SendAuth.Req();  
				req.scope = "snsapi_userinfo";  
				req.state = "dian91_login";   
				wxApi.sendReq(req);
				// The activity closes right after sending, so the WeChat response is not handled
				// in this class.
				finish();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private void loginWeibo() {
		try {
			// The SSO handler belongs to this activity, and its result reaches authorizeCallBack
			// through onActivityResult.
			ssoHandler = new SsoHandler(this);
			ssoHandler.authorize(new WeiboLoginListener(this, handler,
					progressDialog));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//腾讯处理qq登录信息
		if (LoginConfig.loginMode == 1) {
			if (requestCode == 11101) {
				if (resultCode == -1) {
					try {
						tencent.handleLoginData(data, tencentListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			super.onActivityResult(requestCode, resultCode, data);

			try {
				if (ssoHandler != null) {
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Turns a Weibo authorization result into a login with account type 4, or closes the activity
	 * on cancel or failure.
	 */
	static class WeiboLoginListener implements WbAuthListener{
		private Activity activity;
		private Handler handler;
		private ProgressDialog progressDialog;
		
		public WeiboLoginListener(Activity activity, Handler handler, ProgressDialog progressDialog) {
			this.activity = activity;
			this.handler = handler;
			this.progressDialog = progressDialog;
		}

		@Override
		public void onSuccess(final Oauth2AccessToken accessToken) {
			if (handler != null) {
				// An invalid session shows a toast but, unlike cancel and failure, leaves the
				// activity open.
				if (accessToken.isSessionValid()) {
					// The dialog is shown through the handler, which was created on the activity's
					// thread. The network login then runs via runInBackground.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							progressDialog.show();
							final String token = accessToken.getToken();
							final String uid = accessToken.getUid();
							HandlerUtil.runInBackground(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject json = new JSONObject();
										json.put("accesstoken", token);
										json.put("uid", uid);
										json.put("code", "");
										// 登录
										LoginDispatcher.login(activity, handler, progressDialog, json, 4, null);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					});
				} else {
					Toast.makeText(activity, "登录异常", Toast.LENGTH_LONG).show();
				}			
			}
		}

		@Override
		public void cancel() {
			activity.finish();
		}

		@Override
		public void onFailure(WbConnectErrorMessage msg) {
			activity.finish();
		}
	}
	
	/**
	 * Turns a QQ login result into a login with account type 2, closing the activity on error or
	 * cancel.
	 */
	static class TencentLoginListener implements IUiListener{
		private Activity activity;
		private Handler handler;
		private ProgressDialog progressDialog;
		
		public TencentLoginListener(final Activity activity, final Handler handler, ProgressDialog progressDialog) {
			this.activity = activity;
			this.handler = handler;
			this.progressDialog = progressDialog;
		}

		@Override
		public void onComplete(Object arg0) {
			if (handler != null) {
				// The result is cast to JSONObject. If openid or access_token is missing, the
				// JSONException is printed after the dialog was shown, and no login call is made.
				final JSONObject json = (JSONObject) arg0;
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							progressDialog.show();
							final String uid = json.getString("openid");
							final String accesstoken = json.getString("access_token");
							HandlerUtil.runInBackground(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject json = new JSONObject();
										json.put("accesstoken", accesstoken);
										json.put("uid", uid);
										json.put("code", "");
										// 登录
										LoginDispatcher.login(activity, handler, progressDialog, json, 2, null);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

		@Override
		public void onError(UiError arg0) {
			// Shows the SDK's error message and closes the activity, the same way onCancel does.
			Toast.makeText(activity, arg0.errorMessage, Toast.LENGTH_SHORT).show();
			activity.finish();
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity, "取消操作", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
		
	}
}
