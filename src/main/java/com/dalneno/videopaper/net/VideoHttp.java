/*
 * Blocking HTTP helper. get is post with no form; post writes a URL-encoded form body when given
 * one, then returns the whole 200 response body decoded as UTF-8. Any other status becomes an
 * IOException naming the code and the URL, and the connection is disconnected on every path.
 */
package com.dalneno.videopaper.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 视频接口的 GET 与（表单）POST 请求
 */
public class VideoHttp {

    public static String get(String url) throws IOException {
        return post(url, null);
    }

    /**
     * form（已编码的 name=value&...）为 null 时是 GET
     */
    public static String post(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds to connect and fifteen between reads; slower servers surface as an
        // IOException from the calls below.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            if (form != null) {
                // Enabling output before getOutputStream is what makes HttpURLConnection send a
                // POST instead of a GET.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != 200) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
