/*
 * Thin static facade that forwards initialisation and offline-data upload to the analytics
 * library.
 */
package com.dalneno.common.util;

import android.content.Context;

import com.vellano.tm.analytics.TMAnalytics;

/**
 * 广告统计 SDK 入口，统计由 TMAnalytics 记录与上报。
 */
public class AnalyticsAgent {

    public static void init(Context context, int productId, String key) {
        // Passes all arguments through unchanged; no checking is done here.
        TMAnalytics.init(context, productId, key);
    }

    /**
     * 开始统计：上传尚未上报的离线数据。
     */
    public static void start(Context context) {
        TMAnalytics.postData(context);
    }
}
