/*
 * Implemented by the host app to set up its statistics service with a context.
 */
package com.dalneno.corelib.analytics;

import android.content.Context;

/**
 * 宿主提供的行为统计实现
 */
public interface ActionStatisticsHandler {
    void initialize(Context context);
}
