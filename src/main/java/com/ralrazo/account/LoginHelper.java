/*
 * Wraps the AccountManager singleton. Methods that take a Context call init first, then read or
 * change the stored AccountInfo. login either answers at once, when already logged in, or stores
 * the callback in the static LoginDispatcher.callback and opens the login page by class name. The
 * page reports back through LoginCallback, which turns onSuccess and onFailure into success and
 * fail. Many methods are aliases that give the same result under another name. Profile edits talk
 * to the account server and must not run on the main thread; saveAccountInfo and unbindThirdPart
 * start their own background work.
 */
package com.ralrazo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalneno.common.http.ApiResponse;
import com.dalneno.common.util.HandlerUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralrazo.Control.SyncControl;
import com.ralrazo.utils.image.ImageDisplayOptions;
import com.ralrazo.utils.image.ImageLoader;
import com.vellano.account.login.AccountHelper;
import com.vellano.account.login.AccountManager;
import com.vellano.account.login.LoginDispatcher;
import com.vellano.account.login.model.AccountInfo;
import com.vellano.account.login.model.UserProfile;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * 应用与账号模块之间的入口：登录状态、当前用户的资料与头像、登录流程。
 * 账号资料由 AccountManager 保存在本机；登录在账号模块的登录页完成，结果经 LoginDispatcher.callback 返回。
 */
public class LoginHelper {

	/** fail(int)：用户取消或登录失败 */
	public static final int FAIL_LOGIN = 1;

	/** 账号模块的登录页 */
	private static final String LOGIN_ACTIVITY = "com.vellano.account.login.MainActivity";

	/** 登录页裁剪后的头像文件名（在 AccountManager.headImageDir 下） */
	private static final String HEAD_IMAGE_NAME = "personal_head_img_custom.png";

	/** 账号服务器的用户资料 */
	private static final String USER_INFO_URL = "http://api.example/account/GetUserInfo";

	/**
	 * 登录结果。success 的第二个参数为true表示调用时已经登录（没有打开登录页）。
	 */
	public static abstract class LoginCallback implements LoginDispatcher.LoginCallback {

		/**
		 * isLogined is true when login found an existing account and opened no page, and false
		 * when reported from onSuccess after the page.
		 */
		public abstract void success(AccountInfo accountInfo, boolean isLogined);

		/**
		 * Here it only ever receives FAIL_LOGIN.
		 */
		public abstract void fail(int failType);

		@Override
		public void onStart() {
		}

		/**
		 * 注册页在注册成功、资料尚未填写时也会通知 onSuccess：只在账号已登录时报告成功。
		 */
		@Override
		public void onSuccess() {
			if (isLoggedIn()) {
				success(getAccountInfo(), false);
			}
		}

		@Override
		public void onFailure() {
			// Every failure or cancel reported by the page maps to FAIL_LOGIN.
			fail(FAIL_LOGIN);
		}
	}

	/**
	 * 解绑第三方账号完成
	 */
	public interface OnUnbindListener {
		void onUnbind();
	}

	/**
	 * Public methods that take a Context call this before reading the account.
	 */
	public static void init(Context context) {
		AccountManager.getInstance().init(context);
	}

	private static AccountManager manager() {
		// 应用启动时已以 init(context) 读入账号
		return AccountManager.getInstance();
	}

	// ---- 状态 ----

	public static boolean isLoggedIn() {
		return manager().isLoggedIn();
	}

	public static boolean isLogin() {
		// Same result as isLoggedIn.
		return isLoggedIn();
	}

	/** 已登录且有会话 */
	public static boolean isLoginValid() {
		// A logged-in account whose session id is null or empty does not count as valid.
		return isLoggedIn() && !TextUtils.isEmpty(getSessionId());
	}

	public static boolean isLoginVerified() {
		return isLoginValid();
	}

	/**
	 * 清单中声明了账号模块的登录页时登录功能可用。
	 */
	public static boolean isLoginEnabled() {
		// The manager's context is null before init, so this returns false then; resolveActivity
		// gives null when no declared activity matches the class name.
		Context context = AccountManager.getInstance().getContext();
		return context != null
				&& context.getPackageManager().resolveActivity(new Intent().setClassName(context, LOGIN_ACTIVITY), 0) != null;
	}

	public static boolean hasAccount(Context context) {
		// Initializes first, so this also works from code that has not called init.
		init(context);
		return isLoggedIn();
	}

	// ---- 资料 ----

	/** 未登录时为null */
	public static AccountInfo getAccountInfo() {
		return manager().getAccountInfo();
	}

	public static AccountInfo getAccount() {
		return getAccountInfo();
	}

	public static AccountInfo getUserInfo() {
		return getAccountInfo();
	}

	public static AccountInfo getCurrentUser() {
		return getAccountInfo();
	}

	public static AccountManager getAccountManager() {
		return manager();
	}

	/** 未登录时为0 */
	public static long getUserId() {
		AccountInfo info = getAccountInfo();
		// Not logged in gives 0.
		return info == null ? 0 : info.loginUserId;
	}

