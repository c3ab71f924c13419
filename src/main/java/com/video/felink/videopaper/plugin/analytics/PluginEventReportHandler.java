/*
 * Implements corelib's EventReportHandler; initialize only logs the package name at debug level
 * and sends nothing.
 */
package com.video.felink.videopaper.plugin.analytics;

import android.content.Context;
import android.util.Log;

import com.dalneno.corelib.analytics.EventReportHandler;

/**
 * 插件的事件上报
 */
public class PluginEventReportHandler implements EventReportHandler {
    @Override
    public void initialize(Context context) {
        Log.d("PluginEventReport", "initialize " + context.getPackageName());
    }
}
