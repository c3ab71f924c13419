/*
 * Runs the account module's login requests on a background thread and hands every UI effect to the
 * caller's Handler. Each entry point builds a JSON body and posts it signed through request. On
 * success it stores the session with saveSession, and dispatch then fetches the profile, saves it
 * through AccountManager and finishes the activity. Failures become a toast through showFailure.
 * The static callback is shared state: loginByThirdParty sets it, and dispatch or release takes it
 * and clears it, so a registered callback hears onSuccess or onFailure at most once from these
 * paths.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalneno.common.http.ApiResponse;
import com.vellano.account.login.model.AccountInfo;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登录流程的分发（其余成员由账号模块补充）
 */
public class LoginDispatcher {

    /**
     * 登录过程的回调
     */
    public interface LoginCallback {
        void onStart();

        void onSuccess();

        void onFailure();
    }

    /**
     * 登录页等处在登录开始、成功、失败时通知的回调，没有时为null
     */
    public static LoginCallback callback;

    /**
     * 退出登录的结果
     */
    public interface LogoutListener {
        void onLogout(boolean success);
    }

    /**
     * 重新读入本机保存的账号资料
     */
    public static void syncAccountInfo(android.content.Context context) {
        AccountManager.getInstance().init(context);
        AccountManager.getInstance().reload();
    }

    /**
     * 退出登录的回调
     */
    public interface Callback extends LogoutListener {
    }

    private static final String API = "http://api.example/account/";

    /** 第三方账号尚未注册时服务器返回的结果码，data 中带 RegisterToken */
    private static final int CODE_NEED_REGISTER = 2001;

