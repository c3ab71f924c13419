// Stand-in for the Tencent X5/TBS web engine (com.tencent.smtt.sdk), which no Maven registry serves.
// It runs on the system WebView. Only the members that the app calls.
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Engine set-up. The system WebView needs none, so the callback (when given) hears at once that the core is ready.
 */
public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            // Always false here. The X5 SDK passes true once its own core has loaded.
            callback.onViewInitFinished(false);
        }
    }
}
