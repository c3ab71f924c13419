package com.nd.calendar.common;

/**
 * 设备与版本的公共参数（由 init 填充）。
 */
public class AppConstants {
    public static String softwareVersion = "";
    public static String osVersion = "";
    public static String imei = "";
    public static String deviceModel = "";
    public static String networkType = "";
    public static String cuid = "";
    public static String versionCode = "";
    public static int[] screenResolution = new int[2];
    public static String o1 = "";
    public static String androidId = "";
    public static String brand = "";
    public static String macAddress = "";
    public static String density = "";
    public static String operator = "";
    public static String installDate = "";
}
