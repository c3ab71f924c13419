package com.dalneno.common.http;

/**
 * 一次HTTP请求的结果：状态码和响应正文。
 */
public class ApiResponse {

    private final int statusCode;

    private final String body;

    public ApiResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    /**
     * HTTP状态码为2xx时成功；请求未能发出时状态码为-1。
     */
    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }

    public String getBody() {
        return body;
    }
}
