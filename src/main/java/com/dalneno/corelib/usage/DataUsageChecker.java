/*
 * Tells whether the data usage tip was already checked, reading a boolean through PreferenceUtil
 * under one fixed key.
 */
package com.dalneno.corelib.usage;

import android.content.Context;

import com.dalneno.corelib.util.PreferenceUtil;

/**
 * 流量使用提示是否已检查过
 */
public class DataUsageChecker {
    public static final String KEY_CHECKED = "data_usage_checked";

    public static boolean hasChecked(Context context) {
        return PreferenceUtil.getBoolean(context, KEY_CHECKED);
    }
}
