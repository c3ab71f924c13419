/*
 * Fetches the ad configuration for one ad slot and parses it into a RequestResult. requestAd
 * builds the query URL, runs get and then parse on a pool thread, and posts the outcome to the
 * main thread. get returns the raw response text and parse turns it into a result. Any exception
 * in either step ends as a failed callback instead of escaping the worker thread.
 */
package com.dalneno.adSdk.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dalneno.adSdk.ChannelAdPlatform;
import com.dalneno.common.ServerConfig;
import com.dalneno.common.util.ThreadExecutor;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 请求广告位的广告配置。
 * GET http://ad.{域名}/api/adsdk/config?siteId=&adCode=&adType=&width=&height=&channel=&pkg=
 * 返回 {"dt":5,"itemsList":[{"screenshots":[{"src":""}],"adSourceMark":"","clickUrl":"","deepLink":"",
 * "packageName":"","packageTitle":"","actionName":0,"integrationType":0,"extFields":{},
 * "imptrackUrls":[],"ctrackUrls":[],"dstrackUrls":[],"istrackUrls":[]}]}
 */
public class AdRequest {

    /**
     * Used for both the connect timeout and the read timeout, so a single request can wait up to
     * about 5 s in each phase.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    public interface OnGetAdListener {
        /**
         * isSuccess is true exactly when adConfig is non-null. msg is "ok" on success, or the
         * exception's string form on failure.
         */
        void onGetAd(boolean isSuccess, String msg, RequestResult adConfig);
    }

    /**
     * 在后台请求,结果在主线程回调
     */
    public void requestAd(Context context, final OnGetAdListener listener, final int adType, final String adCode,
                          final int width, final int height) {
        final String pkg = context.getPackageName();
        // Bound to the main looper rather than the caller's looper, so requestAd may be called
        // from any thread and the listener still runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RequestResult result = null;
                String msg;
                try {
                    // Uri.Builder percent-encodes each value. A null channel is sent as an empty
                    // parameter, and siteId is whatever RequestData holds at this moment ("" if
                    // never set).
                    String url = Uri.parse("http://ad." + ServerConfig.getDomain() + "/api/adsdk/config").buildUpon()
                            .appendQueryParameter("siteId", RequestData.getSiteId())
                            .appendQueryParameter("adCode", adCode)
                            .appendQueryParameter("adType", String.valueOf(adType))
                            .appendQueryParameter("width", String.valueOf(width))
                            .appendQueryParameter("height", String.valueOf(height))
                            .appendQueryParameter("channel", ChannelAdPlatform.getChannel() == null ? "" : ChannelAdPlatform.getChannel())
                            .appendQueryParameter("pkg", pkg)
                            .build().toString();
                    // If either step throws, result stays null and msg holds the exception text,
                    // so the listener gets isSuccess false.
                    result = parse(get(url));
                    msg = "ok";
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = String.valueOf(e);
                }
                // Copied into final locals so the main-thread Runnable can capture them; result
                // and msg are reassigned inside the try/catch.
                final RequestResult adConfig = result;
                final String message = msg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs exactly once per requestAd call, whether the request succeeded or
                        // failed.
                        listener.onGetAd(adConfig != null, message, adConfig);
                    }
                });
            }
        });
    }

    /**
     * Throws if the text is not a JSON object (getAsJsonObject fails on arrays or primitives);
     * requestAd turns that into a failed callback.
     */
    private static RequestResult parse(String json) {
        JsonObject root = new JsonParser().parse(json).getAsJsonObject();
        RequestResult result = new RequestResult();
        // If "dt" is missing, result.dt stays 0. For example, {"dt":5} gives dt 5.
        if (root.has("dt")) {
            result.dt = root.get("dt").getAsInt();
        }
        JsonElement items = root.get("itemsList");
        // If "itemsList" is missing or not an array, itemsList stays null rather than becoming an
        // empty list.
        if (items != null && items.isJsonArray()) {
            Gson gson = new Gson();
            ArrayList<Object> list = new ArrayList<Object>();
            for (JsonElement item : (JsonArray) items) {
                // Gson maps each element onto DalnenoAdSubItem by field name. JSON keys with no
                // matching field are dropped, and fields missing from the JSON stay null or 0.
                list.add(gson.fromJson(item, RequestResult.DalnenoAdItem.DalnenoAdSubItem.class));
            }
            result.itemsList = list;
        }
        return result;
    }

    /**
     * HttpURLConnection.getInputStream throws for 4xx and 5xx statuses, so an HTTP error reaches
     * requestAd as an exception, not as a body.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop. Each chunk is at most 4096
            // bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
