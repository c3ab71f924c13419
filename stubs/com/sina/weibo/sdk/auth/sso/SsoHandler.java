// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk, not served by any registry).
// Only the members the app calls; it answers as when the Weibo app is not installed.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    /** Without the Weibo app no authorization can take place: reports a failure. */
    public void authorize(WbAuthListener listener) {
        if (listener != null) {
            listener.onFailure(new WbConnectErrorMessage("-1", "Weibo not installed"));
        }
    }
}
