/*
 * Looks up a switch through PreferenceUtil with UiThreadPoster's context, and reports off instead
 * of failing when no context has been set yet.
 */
package com.dalneno.corelib.util.switcher;

import com.dalneno.corelib.base.UiThreadPoster;
import com.dalneno.corelib.util.PreferenceUtil;

/**
 * 功能开关，保存在偏好设置中，默认关闭
 */
public class FeatureSwitch {
    public static boolean isOn(String key) {
        return UiThreadPoster.getContext() != null && PreferenceUtil.getBoolean(UiThreadPoster.getContext(), key);
    }
}
