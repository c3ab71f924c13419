// Stand-in for the Tencent QQ Connect open SDK (com.tencent.tauth, not served by any registry).
// Only the members the app calls; it answers as when the QQ app is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** The QQ app is not installed here. */
    public boolean isQQInstalled(Context context) {
        return false;
    }

    /** Without the QQ app the share cannot be handed over: reports an error. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ not installed", null));
        }
    }

    /** Test-only: what the QQ app would hand back on login; null means the app is not installed. */
    private static String[] testLoginAnswer;

    /** Test-only: makes login() answer with this openid and access token, as the QQ app would. */
    public static void setTestLoginAnswer(String openId, String accessToken) {
        testLoginAnswer = openId == null ? null : new String[]{openId, accessToken};
    }

    /**
     * This is set only by a test login on this instance and cleared by logout. The QQ Connect SDK
     * instead checks its saved access token and its expiry.
     */
    private boolean sessionValid;

    public boolean isSessionValid() {
        return sessionValid;
    }

    /** Without the QQ app (and no test answer) the login reports an error. */
    public void login(Activity activity, String scope, IUiListener listener) {
        if (testLoginAnswer == null) {
            listener.onError(new UiError(-1, "QQ not installed", null));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("openid", testLoginAnswer[0]);
            json.put("access_token", testLoginAnswer[1]);
            sessionValid = true;
            listener.onComplete(json);
        } catch (Exception e) {
            listener.onError(new UiError(-2, e.toString(), null));
        }
    }

    public void logout(Context context) {
        sessionValid = false;
    }

    /** No QQ activity runs here, so no login result arrives through an activity result. */
    public void handleLoginData(Intent data, IUiListener listener) {
    }
}
