/*
 * Results come back through the inherited onKaixinSuccess, which fills the same list.
 */
package com.king.ec.weather.ui.fragment.jokeFragment;

import com.king.ec.weather.http.RequestManager;

/**
 * 最新笑话：与开心一刻同一列表，只是请求不同
 */
public class NewsJokeFragment extends JokeChildFragment {

    @Override
    protected void requestJokes() {
        RequestManager.getInstance().requestZuixinJoke(this);
    }
}
