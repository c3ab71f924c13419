/*
 * Requests random jokes when its view is ready and, on success, shows each joke's content in the
 * layout's RecyclerView. A failed request is ignored and the list stays blank.
 */
package com.king.ec.weather.ui.fragment.jokeFragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.king.ec.weather.R;
import com.king.ec.weather.entity.RandomJoke;
import com.king.ec.weather.http.RequestManager;
import com.king.ec.weather.listener.OnJingDianJokeListener;
import com.king.ec.weather.ui.adapter.JokeAdapter;
import com.king.ec.weather.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 经典笑话（随机笑话）
 */
public class JingDianJokeFragment extends BaseFragment implements OnJingDianJokeListener {

    @Override
    public int getContentId() {
        return R.layout.fragment_joke_child;
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        RequestManager.getInstance().requestRandomJoke(this);
    }

    @Override
    public void onJingDianSuccess(List<RandomJoke.Result> results) {
        List<String> contents = new ArrayList<>();
        for (RandomJoke.Result result : results) {
            contents.add(result.getContent());
        }
        // The response can arrive after the view was destroyed; getView() is then null and the
        // result is dropped.
        if (getView() == null) {
            return;
        }
        RecyclerView recyclerView = getView().findViewById(R.id.recyclerView);
        // A new layout manager and adapter are set on every success, replacing any earlier list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new JokeAdapter(getContext(), contents));
    }

    @Override
    public void onJingDianFail(int code, String msg) {
    }
}
