/*
 * Opens a deep link in another app and reports whether it did.
 */
package com.dalneno.adSdk.adAction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 打开广告的深度链接
 */
public class DeepLinkLauncher {

    /**
     * @return 有应用能打开这个链接并已打开时返回true
     */
    public static boolean launch(Context context, String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        // NEW_TASK is needed because the context may be an application context and not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for a handler first returns false without throwing ActivityNotFoundException
        // when no installed app takes the link.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
