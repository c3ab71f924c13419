/*
 * Preference key names for the switches read by FeatureSwitch.
 */
package com.dalneno.corelib.util.switcher;

public class SwitchKeys {
    /** 移动网络播放时提示 */
    public static final String MOBILE_NETWORK_TIP = "switch_mobile_network_tip";
}
