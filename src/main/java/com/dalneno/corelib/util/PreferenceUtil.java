/*
 * Reads a boolean flag from the app's private preference file named by CoreConstants.PREF_NAME,
 * treating a missing key as false.
 */
package com.dalneno.corelib.util;

import android.content.Context;

import com.dalneno.corelib.base.CoreConstants;

public class PreferenceUtil {
    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(CoreConstants.PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
