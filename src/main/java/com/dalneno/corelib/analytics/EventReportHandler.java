/*
 * Implemented by the host app to set up its event reporting with a context.
 */
package com.dalneno.corelib.analytics;

import android.content.Context;

/**
 * 宿主提供的事件上报实现
 */
public interface EventReportHandler {
    void initialize(Context context);
}
