/*
 * Implements corelib's ActionStatisticsHandler; initialize only writes a debug log with the host
 * package name and records nothing.
 */
package com.video.felink.videopaper.plugin.analytics;

import android.content.Context;
import android.util.Log;

import com.dalneno.corelib.analytics.ActionStatisticsHandler;

/**
 * 插件的行为统计
 */
public class PluginActionStatisticsHandler implements ActionStatisticsHandler {
    @Override
    public void initialize(Context context) {
        Log.d("PluginActionStatistics", "initialize " + context.getPackageName());
    }
}
