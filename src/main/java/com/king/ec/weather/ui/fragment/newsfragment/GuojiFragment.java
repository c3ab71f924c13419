/*
 * Fetches the news list for the key "guoji" and displays it in a vertical RecyclerView.
 * onCreateView stores the RecyclerView found in the BaseFragment view, then calls the
 * RequestManager singleton with this fragment as the OnNewsListener. onNewsSuccess binds the
 * delivered items through a NewsAdapter.
 */
package com.king.ec.weather.ui.fragment.newsfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.king.ec.weather.R;
import com.king.ec.weather.entity.News;
import com.king.ec.weather.http.RequestManager;
import com.king.ec.weather.listener.OnNewsListener;
import com.king.ec.weather.ui.adapter.NewsAdapter;
import com.king.ec.weather.ui.fragment.BaseFragment;

import java.util.List;

public class GuojiFragment extends BaseFragment implements OnNewsListener {
    private RecyclerView mRecyclerView;
    private NewsAdapter newsAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=super.onCreateView(inflater,container,savedInstanceState);
        mRecyclerView= (RecyclerView) view.findViewById(R.id.recyclerView);
        // mRecyclerView must already be set at this point, because the success callback uses it to
        // install the adapter.
        RequestManager.getInstance().requestnewsForPointCity("guoji",this);
        return view;
    }


    @Override
    public void onNewsSuccess(List<News.ResultBean.Data> list) {
        // When the list is null nothing changes. The RecyclerView keeps any earlier adapter, or
        // shows nothing if none was set.
        if (list!=null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            newsAdapter=new NewsAdapter(getContext(),list);
            // The view cache is sized to the item count, so scrolled-away rows stay cached rather
            // than being rebound. A list of 20 keeps up to 20 off-screen views.
            mRecyclerView.setItemViewCacheSize(list.size());
            mRecyclerView.setAdapter(newsAdapter);

        }
    }

    @Override
    public void onNewsFail(int statecode, String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getContentId() {
        return R.layout.fragment_news_child;
    }
}
