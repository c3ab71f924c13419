/*
 * Holds a list of ad items, each with event and action strings, a countdown, a skip flag and
 * optional web view HTML.
 */
package com.ralrazo.CommData;

import java.util.List;

public class LoadingInmobiInfo
{
    public List<InmobiItem> items;
    /**
     * A static nested class, so it can be created without an outer instance.
     */
    public static class InmobiItem
    {
        public String onShow;
        public boolean skip;
        public String id;
        public String onClick;
        public String bundleId;
        public String onInstalled;
        public String onDownloaded;
        public String act;
        public String logo;
        public int countdown;
        public String title;
        public String source;
        public WebViewInfo webView;
    }

    public static class WebViewInfo
    {
        public String html;
    }
}
