/*
 * Login screen that restores the saved user name and password into the inputs and offers register
 * and forgot-password entries. On submit it checks connectivity and non-empty input, then hands
 * the credentials to LoginDispatcher on a background thread, together with the handler and
 * progress dialog. LoginConfig.loginMode decides which third-party buttons are shown and wired: 0
 * hides them all, 1 gives a reduced set and 2 the full set. The same mode decides whether phone
 * numbers get their own login path. onResume closes the screen when config failed to initialize or
 * when a logged-in user may not see it, and onDestroy releases the dispatcher.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solvelia.account.R;
import com.dalneno.common.util.HandlerUtil;
import com.dalneno.common.util.NetworkUtils;

/**
 * 登录页面
 */
public class MainActivity extends Activity {
	
	/**
	 * Passed to LoginDispatcher and ThirdPartyLogin. It must be created in initViews before
	 * initThirdPartyLogin hands it on, and the call order in onCreate ensures this.
	 */
	public ProgressDialog progressDialog ;
	private EditText userNameInput;
	private EditText passwordInput;
	/**
	 * Bound to the main thread at construction; the background login code receives it for posting
	 * results back.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activty);
		initViews();
		initThirdPartyLogin();
	}
	
	private void initViews(){
		progressDialog = AccountManager.getInstance().createProgressDialog(this);
		progressDialog.setMessage(getString(R.string.account_login_loading));
		progressDialog.setCancelable(true);
		
		userNameInput = (EditText) findViewById(R.id.input_user_name);
		passwordInput = (EditText) findViewById(R.id.input_password);
		
		// Values kept from a previous login prefill the form.
		String userName = AccountHelper.getSavedUserName(this);
		String password = AccountHelper.getSavedPassword(this);
		if(!TextUtils.isEmpty(userName)){
			userNameInput.setText(userName);
		}
		// Phone login is on in mode 2 or when phoneLoginEnabled is set; the same condition picks
		// the dispatch path at submit.
		if(LoginConfig.loginMode == 2 || LoginConfig.phoneLoginEnabled){
			userNameInput.setHint("手机号\\91账号");
		}
		userNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the user name also forgets the saved password, so no stored password is
				// left behind once the name is erased.
				if(TextUtils.isEmpty(s.toString())){
					AccountHelper.saveUserName(MainActivity.this, null);
					AccountHelper.savePassword(MainActivity.this, null);
				}
			}
		});
		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s.toString())){
					AccountHelper.savePassword(MainActivity.this, null);
				}
			}
		});
		// Only a non-empty saved password is filled in, so the prefill never reaches the watcher's
		// clearing branch.
		if(!TextUtils.isEmpty(password)){
			passwordInput.setText(password);
		}
		
		findViewById(R.id.top_pannel_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.top_pannel_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, RegisterOrBindActivity.class);
				// The type extra tells RegisterOrBindActivity which entry opened it: 0 here for
				// register, 2 from forgot-password.
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, RegisterOrBindActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.submit_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked before the inputs, so when offline the progress dialog
				// is never shown.
				if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
					Toast.makeText(getApplicationContext(), R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
					return;
				}
				final String userName = userNameInput.getText().toString();
				final String password = passwordInput.getText().toString();
				if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)){
					Toast.makeText(getApplicationContext(), R.string.account_input_right_info, Toast.LENGTH_SHORT).show();
				}else{
					// Shown on the UI thread before the background work starts; the dispatcher
					// receives the dialog along with the handler.
					progressDialog.show();
					HandlerUtil.runInBackground(new Runnable() {
						@Override
						public void run() {
							// With phone login on, a name that isPhoneNumber accepts goes to
							// loginByPhone and any other name, such as one with letters, goes to
							// loginByAccount. With phone login off, login() handles every input.
							if(LoginConfig.loginMode == 2 || LoginConfig.phoneLoginEnabled){
								if(AccountHelper.isPhoneNumber(userName)){
									LoginDispatcher.loginByPhone(MainActivity.this, handler, progressDialog, userName, password);
								}else{
									LoginDispatcher.loginByAccount(MainActivity.this, handler, progressDialog, userName, password);
								}
							}else{
								LoginDispatcher.login(MainActivity.this, userName, password, handler, progressDialog);
							}
						}
					});
				}
			}
		});
		
		//第三方登录
		if(LoginConfig.loginMode == 0){
			// In mode 0 the whole third-party panel is hidden, and initThirdPartyLogin also skips
			// ThirdPartyLogin.init.
			findViewById(R.id.other_login_pannel).setVisibility(View.GONE);
		}else if(LoginConfig.loginMode == 1){
			// Mode 1 hides Baidu and the "more" section, leaving QQ, WeChat and Weibo; Weibo here
			// uses a flow that takes the handler and dialog.
			findViewById(R.id.login_baidu).setVisibility(View.GONE);
			findViewById(R.id.login_more_textview).setVisibility(View.GONE);
			findViewById(R.id.login_more_container).setVisibility(View.GONE);
			
			findViewById(R.id.login_qq).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ThirdPartyLogin.loginQQ(MainActivity.this);
				}
			});
			findViewById(R.id.login_wx).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ThirdPartyLogin.loginWeixin(MainActivity.this);
				}
			});
			findViewById(R.id.lgoin_weibo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ThirdPartyLogin.loginWeibo(MainActivity.this, handler, progressDialog);
				}
			});	
			
		}else if(LoginConfig.loginMode == 2){
			findViewById(R.id.login_qq).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ThirdPartyLogin.loginQQ(MainActivity.this);
				}
			});
			findViewById(R.id.login_wx).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ThirdPartyLogin.loginWeixin(MainActivity.this);
				}
			});
			findViewById(R.id.lgoin_weibo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mode 2 sends Weibo, Renren and QQ Weibo through loginByPlatform, each with
					// the platform number shown in its call.
					ThirdPartyLogin.loginByPlatform(MainActivity.this, 4);
				}
			});
			findViewById(R.id.login_more_textview).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The extra platforms stay hidden until this link is tapped; the link then
					// hides itself.
					v.setVisibility(View.GONE);
					findViewById(R.id.login_more_container).setVisibility(View.VISIBLE);
				}
			});	
			findViewById(R.id.login_renren).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ThirdPartyLogin.loginByPlatform(MainActivity.this, 8);
				}
			});
			findViewById(R.id.login_qq_weibo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ThirdPartyLogin.loginByPlatform(MainActivity.this, 7);
				}
			});
			findViewById(R.id.login_baidu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ThirdPartyLogin.loginBaidu(MainActivity.this);
				}
			});	
		}
				
		//服务协议和隐私条例
		if(!TextUtils.isEmpty(LoginConfig.serviceInfoUrl) && !TextUtils.isEmpty(LoginConfig.privacyInfoUrl)){
			// The agreement links appear only when both URLs are set; if only one is configured,
			// neither is shown.
			findViewById(R.id.login_info).setVisibility(View.VISIBLE);
			findViewById(R.id.login_service_info).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, RegisterInfoActivity.class);
					intent.putExtra("url", LoginConfig.serviceInfoUrl);
					intent.putExtra("title", getString(R.string.login_service_info));
					startActivity(intent);
				}
			});
			findViewById(R.id.login_privacy_info).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, RegisterInfoActivity.class);
					intent.putExtra("url", LoginConfig.privacyInfoUrl);
					intent.putExtra("title", getString(R.string.login_privacy_info));
					startActivity(intent);
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//如果禁止进入当前页面且已经登录就结束activity
		if(AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isLoginPageAllowed(this)){
			finish();
		}
		//如果没有初始化成功，提示并结束页面
		if(!LoginConfig.initialized){
			// Without successful initialization the screen always closes, whatever else is set.
			Toast.makeText(getApplicationContext(), "处理异常，请稍后尝试", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	
	private void initThirdPartyLogin(){
		if(LoginConfig.loginMode != 0){
			// Modes 1 and 2 also register callbacks with the handler and dialog; any other
			// non-zero mode only initializes.
			ThirdPartyLogin.init(getApplicationContext());
			if(LoginConfig.loginMode == 1 || LoginConfig.loginMode == 2){
				ThirdPartyLogin.setupLoginCallbacks(this, handler, progressDialog);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Mode 1 passes the result to ThirdPartyLogin before super and to the Weibo handler after
		// it.
		if(LoginConfig.loginMode == 1){
			ThirdPartyLogin.handleActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
			ThirdPartyLogin.handleWeiboActivityResult(requestCode, resultCode, data);
		}
		// Mode 2 forwards results to the general handler before super and has no Weibo step.
		if(LoginConfig.loginMode == 2){
			ThirdPartyLogin.handleActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Follows super.onDestroy and matches the dispatch calls in the submit handler, which hand
		// this activity to LoginDispatcher.
		LoginDispatcher.release();
	}
}
