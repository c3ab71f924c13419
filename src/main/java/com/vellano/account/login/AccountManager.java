package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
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

	/** 拍照、裁剪头像所用的目录，与 headImageDir 相同 */
	public static String imageDir;

	/** 新注册的账号尚需填写资料 */
	public static boolean needSetupProfile;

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
			imageDir = headImageDir;
			LoginConfig.initialized = true;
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

	public ProgressDialog createProgressDialog(Activity activity) {
		return new ProgressDialog(activity);
	}

	public ProgressDialog createLoadingDialog(Activity activity) {
		return createProgressDialog(activity);
	}

	/** 已登录时登录页不再打开 */
	public boolean isLoginPageAllowed(Activity activity) {
		return false;
	}

	public boolean hasAccountInfo(Context context) {
		init(context);
		return getAccountInfo() != null;
	}

	/**
	 * 退出登录：清除账号和会话，结果交给 callback（可为null）。
	 */
	public void logout(Context context, LoginDispatcher.Callback callback) {
		boolean ok = logout(context);
		if (callback != null) {
			callback.onLogout(ok);
		}
	}

	/** 登录回调不因退出而通知 */
	public void logout(Context context, LoginDispatcher.LoginCallback callback) {
		logout(context);
	}

	private boolean logout(Context context) {
		init(context);
		AccountHelper.clearSession(context);
		return clearAccount();
	}

	/**
	 * 把账号的昵称、性别、生日提交到服务器，成功后保存在本机。须在后台线程调用。
	 */
	public boolean updateUserInfo(Context context, AccountInfo info) {
		try {
			JSONObject object = new JSONObject();
			if (!TextUtils.isEmpty(info.nickName)) {
				object.put("nickname", info.nickName);
			}
			object.put("sex", info.sex);
			if (!TextUtils.isEmpty(info.birthday)) {
				object.put("birthday", info.birthday);
			}
			com.dalneno.common.http.ApiResponse response = LoginDispatcher.request(context, "http://account-api.example/account/UpdateUserInfo", object.toString());
			return response.isSuccess() && saveAccountInfo(info);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 在账号服务器上解除第三方账号绑定（2 QQ，3 微信，4 微博）。须在后台线程调用。
	 */
	public boolean unbindThirdPart(Context context, int type) {
		try {
			JSONObject object = new JSONObject();
			object.put("accounttype", type);
			return LoginDispatcher.request(context, "http://account-api.example/account/UnbindThirdPart", object.toString()).isSuccess();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 上传头像（PNG），成功后把服务器给的头像地址存入账号资料。须在后台线程调用。
	 */
	public boolean uploadHeadImage(Context context, android.graphics.Bitmap bitmap) {
		try {
			JSONObject object = new JSONObject();
			object.put("PhotoData", android.util.Base64.encodeToString(AccountHelper.compressBitmap(bitmap, 3612 * 1024, "png"), android.util.Base64.DEFAULT));
			com.dalneno.common.http.ApiResponse response = LoginDispatcher.request(context, "http://account-api.example/account/UploadUserHeadImg", object.toString());
			AccountInfo info = getAccountInfo();
			if (!response.isSuccess() || info == null) {
				return false;
			}
			info.faceIconUrl = new JSONObject(response.getBody()).getString("faceicon");
			return saveAccountInfo(info);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** init 之前为null */
	public synchronized Context getContext() {
		return context;
	}
}
