/*
 * Delivers the list of news data items on success, or an error code and message on failure.
 */
package com.king.ec.weather.listener;

import com.king.ec.weather.entity.News;

import java.util.List;

public interface OnNewsListener {
    void onNewsSuccess(List<News.ResultBean.Data> newsList);

    void onNewsFail(int code, String msg);

}
