/*
 * Reads and sets the plugin's user id held by corelib's AccountManager; the context argument of
 * getUserId is not used.
 */
package com.video.felink.videopaper.plugin.account;

import android.content.Context;

import com.dalneno.corelib.account.AccountManager;
import com.ralrazo.account.LoginHelper;

/**
 * 插件的登录用户
 */
public class LoginManager {
    public static String getUserId(Context context) {
        return AccountManager.getUserId();
    }

    /**
     * 插件的用户跟随应用的登录：已登录时为应用账号的 id，未登录时为空
     */
    public static void followAppLogin(Context context) {
        LoginHelper.init(context);
        long uid = LoginHelper.getUid();
        // A uid of 0 or below stores an empty id; a uid of 12345 stores "12345".
        AccountManager.setUserId(uid > 0 ? String.valueOf(uid) : "");
    }
}
