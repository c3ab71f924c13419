/*
 * Retrieves the news list for the key "shishang" and presents it in a vertical RecyclerView.
 * onCreateView keeps the RecyclerView from the BaseFragment view, then requests the news from the
 * RequestManager singleton with this fragment as the OnNewsListener. onNewsSuccess fills the list
 * with a NewsAdapter.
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

public class shishangFragment extends BaseFragment implements OnNewsListener {
    private RecyclerView mRecyclerView;
    private NewsAdapter newsAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=super.onCreateView(inflater,container,savedInstanceState);
        mRecyclerView= (RecyclerView) view.findViewById(R.id.recyclerView);
        // The request is made after the field is assigned, because the success callback uses
        // mRecyclerView to show the items.
        RequestManager.getInstance().requestnewsForPointCity("shishang",this);
        return view;
    }

    @Override
    public void onNewsSuccess(List<News.ResultBean.Data> list) {
        // When the list is null it is ignored. The RecyclerView keeps any previous adapter, or
        // stays blank on the first call.
        if (list!=null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            newsAdapter=new NewsAdapter(getContext(),list);
            // Sizing the cache to the number of items keeps off-screen rows cached rather than
            // rebound. For example, 20 items mean up to 20 cached views.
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
