/*
 * Process-wide ids shared through mutable static fields; whoever opens the detail page sets them,
 * and they keep their values until set again.
 */
package com.dalneno.videopaper.activity.view;

/**
 * 详情页统计用的来源页面与位置 id（由打开详情的页面设置，0 表示不统计）
 */
public class VideoDetailConstants {
    public static int sourcePageId = 0;
    public static int sourcePositionId = 0;
    public static int statPageId = 0;
    public static int statLoopId = 0;
    public static int statDurationId = 0;
}