	public static long getUid() {
		return getUserId();
	}

	/** 同一用户的旧账号id，没有时为0 */
	public static long getSecondaryUserId() {
		AccountInfo info = getAccountInfo();
		return info == null ? 0 : info.secondUserId;
	}

	public static long getSecondUid() {
		return getSecondaryUserId();
	}

	/** 未登录时为空串 */
	public static String getNickName() {
		AccountInfo info = getAccountInfo();
		// A null nickname also gives an empty string.
		return info == null || info.nickName == null ? "" : info.nickName;
	}

	public static String getNickname() {
		return getNickName();
	}

	public static String getUserName() {
		return getNickName();
	}

	/** 未登录时为null */
	public static String getSessionId() {
		AccountInfo info = getAccountInfo();
		return info == null ? null : info.sessionId;
	}

	public static String getSession() {
		return getSessionId();
	}

	/**
	 * 用户的公开资料：当前登录用户的取本机的，其他用户的向账号服务器查询（须在后台线程调用）；没有时为null。
	 */
	public static UserProfile getUserProfile(Context context, long uid) {
		// init runs before the uid check; a uid of zero or less returns null without any lookup.
		init(context);
		AccountInfo info = getAccountInfo();
		if (uid <= 0) {
			return null;
		}
		// Example: logged in as 100, uid 100 copies the local fields below, while uid 200, or any
		// uid when logged out, queries the server.
		if (info == null || info.loginUserId != uid) {
			return queryUserProfile(context, uid);
		}
		UserProfile profile = new UserProfile();
		profile.loginUserId = info.loginUserId;
		profile.nickName = info.nickName;
		profile.avatarUrl = info.faceIconUrl;
		profile.sex = info.sex;
		return profile;
	}

