/*
 * Sends Runnables to three kinds of threads: the main thread, one lazily created serial background
 * thread, or the shared pool in ThreadExecutor.
 */
package com.dalneno.common.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 线程工具：post 投递到主线程，postBackground 投递到一个后台线程（按投递顺序执行）。
 */
public class HandlerUtil {

    /**
     * Created when the class loads, bound to the main looper, so post works from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Handler backgroundHandler;

    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    public static void postBackground(Runnable r) {
        getBackgroundHandler().post(r);
    }

    /**
     * Synchronized so that only one HandlerThread is ever started. The thread is never quit and
     * keeps running for the life of the process.
     */
    private static synchronized Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("dalneno-background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    /**
     * 在后台线程池中执行（与 postBackground 不同，任务之间不排队）。
     */
    public static void runInBackground(Runnable r) {
        ThreadExecutor.execute(r);
    }

    /** 与 runInBackground 相同。 */
    public static void execute(Runnable r) {
        ThreadExecutor.execute(r);
    }
}
