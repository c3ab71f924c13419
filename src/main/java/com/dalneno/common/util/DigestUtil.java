/*
 * Computes an MD5 hash of text encoded as UTF-8 and returns it as 32 lowercase hex characters.
 */
package com.dalneno.common.util;

import java.security.MessageDigest;

/**
 * 摘要工具：MD5，小写十六进制。
 */
public class DigestUtil {

    public static String digest(String text) {
        try {
            // String.valueOf turns a null argument into "null", so null is hashed as that
            // four-letter text instead of throwing.
            byte[] hash = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xf after the shift removes sign extension on negative bytes. For
                // example, 0xA3 gives 'a' then '3', so every byte yields exactly two characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Reached only if MD5 or UTF-8 were unavailable; it becomes an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
