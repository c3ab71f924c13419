// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin.network), which no package
// registry serves: plain HttpURLConnection GET requests, run on a background thread, with the
// result or the error passed to callbacks.
package com.sohu.android.plugin.network;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseHttpClient {

    public interface HttpSuccessCallBack<T> {
        void onResponse(String url, T result);
    }

    public interface HttpErrorCallBack {
        void onException(String url, Exception e);
    }

    public interface HttpResponseMapper<T> {
        T mapEntity(HttpURLConnection connection) throws Exception;
    }

    /**
     * Parameters every request of the plugin host carries: the platform ("a" for Android).
     */
    protected Map<String, String> commonNameValuePairs() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("p", "a");
        return map;
    }

    protected <T> void GET(final String url, final Map<String, String> params, final HttpResponseMapper<T> mapper,
                           final HttpSuccessCallBack<T> successCallBack, final HttpErrorCallBack errorCallBack) {
        final String fullUrl = buildUrl(url, params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(fullUrl).openConnection();
                    connection.setConnectTimeout(60000);
                    connection.setReadTimeout(60000);
                    T result = mapper.mapEntity(connection);
                    if (successCallBack != null) {
                        successCallBack.onResponse(fullUrl, result);
                    }
                } catch (Exception e) {
                    if (errorCallBack != null) {
                        errorCallBack.onException(fullUrl, e);
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "STeamer-http").start();
    }

    protected JSONArray getJsonArray(HttpURLConnection connection) throws IOException, JSONException {
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + code);
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new JSONArray(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }

    private static String buildUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
