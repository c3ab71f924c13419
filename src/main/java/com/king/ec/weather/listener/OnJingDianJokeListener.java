/*
 * Delivers the list of RandomJoke results on success, or an error code and message on failure.
 */
package com.king.ec.weather.listener;

import com.king.ec.weather.entity.RandomJoke;

import java.util.List;

public interface OnJingDianJokeListener {
    void onJingDianSuccess(List<RandomJoke.Result> results);

    void onJingDianFail(int code, String msg);
}
