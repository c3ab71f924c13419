// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk, not served by any registry).
// Only the members the app calls; it answers as when the Weibo app is not installed.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    /** Without the Weibo app no authorization can take place: reports a failure. */
    public void authorize(WbAuthListener listener) {
        // The SDK starts an authorization screen and answers later; this stub answers at once,
        // inside this call.
        if (listener != null) {
            if (testToken != null) {
                listener.onSuccess(testToken);
                return;
            }
            listener.onFailure(new WbConnectErrorMessage("-1", "Weibo not installed"));
        }
    }

    /** Test-only: the token the Weibo app would hand back; null means the app is not installed. */
    private static Oauth2AccessToken testToken;

    /** Test-only: makes authorize() answer with this token, as the Weibo app would. */
    public static void setTestToken(Oauth2AccessToken token) {
        testToken = token;
    }

    /** No Weibo activity runs here, so no result arrives through an activity result. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
