package com.vellano.account.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vellano.account.login.model.AccountInfo;

import org.json.JSONObject;

/**
 * 当前登录账号，资料以JSON保存在 SharedPreferences "vellano_account"（其余成员由账号模块补充）。
 */
public class AccountManager {

	private static final String PREFS_NAME = "vellano_account";
	private static final String KEY_ACCOUNT = "account";

	/** 账号模块保存头像图片的目录，init 时设定 */
	public static String headImageDir;

	private static AccountManager instance;

	private Context context;
	private AccountInfo accountInfo;

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * 读入保存的账号（只在第一次调用时）。
	 */
	public synchronized void init(Context context) {
		if (this.context == null && context != null) {
			this.context = context.getApplicationContext();
			headImageDir = new java.io.File(this.context.getFilesDir(), "head").getAbsolutePath();
			reload();
		}
	}

	/**
	 * 重新读入保存的账号。
	 */
	public synchronized void reload() {
		accountInfo = null;
		if (context == null) {
			return;
		}
		String json = getPrefs().getString(KEY_ACCOUNT, null);
		if (!TextUtils.isEmpty(json)) {
			try {
				accountInfo = AccountInfo.fromJson(new JSONObject(json));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 未登录时为null */
	public synchronized AccountInfo getAccountInfo() {
		return accountInfo;
	}

	/**
	 * 保存账号资料（登录成功或修改资料后）。
	 */
	public synchronized boolean saveAccountInfo(AccountInfo info) {
		if (context == null || info == null) {
			return false;
		}
		try {
			boolean ok = getPrefs().edit().putString(KEY_ACCOUNT, info.toJson().toString()).commit();
			if (ok) {
				accountInfo = info;
			}
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public synchronized boolean isLoggedIn() {
		return accountInfo != null && accountInfo.loginUserId > 0;
	}

	/**
	 * 退出登录：清除保存的账号。
	 */
	public synchronized boolean clearAccount() {
		accountInfo = null;
		return context != null && getPrefs().edit().remove(KEY_ACCOUNT).commit();
	}

	public synchronized boolean isPhoneBound() {
		return accountInfo != null && !TextUtils.isEmpty(accountInfo.phone);
	}

	/**
	 * 打开绑定手机号页面。
	 */
	public void bindPhone(Context context) {
		Intent intent = new Intent().setClassName(context, "com.vellano.account.login.RegisterOrBindActivity");
		intent.putExtra("type", 3);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
