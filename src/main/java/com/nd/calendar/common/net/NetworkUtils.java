/*
 * Checks connectivity through ConnectivityManager, appends the app's common query parameters from
 * AppConstants to a UrlBuilder, and performs simple HTTP GETs. The static get does the transfer.
 * The instance method httpGet checks for a network first, and getString turns any non-200 status
 * into an exception. The channel is a static shared by all callers and is included only after
 * setChannel gives it a non-empty value.
 */
package com.nd.calendar.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.nd.calendar.common.AppConstants;
import com.nd.calendar.net.http.UrlBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state (ConnectivityManager), the app's common request parameters and plain HTTP GETs.
 */
public class NetworkUtils {
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Process-wide. An empty value leaves the chl parameter out.
     */
    private static String channel = "";

    /**
     * Only httpGet uses it, for its network check.
     */
    private final Context context;

    public NetworkUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setChannel(String chl) {
        channel = chl;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getChannelId() {
        return getChannel();
    }

    /** The active network, null when offline. */
    public static NetworkInfo getActiveNetwork(Context context) {
        // A network that exists but is not connected, or any exception from the service, also
        // yields null.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getActiveNetwork(context) != null;
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Network type name ("wifi", "mobile", ... or "none"), as found by AppConstants.init. */
    public static String getNetworkType() {
        return AppConstants.networkType;
    }

    /** Network type name of the active network: "wifi", "mobile", another type name, or "none". */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Other types are reported by their lower-cased type name, e.g. "ETHERNET" becomes
        // "ethernet". A null name gives "", so "none" always means no connected network.
        return info.getTypeName() == null ? "" : info.getTypeName().toLowerCase();
    }

    /** Adds the common parameters (device, version, channel) to the url. */
    public static void appendCommonParams(UrlBuilder url) {
        addCommonParams(url, "");
    }

    /** Adds the common parameters, each name led by prefix (null = none). */
    public static void addCommonParams(UrlBuilder url, String prefix) {
        // With prefix "x_" the names become "x_mt", "x_pid" and so on. Null and "" both mean no
        // prefix.
        String p = prefix == null ? "" : prefix;
        // mt and pid are fixed values. The rest come from the AppConstants statics as they are
        // when called, so init must have run for them to be non-empty.
        url.addParam(p + "mt", "4");
        url.addParam(p + "pid", "115");
        url.addParam(p + "sv", AppConstants.softwareVersion);
        url.addParam(p + "osv", AppConstants.osVersion);
        url.addParam(p + "imei", AppConstants.imei);
        url.addParam(p + "dm", AppConstants.deviceModel);
        url.addParam(p + "nt", AppConstants.networkType);
        url.addParam(p + "CUID", AppConstants.cuid);
        url.addParam(p + "vercode", AppConstants.versionCode);
        // Sent as width "x" height, e.g. "1080x1920". It reads 0x0 before init.
        url.addParam(p + "pixel", AppConstants.screenResolution[0] + "x" + AppConstants.screenResolution[1]);
        url.addParam(p + "androidid", AppConstants.androidId);
        // chl and operator are the only parameters omitted when empty. Every other name is always
        // added, even with an empty value.
        if (!TextUtils.isEmpty(channel)) {
            url.addParam(p + "chl", channel);
        }
        url.addParam(p + "brand", AppConstants.brand);
        url.addParam(p + "density", AppConstants.density);
        if (!TextUtils.isEmpty(AppConstants.operator)) {
            url.addParam(p + "operator", AppConstants.operator);
        }
        url.addParam(p + "installDate", AppConstants.installDate);
    }

    /**
     * GETs the url into result (UTF-8 text). Returns the HTTP status (200 on success), or -1 when
     * the request could not be made (no network, bad url, I/O error).
     */
    public int httpGet(String url, StringBuffer result) {
        // Returns -1 without trying the request when offline. The static get makes no such check.
        if (!isNetworkAvailable(context)) {
            return -1;
        }
        return get(url, result);
    }

    public int doGet(String url, StringBuffer result) {
        return httpGet(url, result);
    }

    /** The body of a GET of url; an IOException when the status is not 200. */
    public static String getString(String url) throws java.io.IOException {
        StringBuffer body = new StringBuffer();
        // Any status other than 200 throws, including -1 for no answer, e.g. "HTTP 404 " followed
        // by the url.
        int code = get(url, body);
        if (code != 200) {
            throw new java.io.IOException("HTTP " + code + " " + url);
        }
        return body.toString();
    }

    /** Plain GET of url into result; the HTTP status, or -1 when no answer came. */
    public static int get(String url, StringBuffer result) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // Status 400 and above read the error stream, so an error page's body still lands in
            // result alongside the returned code.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                // The whole body is buffered and decoded once, so a multi-byte UTF-8 character
                // split across two 4096-byte reads is not broken.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                // result is appended to, never cleared, and only after the full body is read. A
                // failure mid-read therefore leaves it untouched.
                result.append(new String(out.toByteArray(), "UTF-8"));
            }
            // The status is returned even when no stream was available and nothing was appended.
            return code;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a malformed url, a timeout or an I/O error, becomes -1.
            return -1;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return and exceptions.
                conn.disconnect();
            }
        }
    }
}
