/*
 * Holds one process-wide context and posts Runnables to the main thread through a main-looper
 * Handler that is created lazily.
 */
package com.dalneno.corelib.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 保存应用 Context，并把任务投递到主线程
 */
public class UiThreadPoster {

    private static Context appContext;
    private static Handler handler;

    public static void setContext(Context context) {
        // Falls back to the given context when it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }

    public static void post(Runnable runnable) {
        if (handler == null) {
            // Created on first use. It is bound to the main looper, so posted work runs on the
            // main thread whichever thread calls post.
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }
}
