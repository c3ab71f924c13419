package com.dalneno.corelib.i;

import android.content.Context;

import com.dalneno.corelib.util.DisplayUtil;

/**
 * 屏幕尺寸工具（短名）：a(ctx) 屏宽像素，a(ctx, dp) dp 转像素
 */
public class o {
    public static int a(Context context) {
        return DisplayUtil.getScreenWidth(context);
    }

    public static int a(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }
}