    /** 手机号加密码登录，须在后台线程调用 */
    public static void loginByPhone(Activity activity, Handler handler, ProgressDialog progressDialog, String phone, String password) {
        try {
            JSONObject object = new JSONObject();
            // The country code is fixed to 86 for every phone login.
            object.put("phonecountrycode", "86");
            object.put("phonenumber", phone);
            object.put("password", password);
            // On success the phone number, not a user name, is what gets saved as the login name.
            login(activity, handler, progressDialog, API + "LoginByPhone", object, phone, password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 账号加密码登录，须在后台线程调用 */
    public static void loginByAccount(Activity activity, Handler handler, ProgressDialog progressDialog, String userName, String password) {
        try {
            JSONObject object = new JSONObject();
            object.put("username", userName);
            object.put("password", password);
            login(activity, handler, progressDialog, API + "Login", object, userName, password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alias of loginByAccount with the arguments in another order; it is a different overload from
     * the private login below.
     */
    public static void login(Activity activity, String userName, String password, Handler handler, ProgressDialog progressDialog) {
        loginByAccount(activity, handler, progressDialog, userName, password);
    }

    /**
     * Credentials and dispatch happen only when the request succeeds and SessionId and userid both
     * parse. Any other outcome, including a success response without those fields, shows the
     * server message. Exceptions from request are not caught here but in the callers' try blocks.
     */
    private static void login(Activity activity, Handler handler, ProgressDialog progressDialog, String url,
                              JSONObject object, String userName, String password) {
        AccountHelper.prepareSession(activity);
        ApiResponse response = request(activity, url, object.toString());
        if (response.isSuccess() && saveSession(activity, response)) {
            // Credentials are saved after the session and before the profile fetch, so they stay
            // saved even if dispatch then fails.
            AccountHelper.saveUserName(activity, userName);
            AccountHelper.savePassword(activity, password);
            dispatch(activity, handler, progressDialog);
        } else {
            showFailure(handler, progressDialog, activity, response.getMessage());
        }
    }

    /**
     * 第三方登录（type 2 QQ，3 微信，4 微博），须在后台线程调用。已登录时把该第三方账号绑定到当前账号。
     * 第三方账号尚未注册时打开注册页（type 1）。
     */
    public static void loginByThirdParty(final Activity activity, Handler handler, ProgressDialog progressDialog,
                                         JSONObject loginInfo, int type, LoginCallback loginCallback) {
        // A null loginCallback keeps the callback already registered instead of clearing it;
        // dispatchLogin always passes null.
        if (loginCallback != null) {
            callback = loginCallback;
        }
        try {
            // accounttype is written into the caller's own JSONObject.
            loginInfo.put("accounttype", type);
            ApiResponse response = request(activity, API + "ThirdPartLogin", loginInfo.toString());
            if (response.isSuccess() && saveSession(activity, response)) {
                dispatch(activity, handler, progressDialog);
            } else if (response.getResultCode() == CODE_NEED_REGISTER) {
                // getString throws when RegisterToken is missing, which skips the redirect and
                // lands in the catch below.
                final String token = new JSONObject(response.getData()).getString("RegisterToken");
                // Starting the activity is posted because this method runs off the UI thread; the
                // dialog is dismissed by a second post queued after it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, RegisterOrBindActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("RegisterToken", token);
                        activity.startActivity(intent);
                    }
                });
                dismiss(handler, progressDialog);
            } else {
                showFailure(handler, progressDialog, activity, response.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void login(Activity activity, Handler handler, ProgressDialog progressDialog, JSONObject loginInfo, int type, LoginCallback loginCallback) {
        loginByThirdParty(activity, handler, progressDialog, loginInfo, type, loginCallback);
    }

    public static void dispatchLogin(Activity activity, Handler handler, ProgressDialog progressDialog, JSONObject loginInfo, int type) {
        loginByThirdParty(activity, handler, progressDialog, loginInfo, type, null);
    }

    /**
     * 验证手机号后绑定到当前会话的账号（带登录密码），然后完成登录。须在后台线程调用。
     */
    public static void startLogin(Activity activity, Handler handler, ProgressDialog progressDialog, String phone, String code, String password) {
        // Unlike the other entry points this never calls saveSession; dispatch uses whatever
        // session id AccountHelper already holds.
        try {
            JSONObject object = new JSONObject();
            object.put("newcountrycode", "86");
            object.put("newnumber", phone);
            object.put("validatecode", code);
            object.put("password", password);
            ApiResponse response = request(activity, API + "BindUserPhone", object.toString());
            if (response.isSuccess()) {
                dispatch(activity, handler, progressDialog);
            } else {
                showFailure(handler, progressDialog, activity, response.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以当前会话取回账号资料并保存，登录完成：通知 callback，关闭页面。须在后台线程调用。
     */
    public static void dispatch(final Activity activity, Handler handler, final ProgressDialog progressDialog) {
        ApiResponse response = request(activity, API + "GetUserInfo", "{}");
        // info stays null when the request fails or its data cannot be parsed, and both cases end
        // in showFailure below with the response message.
        AccountInfo info = null;
        try {
            if (response.isSuccess()) {
                // The session id is read here, before it is cleared below, so it is carried into
                // the saved AccountInfo.
                info = parseAccountInfo(new JSONObject(response.getData()), AccountHelper.getSessionId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AccountManager manager = AccountManager.getInstance();
        manager.init(activity);
        // A false result from saveAccountInfo is handled the same as a failed request.
        if (info == null || !manager.saveAccountInfo(info)) {
            showFailure(handler, progressDialog, activity, response.getMessage());
            return;
        }
        // Once the profile is saved, AccountHelper's session id is set to null and survives only
        // in the saved AccountInfo.
        AccountHelper.saveSessionId(null);
        AccountManager.needSetupProfile = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Cleared before onSuccess runs, so a later release finds no callback and cannot
                // also report failure.
                LoginCallback loginCallback = callback;
                callback = null;
                if (loginCallback != null) {
                    loginCallback.onSuccess();
                }
                activity.finish();
            }
        });
    }

    /** 放弃未完成的登录 */
    public static void cancelLogin(Activity activity) {
        // The session is cleared first, then any waiting callback is told onFailure.
        AccountHelper.clearSession(activity);
        release();
    }

    /** 登录页关闭：未完成的登录通知失败 */
    public static void release() {
        // A second call does nothing, because the first call clears the callback.
        LoginCallback loginCallback = callback;
        callback = null;
        if (loginCallback != null) {
            loginCallback.onFailure();
        }
    }

    static ApiResponse request(Context context, String url, String body) {
        HashMap<String, String> headers = new HashMap<String, String>();
        // The exact body string that is signed here is the one posted on the next line.
        AccountHelper.signRequest(headers, context.getApplicationContext(), body);
        return AccountHelper.postRequest(url, headers, body);
    }

    /** 应答的 data 中有 userid、SessionId、AutoLoginToken */
    private static boolean saveSession(Context context, ApiResponse response) {
        try {
            // getString and getLong throw when SessionId or userid is missing, which makes this
            // return false; AutoLoginToken is optional and becomes an empty string when absent.
            JSONObject data = new JSONObject(response.getData());
            AccountHelper.saveSessionId(data.getString("SessionId"));
            AccountHelper.saveUserId(context, data.getLong("userid"));
            AccountHelper.saveToken(context, data.optString("AutoLoginToken"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Missing numbers become 0 and missing or empty strings become null; the session id comes from
     * the argument, not from data. Example: {"userid":7,"nickname":""} gives loginUserId 7,
     * nickName null and sex 0.
     */
    static AccountInfo parseAccountInfo(JSONObject data, String sessionId) {
        AccountInfo info = new AccountInfo();
        info.loginUserId = data.optLong("userid");
        info.sessionId = sessionId;
        info.nickName = optString(data, "nickname");
        info.sex = data.optInt("sex");
        info.birthday = optString(data, "birthday");
        info.phone = optString(data, "phonenumber");
        info.faceIconUrl = optString(data, "faceicon");
        info.qqAccount = optString(data, "qq");
        info.weixinAccount = optString(data, "weixin");
        info.sinaAccount = optString(data, "weibo");
        info.token = optString(data, "AutoLoginToken");
        return info;
    }

    private static String optString(JSONObject data, String key) {
        // An absent key and an empty string both yield null.
        String value = data.optString(key, null);
        return TextUtils.isEmpty(value) ? null : value;
    }

    private static void dismiss(Handler handler, final ProgressDialog progressDialog) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * One posted runnable dismisses the dialog, if there is one, and shows the message as a long
     * toast on the application context.
     */
    private static void showFailure(Handler handler, final ProgressDialog progressDialog, final Activity activity, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
