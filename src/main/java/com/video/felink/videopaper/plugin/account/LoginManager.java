package com.video.felink.videopaper.plugin.account;

import android.content.Context;

import com.dalneno.corelib.account.AccountManager;

/**
 * 插件的登录用户
 */
public class LoginManager {
    public static String getUserId(Context context) {
        return AccountManager.getUserId();
    }
}
