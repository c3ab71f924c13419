/*
 * Callback pair for a weather request: the Weather result, or an error code and message.
 */
package com.king.ec.weather.listener;

import com.king.ec.weather.entity.Weather;

public interface OnWeatherListener {
    void onWeatherSuccess(Weather weather);

    void onWeatherFail(int code, String msg);
}
