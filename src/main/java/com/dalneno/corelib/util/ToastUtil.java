/*
 * Shows toasts from a string resource or literal text, always with the context held by
 * UiThreadPoster rather than one passed in by the caller.
 */
package com.dalneno.corelib.util;

import android.widget.Toast;

import com.dalneno.corelib.base.UiThreadPoster;

public class ToastUtil {

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration) {
        Toast.makeText(UiThreadPoster.getContext(), resId, duration).show();
    }

    public static void show(String msg) {
        Toast.makeText(UiThreadPoster.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
