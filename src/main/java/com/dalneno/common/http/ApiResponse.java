/*
 * Wraps one HTTP result and, when the body is a JSON object, pulls out a result code, message and
 * data from keys matched case-insensitively. The constructor first sets a default message from the
 * status code, then parseEnvelope may overwrite it with the server's message. isSuccess needs both
 * a 2xx status and a result code of 0.
 */
package com.dalneno.common.http;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 一次HTTP请求的结果：状态码和响应正文。
 * 正文是 {"code":0, "message":"...", "data":...} 形式的应答时（键不分大小写，也可为 resultcode / msg），
 * 另外取出结果码、消息和数据。
 */
public class ApiResponse {

    private final int statusCode;

    private final String body;

    private int resultCode;

    private String message = "";

    private String data;

    public ApiResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
        // HttpClient and HttpRequester pass -1 when no response was received.
        if (statusCode < 0) {
            message = "网络连接失败";
        } else if (statusCode < 200 || statusCode >= 300) {
            message = "服务器错误 " + statusCode;
        }
        // Runs after the status message is set, so a body message wins. For example, status 500
        // with body {"msg":"busy"} gives message "busy" and isSuccess false.
        parseEnvelope();
    }

    private void parseEnvelope() {
        // Non-object bodies (null, arrays, plain text) skip parsing, so resultCode stays 0 and
        // data stays null.
        if (body == null || !body.trim().startsWith("{")) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(body);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String lower = key.toLowerCase();
                // If both "code" and "resultcode" are present, whichever comes later in key order
                // wins. optInt reads a non-numeric value as 0.
                if (lower.equals("code") || lower.equals("resultcode")) {
                    resultCode = obj.optInt(key);
                } else if (lower.equals("message") || lower.equals("msg")) {
                    message = obj.optString(key);
                } else if (lower.equals("data")) {
                    // JSON null becomes Java null. A string value is kept as its text, while an
                    // object or array is kept as its JSON text.
                    data = obj.isNull(key) ? null : obj.get(key).toString();
                }
            }
        } catch (Exception e) {
            // 不是应答信封，只有正文
        }
    }

    /**
     * HTTP状态码为2xx且应答的结果码为0（或没有结果码）时成功；请求未能发出时状态码为-1。
     */
    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300 && resultCode == 0;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    /** 应答的 data 部分（对象或数组时为其 JSON 文本） */
    public String getData() {
        return data;
    }

    public String getBody() {
        return body;
    }
}
