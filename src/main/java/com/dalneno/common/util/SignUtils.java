/*
 * Signs a pre-built string by taking its MD5 hash as lowercase hex.
 */
package com.dalneno.common.util;

/**
 * 请求签名：对拼好的签名串取摘要。
 */
public class SignUtils {

    public static String sign(String text) {
        return DigestUtil.digest(text);
    }
}
