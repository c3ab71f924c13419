/*
 * Keeps one process-wide Volley queue. init stores the application context, and the first added
 * request builds the queue from it, so init must run before any request is added.
 */
package com.ralrazo.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局 Volley 请求队列，CalendarApp 启动时 init。
 */
public class RequestManager {
    private static RequestManager instance;
    private RequestQueue requestQueue;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    private Context context;

    /** 只记下 Context；队列在第一次请求时建立（Volley 的网络栈会载入 Apache HTTP 类） */
    public void init(Context context) {
        // Keeps the application context, so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    public void addRequestWithoutSessionCheck(Request<?> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(request);
    }
}
