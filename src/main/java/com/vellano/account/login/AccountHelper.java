package com.vellano.account.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dalneno.common.http.ApiResponse;
import com.dalneno.common.http.HttpClient;
import com.vellano.account.login.model.AccountInfo;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * 账号模块的工具：密码与手机号检查、登录会话、保存的用户名密码、请求签名与发送、图片压缩。
 * 注册或登录后、资料保存前的会话（userId、SessionId、AutoLoginToken）保存在这里；登录完成后也在账号资料中。
 */
public class AccountHelper {

	private static final String PREFS_NAME = "vellano_account_session";

	/** 尚未保存到账号资料的会话 */
	private static String pendingSessionId;

	public static boolean isValidPassword(String password) {
		return getPasswordError(password) == null;
	}

	/** 密码合格时为null */
	public static String getPasswordError(String password) {
		if (TextUtils.isEmpty(password)) {
			return "密码不能为空";
		}
		if (password.length() < 6 || password.length() > 16) {
			return "密码须为6-16位";
		}
		for (int i = 0; i < password.length(); i++) {
			if (Character.isWhitespace(password.charAt(i))) {
				return "密码不能含有空格";
			}
		}
		return null;
	}

	/** 11位、以1开头的手机号 */
	public static boolean isPhoneNumber(String text) {
		return text != null && text.matches("1\\d{10}");
	}

	public static boolean isValidPhone(String text) {
		return isPhoneNumber(text);
	}

	// ---- 会话 ----

	/** 开始注册、找回密码等新的会话前，清除未完成的会话 */
	public static void prepareSession(Context context) {
		pendingSessionId = null;
	}

	public static void saveSessionId(String sessionId) {
		pendingSessionId = sessionId;
	}

	/** 未完成登录时为注册或登录得到的会话，否则为当前账号的会话 */
	public static String getSessionId() {
		if (!TextUtils.isEmpty(pendingSessionId)) {
			return pendingSessionId;
		}
		AccountInfo info = AccountManager.getInstance().getAccountInfo();
		return info == null ? null : info.sessionId;
	}

	public static void clearSession(Context context) {
		pendingSessionId = null;
		getPrefs(context).edit().remove("userId").remove("token").commit();
	}

	public static boolean isLoggedIn(Context context) {
		AccountManager.getInstance().init(context);
		return !TextUtils.isEmpty(getSessionId());
	}

	public static boolean checkLoginState(Context context) {
		return isLoggedIn(context);
	}

	public static boolean canBindPhone(Context context) {
		return isLoggedIn(context);
	}

	public static void saveUserId(Context context, long userId) {
		getPrefs(context).edit().putLong("userId", userId).commit();
	}

	public static long getUserId(Context context) {
		return getPrefs(context).getLong("userId", 0);
	}

	public static void saveToken(Context context, String token) {
		getPrefs(context).edit().putString("token", token).commit();
	}

	public static String getToken(Context context) {
		return getPrefs(context).getString("token", null);
	}

	// ---- 保存的用户名、密码 ----

	public static void saveUserName(Context context, String userName) {
		getPrefs(context).edit().putString("userName", userName).commit();
	}

	public static void savePassword(Context context, String password) {
		getPrefs(context).edit().putString("password", password).commit();
	}

	public static String getSavedUserName(Context context) {
		return getPrefs(context).getString("userName", null);
	}

	public static String getSavedPassword(Context context) {
		return getPrefs(context).getString("password", null);
	}

	// ---- 请求 ----

	/**
	 * 请求头：会话（有时）和正文的签名（正文加会话的MD5）。
	 */
	public static void signRequest(HashMap<String, String> headers, Context context, String body) {
		String sessionId = getSessionId();
		headers.put("Content-Type", "application/json; charset=utf-8");
		if (!TextUtils.isEmpty(sessionId)) {
			headers.put("SessionId", sessionId);
		}
		headers.put("Sign", md5(body + (sessionId == null ? "" : sessionId)));
	}

	public static void addSignature(HashMap<String, String> headers, Context context, String body) {
		signRequest(headers, context, body);
	}

	public static void addRequestHeaders(HashMap<String, String> headers, Context context, String body) {
		signRequest(headers, context, body);
	}

	/** 以POST发送JSON正文，须在后台线程调用 */
	public static ApiResponse postRequest(String url, HashMap<String, String> headers, String body) {
		return HttpClient.execute(new HttpClient.Request.Builder().url(url).headers(headers).body(body).method(1).build());
	}

	public static ApiResponse post(String url, HashMap<String, String> headers, String body) {
		return postRequest(url, headers, body);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- 图片 ----

	/**
	 * 压缩图片：format 为 "png" 时无损，否则按JPEG从质量100起每次降10，直到不超过 maxBytes（最低10）。
	 */
	public static byte[] compressBitmap(Bitmap bitmap, int maxBytes, String format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if ("png".equalsIgnoreCase(format)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return out.toByteArray();
		}
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxBytes && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
