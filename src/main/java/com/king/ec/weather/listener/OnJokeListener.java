/*
 * Delivers the list of joke data items on success, or an error code and message on failure.
 */
package com.king.ec.weather.listener;

import com.king.ec.weather.entity.Joke;

import java.util.List;

public interface OnJokeListener {
    void onKaixinSuccess(List<Joke.ResultBean.Data> jokeAds);

    void onKaixinFail(int code, String msg);
}
