/*
 * Callback pair for an almanac request: the parsed Almanac, or an error code and message.
 */
package com.king.ec.weather.listener;

import com.king.ec.weather.entity.Almanac;

public interface OnAlmanacListener {
    void onAlmanacSuccess(Almanac almanac);

    void onAlmanacFail(int code, String msg);
}
