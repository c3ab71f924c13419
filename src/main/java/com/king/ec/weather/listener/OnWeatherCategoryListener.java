/*
 * Delivers the WeatherCategory result on success, or an error code and message when the request
 * fails.
 */
package com.king.ec.weather.listener;

import com.king.ec.weather.entity.WeatherCategory;

public interface OnWeatherCategoryListener {
    void onWeatherCategorySuccess(WeatherCategory categories);

    void onWeatherCategoryFail(int code, String msg);
}
