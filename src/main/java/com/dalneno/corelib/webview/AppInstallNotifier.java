/*
 * Passes an install notice to EventCenter listeners, with the package name in a Bundle built fresh
 * on each call.
 */
package com.dalneno.corelib.webview;

import android.content.Context;

import com.dalneno.corelib.event.EventCenter;

import android.os.Bundle;

/**
 * 应用安装完成后通知页面（事件 event_package_added，参数 packageName）
 */
public class AppInstallNotifier {
    public static void onPackageAdded(Context context, String packageName) {
        Bundle args = new Bundle();
        args.putString("packageName", packageName);
        EventCenter.getInstance().post("event_package_added", args);
    }
}
