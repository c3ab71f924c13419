/*
 * Callback pair for a city-set request: the parsed CitySet, or an error code and message.
 */
package com.king.ec.weather.listener;

import com.king.ec.weather.entity.CitySet;

public interface OnCitySetListener {
    void onCitySetSuccess(CitySet citySet);

    void onCitySetFail(int code, String msg);
}
