package com.vellano.account.login;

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
}
