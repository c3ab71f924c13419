/*
 * Holds the URL, headers, body and encrypt flag of a POST and sends it through HttpClient. Headers
 * are copied into the request's own map, and a null argument is ignored.
 */
package com.dalneno.common.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计上报用的POST请求：请求头、JSON正文和加密标记（0不加密，1加密）。
 */
public class HttpUtil {

    /**
     * 同步发送，须在后台线程调用。正文按原样发送：统计服务器的加密方式不在本工程中，encrypt 标记只随请求保存。
     */
    public static ApiResponse execute(PostRequest request) {
        // A null body is replaced with "", which guarantees a POST, because HttpClient switches to
        // POST whenever the body is non-null.
        return HttpClient.execute(new HttpClient.Request.Builder().url(request.url)
                .headers(request.header).body(request.body == null ? "" : request.body).build());
    }

    public static class PostRequest {

        String url;

        Map<String, String> header = new HashMap<String, String>();

        String body;

        int encrypt;

        public static class Builder {

            private final PostRequest request = new PostRequest();

            public Builder url(String url) {
                request.url = url;
                return this;
            }

            public Builder header(Map<String, String> header) {
                if (header != null) {
                    request.header.putAll(header);
                }
                return this;
            }

            public Builder body(String body) {
                request.body = body;
                return this;
            }

            public Builder encrypt(int encrypt) {
                request.encrypt = encrypt;
                return this;
            }

            public PostRequest build() {
                return request;
            }
        }
    }
}
