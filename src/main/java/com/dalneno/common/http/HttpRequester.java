/*
 * Optionally encrypts the request body before it goes out through HttpClient. Encryption runs only
 * when both body and key are set: the key's UTF-8 bytes form a DESede key, and the ciphertext is
 * sent as single-line Base64. The result is then always a POST, because the body is non-null. An
 * encryption failure returns status -1 without sending anything.
 */
package com.dalneno.common.http;

import android.util.Base64;

import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 账号接口的同步请求：设置了 key 时，请求正文以该 key 做 3DES（DESede/ECB/PKCS5Padding）加密并 Base64 后POST发送。
 * 须在后台线程调用。
 */
public class HttpRequester {

    public static ApiResponse execute(Request request) {
        String body = request.body;
        if (body != null && request.key != null) {
            try {
                Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
                // Cipher.init throws for a key whose byte length DESede does not accept; that is
                // caught below and nothing is sent.
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(request.key.getBytes("UTF-8"), "DESede"));
                body = Base64.encodeToString(cipher.doFinal(body.getBytes("UTF-8")), Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                return new ApiResponse(-1, null);
            }
        }
        // A null headers map is ignored by HttpClient's builder. Without a body, HttpClient sends
        // a GET.
        HttpClient.Request httpRequest = new HttpClient.Request.Builder().url(request.url)
                .headers(request.headers).body(body).build();
        // Seconds are converted to milliseconds, so setTimeout(3) gives 3000 ms. Zero or a
        // negative value keeps HttpClient's 15 s default.
        if (request.timeoutSeconds > 0) {
            httpRequest.timeout = request.timeoutSeconds * 1000;
        }
        return HttpClient.execute(httpRequest);
    }

    public static class Request {

        String url;

        /**
         * Stored by reference, unlike HttpClient.Request, which copies the map when execute builds
         * the request.
         */
        Map<String, String> headers;

        String body;

        int timeoutSeconds;

        String key;

        public static class Builder {

            private final Request request = new Request();

            public Builder setUrl(String url) {
                request.url = url;
                return this;
            }

            public Builder setHeaders(Map<String, String> headers) {
                request.headers = headers;
                return this;
            }

            public Builder setBody(String body) {
                request.body = body;
                return this;
            }

            /** 超时（秒） */
            public Builder setTimeout(int seconds) {
                request.timeoutSeconds = seconds;
                return this;
            }

            /** 正文加密用的 3DES 密钥（24 字节） */
            public Builder setKey(String key) {
                request.key = key;
                return this;
            }

            public Request build() {
                return request;
            }
        }
    }
}
