/*
 * Holds the host prepended to relative paths and appends a millisecond time tag parameter to URLs.
 */
package com.ralrazo.request;

import android.text.TextUtils;

public class UrlConst {
    /**
     * Public and mutable; RequestParams reads it when building each URL.
     */
    public static String URL_HOST = "http://tq.calendarhost.example";

    public static String getUrlByAction(String urlExt) {
        if (TextUtils.isEmpty(urlExt)) {

        }
        String tmpUrl = "";

        return tmpUrl;
    }

    /**
     * Null or empty input returns empty; a/b?x=1 becomes a/b?x=1&_time_tag= plus current
     * milliseconds.
     */
    public static String getUrlAddTimeTag(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(url);
        if (buffer.indexOf("?") == -1) {
            buffer.append("?");
        } else {
            buffer.append("&");
        }
        buffer.append("_time_tag=").append(System.currentTimeMillis());
        return buffer.toString();
    }
}
