/*
 * Shared HTTP code for the app's requests. request picks the method, URL and body from
 * requestMethod and the RequestParams, then sends them with HttpURLConnection. A 2xx body goes to
 * the subclass's loadResponse, and the outcome is written to the subclass's result object, which
 * is reset and reused on every call. requestBackground runs the same call on a shared thread pool
 * and posts the listener call to the main thread.
 */
package com.ralrazo.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralrazo.scenelib.data.SceneRepository;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求基类：子类在构造里设置 url、result、requestMethod，并在 loadResponse 里把应答 JSON 解析进 result。
 * requestMethod 0 = GET（参数拼在 URL 上），1 = POST，2 = PUT；
 * POST/PUT 时 RequestParams.postByJson 为真则以 getPostParams() 的 JSON 为请求体（参数仍拼在 URL 上），
 * 否则以表单提交参数。
 */
public abstract class BaseRequest {
    private static final String TAG = "BaseRequest";
    private static final int TIMEOUT = 15000;
    /**
     * Cached pool shared by all request instances; idle threads are reused, and new threads are
     * added as concurrent requests need them.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected String url;
    /**
     * Set by the subclass and reused across calls, so two calls running at once on the same
     * instance write to the same object.
     */
    protected RequestResult result;
    protected int requestMethod = 0;
    /**
     * setUrl keeps this in step with url; requestBackground refuses to run while it is false.
     */
    protected boolean urlHasInit = false;
    /**
     * When true, GET is used whatever requestMethod says.
     */
    protected boolean requestByGet = false;
    protected boolean addHeadParams = true;
    protected Gson gson = new Gson();

    public abstract void loadResponse(String response);

    public BaseRequest setUrl(String url) {
        this.url = url;
        urlHasInit = !TextUtils.isEmpty(url);
        return this;
    }

    /**
     * 是否在请求头里带上（签名的）公共参数块。
     */
    public BaseRequest setAddHeadParams(boolean addHeadParams) {
        this.addHeadParams = addHeadParams;
        return this;
    }

    public Object fromJson(String json, Class<?> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * 后台执行，结果在主线程回调 listener。
     */
    public boolean requestBackground(final RequestParams params, final OnResponseListener listener) {
        // Returns false without calling the listener when no URL is set; true only means the job
        // was queued.
        if (!urlHasInit || TextUtils.isEmpty(url)) {
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final RequestResult requestResult = request(params);
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is always called and may receive a null result; success
                            // requires a non-null result whose isRequestSuccess is true.
                            listener.onComplete(requestResult != null && requestResult.isRequestSuccess(), requestResult);
                        }
                    });
                }
            }
        });
        return true;
    }

    /**
     * 前台（当前线程）执行。
     */
    public RequestResult request(RequestParams params) {
        // Clears status, codes and message left by a previous call so they cannot leak into this
        // one; does nothing if the subclass set no result.
        resetResult();

        String method;
        String requestUrl;
        String body = null;
        String contentType = null;
        if (requestByGet || requestMethod == 0) {
            method = "GET";
            // For GET, every parameter goes on the URL and no body is sent.
            requestUrl = params.appendParams(url);
        } else {
            // requestMethod 2 gives PUT; any other non-zero value gives POST.
            method = requestMethod == 2 ? "PUT" : "POST";
            if (params.postByJson) {
                // 以 JSON 提交的只有实景照片的评论开关：与实景服务器的其他请求一样带上用户 uid 与令牌
                requestUrl = SceneRepository.withIdentity(params.appendParams(url));
                body = gson.toJson(params.getPostParams());
                contentType = "application/json; charset=utf-8";
            } else {
                // For form POST or PUT, only the head parameters go on the URL and everything else
                // goes in the encoded body.
                requestUrl = RequestParams.appendHead(url);
                body = encodeForm(params.getParams());
                contentType = "application/x-www-form-urlencoded; charset=utf-8";
            }
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            if (addHeadParams) {
                String commonParams = params.getCommonParams();
                if (!TextUtils.isEmpty(commonParams)) {
                    // Line breaks are removed because an HTTP header value cannot span lines.
                    conn.setRequestProperty("CommonParams", commonParams.replace("\n", ""));
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                // The body is sent as UTF-8 to match the charset declared in Content-Type.
                byte[] data = body.getBytes("UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
            }

            int httpCode = conn.getResponseCode();
            // For a status outside 2xx, loadResponse is not called and status stays 0; for example
            // a 404 gives errCode 404 and the message "http 404".
            if (httpCode < 200 || httpCode >= 300) {
                result.errCode = httpCode;
                result.errorMessage = "http " + httpCode;
                return result;
            }
            String response = readAll(conn.getInputStream());
            loadResponse(response);
            // status 1 is set only after loadResponse returns without throwing, so a parse error
            // leaves it at 0.
            result.status = 1;
        } catch (java.io.IOException e) {
            Log.e(TAG, requestUrl + " : " + e);
            // Network failures such as timeouts, refused connections or broken reads mark the
            // connection as failed, which sets them apart from a bad reply handled below.
            result.connectSuccess = false;
            result.errorMessage = e.toString();
        } catch (Exception e) {
            // 应答不是预期的 JSON
            Log.e(TAG, requestUrl + " : " + e);
            if (result != null) {
                // A reply that cannot be parsed keeps connectSuccess true but leaves status at 0.
                result.status = 0;
                result.errorMessage = e.toString();
            }
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return for a status outside 2xx.
                conn.disconnect();
            }
        }
        return result;
    }

    private void resetResult() {
        if (result != null) {
            result.status = 0;
            result.errCode = 0;
            result.code = 0;
            result.connectSuccess = true;
            result.errorMessage = null;
        }
    }

    private static String encodeForm(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Null values are sent as empty, in the map's iteration order; for example a=1 and
                // b="x y" encode to a=1&b=x+y.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 support is required by the Java platform, so this branch is not expected to
            // run.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        // The whole body is decoded as UTF-8 whatever charset the response declares.
        return bos.toString("UTF-8");
    }
}
