/*
 * Stores the terminal id in a private SharedPreferences file and forwards the channel, version,
 * product-id and encoding lookups to DeviceInfo.
 */
package com.dalneno.common.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * 终端信息：服务器分配的终端ID（本地保存）及上报用的渠道、版本、产品编号。
 */
public class TerminalUtil {

    private static final String PREFS_NAME = "dalneno_terminal";

    private static final String KEY_TERMINAL_ID = "terminal_id";

    public static String getTerminalId(Context context) {
        // Returns "" until setTerminalId has been called on this install.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_TERMINAL_ID, "");
    }

    public static void setTerminalId(Context context, String terminalId) {
        // commit writes synchronously to disk, so this call blocks the calling thread until the
        // write finishes.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_TERMINAL_ID, terminalId).commit();
    }

    public static String encodeValue(String value) throws UnsupportedEncodingException {
        return DeviceInfo.encode(value);
    }

    public static String getChannel(Context context) {
        return DeviceInfo.getChannelId(context);
    }

    public static String getDivideVersion(Context context) {
        return DeviceInfo.getDivideVersion(context);
    }

    public static int getPid(Context context) {
        return DeviceInfo.getProductId(context);
    }
}
