/*
 * Plain public settings for a splash ad; sdkCountDown starts at 0 and the rest at Java defaults.
 */
package com.ralrazo.CommData;

public class SplashAdConfig {
    public String appId;
    public String adId;
    public int orderType; //0-优量汇 1-穿山甲
    public boolean showCountDown;
    public int loadingType;//0-原生加载 1-sdk加载
    public int loadingTimeout;
    public int sdkCountDown = 0;
    public int countDown;
}
