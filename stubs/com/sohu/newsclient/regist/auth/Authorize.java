// Stand-in for the Sohu login library (com.sohu.newsclient.regist.auth), which no package
// registry serves.
// Entry of a login: auth(1) phone number, 2 QQ, 3 Weibo, 4 WeChat.
package com.sohu.newsclient.regist.auth;

import android.app.Activity;

public class Authorize {

    private final Activity activity;

    private Authorize(Activity activity) {
        this.activity = activity;
    }

    public static Authorize with(Activity activity) {
        return new Authorize(activity);
    }

    public LoginHandler auth(int type) {
        switch (type) {
            case 1:
                return new PhoneLoginHandler(activity);
            case 4:
                return new WechatLoginHandler(activity);
            default:
                return new LoginHandler(activity, type);
        }
    }
}
