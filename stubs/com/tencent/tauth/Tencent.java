// Stand-in for the Tencent QQ Connect open SDK (com.tencent.tauth, not served by any registry).
// Only the members the app calls; it answers as when the QQ app is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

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
}
