/*
 * Holds the ad module's shared settings as static fields: app ids, slot ids per ad provider for
 * splash, feed, banner and video ads, string keys naming ad types, numeric provider codes and sort
 * positions. Nothing is computed here. Other classes read the fields directly, and Tool.isDatePass
 * parses YMD. Fields declared without final can be reassigned at runtime, so a reader may see a
 * value other than the initializer.
 */
package com.king.ec.weather.ad.util;

/**
 * 广告常量
 */


public class Constants {

    /**
     * Static final strings and ints are compile-time constants, so their values are copied into
     * each class that reads them, and changing one means rebuilding those classes too.
     */
    public static final String TencentAppId = "YOUR_TENCENT_APP_ID"; //腾讯广告appid
    public static final String Baidu_APPID = "YOUR_BAIDU_APP_ID";
    /**
     * Tool.isDatePass parses this with the dd/MM/yyyy pattern, so any new value must keep that
     * day/month/year layout.
     */
    public static String YMD = "24/07/2020";
    /**
     * 广告信息流
     */
    public static final String INFO = "INFO";

    /**
     * Differs from INFO only by letter case, so the two never compare equal as keys.
     */
    public static final String Info = "Info";

    /**
     * 广告的线上正式地址 id user id advert id
     */
    public static final String Url_TUIA = "https://engine.raisinsta.com/index/activity?appKey=YOUR_APP_KEY&adslotId=260820";
    /**
     * 用户协议
     */
    public static final String Url_User_XieYi = "http://docs.weather-app.example/resourcelabel/word/agreement.html";

    /**
     * 隐私政策
     */
    public static final String Url_YinSi = "http://docs.weather-app.example/resourcelabel/word/privacy.html";

    /**
     * 第一次的操作
     */
    public static String IS_FIRST_START = "IS_FIRST_START";

    /**************************************下面ID 是正式下面广告生成ID(自己配置的)*************************************************************************************************************/

    /**
     * ttapi  appid
     */
    public static final String APPID = "YOUR_APP_ID";
    /**
     * 腾讯开屏
     */
    public static final String Tencent_SCREEN_ID = "";
    /**
     * 穿山甲开屏
     */
    public static String PANGOLIN_SCREEN_ID = "";
    /**
     * 百度的百度 开屏广告
     */
    public static String Baidu_SCREEN_ID = "6972593";


    /**
     * 腾讯信息流左图右字
     */
    public static final String Tencent_INFO_FLOW_LEFT_ID = "5001913012727069";
    /**
     * 点通的信息流  两图
     */
    public static final String Tencent_INFO_FLOW_ID = "1091112022829034";
    /**
     * 百度的详情
     */
    public static String Baidu_BANNER_ID = "6972166";
    public static String Baidu_VIDEO_ID = "6955516";

    /**
     * 字符串生命周期变量 开屏
     */
    public static final String Screen = "ScreenHelper";

    /**
     * 信息流left
     */
    public static final String InfoLeft = "InfoLeft";

    /**
     * 字符串生命周期变量 banner
     */
    public static final String Banner = "Banner";

    /**
     * Differs from Banner by case and value, so each is a separate key.
     */
    public static final String BANNER = "BANNER";

    /**
     * Numeric provider codes. The default AD_SHOW_TYPE of 2 equals BAIDU.
     */
    public static final int Tencent = 1;
    public static final int BAIDU = 2;
    public static final int JRTT = 3;


    /**
     * 腾讯视频id
     */
    public static final String Tencent_VIDEO_ID = "4011819012527011";

    /**
     * 腾讯详情id (banner id)
     */
    public static final String Tencent_BANNER_ID = "8021415072723083";

    /**
     * 百度 开屏广告 id
     */
    public static String Baidu_COOPEN_ID = "6955523";


    /**
     * 字符串生命周期变量 开屏广告
     */
    public static final String Coopen = "COOPEN";

    /**
     * 字符串生命周期变量 视频
     */
    public static final String VIDEO = "VIDEO";

    /**
     * 渠道类型 default 百度
     */
    public static int AD_SHOW_TYPE = 2;


    /**
     * Sort positions for each ad slot. Several slots share the value 1, so these numbers alone do
     * not order those slots.
     */
    public static final int AD_COOPEN_SORT_ONE = 1;

    public static final int AD_INFO_SORT = 1;

    public static final int AD_INFO_LEFT_SORT = 1;

    public static final int AD_VIDEO_SORT = 2;// 视频广告的排序位

    public static final int AD_COOPEN_SORT = 4;// 开屏广告的排序位

    public static final int AD_COOPEN_SORT_THREE = 1;


    public static final int AD_BANNER_SORT_ONE = 2;

    public static final int AD_BANNER_SORT_THREE = 1;

    /**
     * Mutable switch, readable and writable from any class at runtime.
     */
    public static boolean AD_JRTT_OFF = true;

    public static final int AD_BANNER_SORT = 5;

    /**
     * 头条信息流
     */
    public static String JRTT_INFO_FLOW_ID = "945160364";
    /**
     * Not final, so this slot id, unlike the final ids, can be replaced at runtime.
     */
    public static String JRTT_INFO_FLOW_LEFT_ID = "945160362";

    /**
     * 头条的视频id
     */
    public static String JRTT_VIDEO_ID = "945160360";

    /**
     * 头条开屏广告
     */
    public static final String JRTT_COOPEN_ID = "5063691";

    /**
     * 穿山甲开屏广告
     */
    public static String PANGOLIN_COOPEN_ID = "887319998";
    /**
     * 腾讯开屏广告
     */
    public static final String Tencent_COOPEN_ID = "4061811042813985";

    /**
     * 头条的详情
     */
    public static String JRTT_BANNER_ID = "945100829";

    /**
     * 渠道ID:系统分配的，渠道维度，可用于统计渠道转化效果
     */
    public static final int ChannelId = 9;
}
