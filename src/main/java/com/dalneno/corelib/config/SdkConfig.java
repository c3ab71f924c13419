/*
 * Static settings the host fills in before use. channel starts at 0, and both package names have
 * built-in defaults.
 */
package com.dalneno.corelib.config;

/**
 * 宿主传入的 SDK 配置
 */
public class SdkConfig {
    public static int channel;
    public static String appPackageName = "com.dalneno.videopaper";
    public static String pluginPackageName = "com.dalneno.videopaper.sdk";
}
