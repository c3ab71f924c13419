/*
 * Singleton that reports ad tracking URLs. report hands the whole list to one pool task, and that
 * task requests each URL in order with a GET. Each GET only reads the status code and ignores the
 * response body. Failures are logged and skipped, so one dead URL does not stop the rest.
 */
package com.dalneno.adSdk.request;

import android.content.Context;

import com.dalneno.common.util.ThreadExecutor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 广告请求管理:持有应用上下文,在后台上报广告的监测地址
 */
public class RequestManager {

    /**
     * Applies separately to connecting and to reading, so one tracking URL can hold the task for
     * up to about 20 s.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private static RequestManager instance;

    private Context context;

    /**
     * Synchronized, so concurrent first calls still create exactly one instance.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Stores the application context rather than the passed-in one, so an Activity passed here
        // is not kept alive by the singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * 在后台逐个GET监测地址
     */
    public void report(final List<String> urls) {
        // Null or empty input returns at once without scheduling a task.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The list is read on the pool thread after report has returned, so the caller
                // should not modify it afterwards. URLs are requested one after another, never in
                // parallel within a single report call.
                for (String url : urls) {
                    get(url);
                }
            }
        });
    }

    private static void get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            // getResponseCode sends the request and waits for the status. The status itself is not
            // checked, so any response counts as delivered.
            conn.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
