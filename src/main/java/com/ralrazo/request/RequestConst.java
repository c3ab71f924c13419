/*
 * Holds the HmacSHA1 key used when signing the common request parameters.
 */
package com.ralrazo.request;

public class RequestConst {
    /**
     * 公共参数签名用的 HmacSHA1 密钥（由服务端分配）。
     */
    public static String HmacSHA1_Key = "YOUR_HMAC_SHA1_KEY";
}
