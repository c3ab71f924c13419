/*
 * Sends one synchronous HTTP request built through Request.Builder and always returns an
 * ApiResponse instead of throwing. The URL gets params appended as an encoded query string, and
 * headers are applied with null values sent as "". The request is a POST when there is a body or
 * method is 1, otherwise a GET. Any exception gives an ApiResponse with status -1 and a null body.
 */
package com.dalneno.common.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的同步HTTP客户端：params拼到URL的查询串中，有body时以POST发送，否则GET（method(1) 时总以POST发送）。
 * 须在后台线程调用。
 */
public class HttpClient {

    private static final int TIMEOUT_MILLIS = 15000;

    public static ApiResponse execute(Request request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.fullUrl()).openConnection();
            conn.setConnectTimeout(request.timeout);
            // The same timeout is used for connecting and for reading; it is 15 s unless a caller
            // such as HttpRequester changes it.
            conn.setReadTimeout(request.timeout);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue() == null ? "" : header.getValue());
            }
            // With method 1 and a null body, an empty POST body is written. Any non-null body,
            // even "", forces POST regardless of method.
            if (request.body != null || request.method == 1) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write((request.body == null ? "" : request.body).getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Error statuses are read from the error stream, which can be null. readAll then
            // returns a null body, but the status code is kept.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new ApiResponse(code, readAll(in));
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(-1, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Same chunked copy as AdRequest.get: it stops when read returns -1 and decodes the bytes
        // as UTF-8.
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    public static class Request {

        String url;

        /**
         * Each builder call copies entries into these maps, so later changes to the caller's map
         * have no effect. Keys with the same name overwrite each other.
         */
        Map<String, String> headers = new HashMap<String, String>();

        Map<String, String> params = new HashMap<String, String>();

        String body;

        /** 1 为POST，其它按有无body决定 */
        int method = -1;

        int timeout = TIMEOUT_MILLIS;

        String fullUrl() throws java.io.UnsupportedEncodingException {
            if (params.isEmpty()) {
                return url;
            }
            StringBuilder sb = new StringBuilder(url);
            sb.append(url.indexOf('?') < 0 ? '?' : '&');
            boolean first = true;
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            return sb.toString();
        }

        public static class Builder {

            /**
             * build returns this same instance, so calling a setter after build also changes the
             * Request already returned.
             */
            private final Request request = new Request();

            public Builder url(String url) {
                request.url = url;
                return this;
            }

            public Builder headers(Map<String, String> headers) {
                if (headers != null) {
                    request.headers.putAll(headers);
                }
                return this;
            }

            public Builder params(Map<String, String> params) {
                if (params != null) {
                    request.params.putAll(params);
                }
                return this;
            }

            public Builder body(String body) {
                request.body = body;
                return this;
            }

            public Builder method(int method) {
                request.method = method;
                return this;
            }

            public Request build() {
                return request;
            }
        }
    }
}