	/** 账号服务器上其他用户的资料：注册与修改资料时所填的昵称、性别与头像 */
	private static UserProfile queryUserProfile(Context context, long uid) {
		try {
			// The request body is {"userid": uid}; it must be final before signRequest, which
			// signs over it.
			String body = new JSONObject().put("userid", uid).toString();
			HashMap<String, String> headers = new HashMap<String, String>();
			AccountHelper.signRequest(headers, context, body);
			ApiResponse response = AccountHelper.postRequest(USER_INFO_URL, headers, body);
			if (!response.isSuccess()) {
				return null;
			}
			JSONObject data = new JSONObject(response.getData());
			UserProfile profile = new UserProfile();
			profile.loginUserId = uid;
			// Missing fields give null for the strings and 0 for sex; any exception, from JSON or
			// the request, returns null.
			profile.nickName = data.optString("nickname", null);
			profile.avatarUrl = data.optString("faceicon", null);
			profile.sex = data.optInt("sex");
			return profile;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// ---- 头像 ----

	public static void loadAvatar(Context context, ImageView imageView) {
		// With no options, an account without an avatar leaves the image view unchanged.
		showAvatar(context, imageView, null);
	}

	/**
	 * refresh 为true时不用缓存，重新读取头像图片（例如刚换过头像）。
	 */
	public static void loadAvatar(Context context, ImageView imageView, ImageDisplayOptions options, boolean refresh) {
		if (!refresh) {
			showAvatar(context, imageView, options);
			return;
		}
		AccountInfo info = getAccountInfo();
		if (info == null || TextUtils.isEmpty(info.faceIconUrl)) {
			showPlaceholder(imageView, options);
			return;
		}
		// Skips both memory and disk cache, so the image is fetched again each time, e.g. after an
		// avatar change.
		RequestOptions requestOptions = RequestOptions.skipMemoryCacheOf(true).diskCacheStrategy(DiskCacheStrategy.NONE);
		if (options != null && options.getPlaceholder() != 0) {
			requestOptions = requestOptions.placeholder(options.getPlaceholder());
		}
		Glide.with(context).load(info.faceIconUrl).apply(requestOptions).into(imageView);
	}

	public static void showAvatar(Context context, ImageView imageView, ImageDisplayOptions options) {
		AccountInfo info = getAccountInfo();
		if (info == null || TextUtils.isEmpty(info.faceIconUrl)) {
			showPlaceholder(imageView, options);
			return;
		}
		// The non-refresh path goes through ImageLoader, which applies the given options.
		ImageLoader.with(context).options(options).load(info.faceIconUrl).into(imageView);
	}

	private static void showPlaceholder(ImageView imageView, ImageDisplayOptions options) {
		// A placeholder id of 0 means none, and the view is left as it is.
		if (options != null && options.getPlaceholder() != 0) {
			imageView.setImageResource(options.getPlaceholder());
		}
	}

	// ---- 登录流程 ----

	public static void login(Context context, LoginCallback callback) {
		login(context, false, callback);
	}

	/**
	 * 已登录时直接回调 success(info, true)；否则打开登录页，登录结果经 LoginDispatcher.callback 回到 callback。
	 * unopen 只由调用方使用（登录后是否再打开页面），这里不区分。
	 */
	public static void login(Context context, boolean unopen, LoginCallback callback) {
		init(context);
		// Already logged in: the callback runs synchronously with isLogined true and no page
		// opens; a null callback is allowed.
		if (isLoggedIn()) {
			if (callback != null) {
				callback.success(getAccountInfo(), true);
			}
			return;
		}
		// Must be set before the page starts; being one static field, a second login before the
		// first finishes replaces the pending callback.
		LoginDispatcher.callback = callback;
		Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startLogin(Context context, LoginCallback callback) {
		login(context, false, callback);
	}

	public static void checkLogin(Context context, LoginCallback callback) {
		login(context, false, callback);
	}

	public static void loginForMessage(Context context, LoginCallback callback) {
		login(context, false, callback);
	}

	/**
	 * 已登录时同步账号资料后通知 onSyncFinished；未登录时先登录，取消或失败时通知 onSyncCancelled。
	 */
	public static void syncOrLogin(final Activity activity, final SyncControl.SyncListener listener) {
		login(activity, false, new LoginCallback() {
			@Override
			public void success(AccountInfo accountInfo, boolean isLogined) {
				// Both the already-logged-in and the fresh-login paths reload the stored account
				// before reporting; listener must not be null.
				manager().reload();
				listener.onSyncFinished();
			}

			@Override
			public void fail(int failType) {
				listener.onSyncCancelled();
			}
		});
	}

	/**
	 * 重新读入保存的账号资料。
	 */
	public static void syncAccountInfo(Context context, Handler handler) {
		init(context);
		manager().reload();
	}

	/**
	 * 退出登录（可在后台线程调用），结果交给 listener。
	 */
	public static void logout(Activity activity, LoginDispatcher.LogoutListener listener) {
		init(activity);
		// The result of clearAccount is passed on unchanged; listener may be null.
		boolean ok = manager().clearAccount();
		if (listener != null) {
			listener.onLogout(ok);
		}
	}

	// ---- 修改资料（提交到账号服务器，成功后保存在本机；须在后台线程调用） ----

	/**
	 * 把账号模块裁剪好的头像上传为当前用户的头像。
	 */
	public static void updateAvatar(Activity activity, Handler handler) {
		init(activity);
		AccountInfo info = getAccountInfo();
		// Returns silently when not logged in, when there is no head image directory, or when the
		// file is missing or cannot be decoded.
		if (info == null || AccountManager.headImageDir == null) {
			return;
		}
		File head = new File(AccountManager.headImageDir, HEAD_IMAGE_NAME);
		Bitmap bitmap = head.exists() ? BitmapFactory.decodeFile(head.getPath()) : null;
		if (bitmap != null) {
			// Uploads synchronously on the calling thread.
			manager().uploadHeadImage(activity, bitmap);
		}
	}

	public static boolean updateNickName(Activity activity, Handler handler, String nickName) {
		init(activity);
		AccountInfo info = getAccountInfo();
		if (info == null || TextUtils.isEmpty(nickName)) {
			return false;
		}
		String oldName = info.nickName;
		// The new name is set on the shared info object so the submitted data carries it; on
		// failure the old name is restored so the local copy does not hold an unsaved name.
		info.nickName = nickName;
		if (manager().updateUserInfo(activity, info)) {
			return true;
		}
		info.nickName = oldName;
		return false;
	}

	/**
	 * 提交当前账号资料（调用方已改好昵称、性别或生日）。
	 */
	public static void saveAccountInfo(final Activity activity, Handler handler) {
		init(activity);
		final AccountInfo info = getAccountInfo();
		if (info != null) {
			// Returns at once; the update runs in the background and its result is not reported.
			HandlerUtil.runInBackground(new Runnable() {
				@Override
				public void run() {
					manager().updateUserInfo(activity, info);
				}
			});
		}
	}

	/**
	 * 解除第三方账号绑定：2 QQ，3 微信，4 微博。账号服务器解除后（在后台线程）清除本机的绑定，
	 * 完成后经 handler 在其线程上通知 listener。
	 */
	public static void unbindThirdPart(final Activity activity, final Handler handler, final int type, final OnUnbindListener listener) {
		init(activity);
		final AccountInfo info = getAccountInfo();
		// Types outside 2 to 4 do nothing, so the default branch below handles only type 4.
		if (info == null || type < 2 || type > 4) {
			return;
		}
		HandlerUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				// The server unbind must succeed before any local field is cleared.
				if (!manager().unbindThirdPart(activity, type)) {
					return;
				}
				switch (type) {
				case 2:
					info.qqAccount = null;
					break;
				case 3:
					info.weixinAccount = null;
					break;
				default:
					info.sinaAccount = null;
					break;
				}
				// listener is posted to handler only after the local save succeeds, so handler
				// must not be null when a listener is given.
				if (manager().saveAccountInfo(info) && listener != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onUnbind();
						}
					});
				}
			}
		});
	}
}
