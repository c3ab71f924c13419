/*
 * Holds the site id, a static value that AdRequest adds to every ad config query.
 */
package com.dalneno.adSdk.request;

/**
 * 广告请求的公共数据
 */
public class RequestData {

    /**
     * Starts as "" so the siteId query parameter is still present before setSiteId is called.
     */
    private static String siteId = "";

    public static void setSiteId(String siteId) {
        RequestData.siteId = siteId;
    }

    public static String getSiteId() {
        return siteId;
    }
}
