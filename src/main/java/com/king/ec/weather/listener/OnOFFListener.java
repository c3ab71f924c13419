/*
 * Reports an integer open flag on success, or an error code and message on failure.
 */
package com.king.ec.weather.listener;

public interface OnOFFListener {
    void onOffSuccess(int is_open);

    void onOffFail(int code, String msg);
}
