/*
 * Returns the display size in pixels from the context's current display metrics.
 */
package com.dalneno.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸。
 */
public class ScreenUtil {

    /**
     * 返回 {宽, 高}（像素）。
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height follow the current orientation, so they swap when the device rotates.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
