/*
 * Requests jokes through requestJokes once its view is ready and shows their contents in the
 * RecyclerView. requestJokes is the only step a subclass changes. The success callback and list
 * setup are shared, so a subclass's request must report back through onKaixinSuccess.
 */
package com.king.ec.weather.ui.fragment.jokeFragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.king.ec.weather.R;
import com.king.ec.weather.entity.Joke;
import com.king.ec.weather.http.RequestManager;
import com.king.ec.weather.listener.OnJokeListener;
import com.king.ec.weather.ui.adapter.JokeAdapter;
import com.king.ec.weather.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 开心一刻（按时间倒序的笑话）
 */
public class JokeChildFragment extends BaseFragment implements OnJokeListener {

    @Override
    public int getContentId() {
        return R.layout.fragment_joke_child;
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        requestJokes();
    }

    /**
     * Overridable: a subclass sends a different request with this fragment as its callback.
     */
    protected void requestJokes() {
        RequestManager.getInstance().requestKaixinJoke(this);
    }

    @Override
    public void onKaixinSuccess(List<Joke.ResultBean.Data> jokes) {
        List<String> contents = new ArrayList<>();
        for (Joke.ResultBean.Data joke : jokes) {
            contents.add(joke.getContent());
        }
        // Drops the result if the view is gone by the time the response arrives.
        if (getView() == null) {
            return;
        }
        RecyclerView recyclerView = getView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new JokeAdapter(getContext(), contents));
    }

    @Override
    public void onKaixinFail(int code, String msg) {
    }
}
