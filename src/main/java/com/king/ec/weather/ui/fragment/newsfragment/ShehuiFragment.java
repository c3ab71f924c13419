/*
 * Fetches the news list for the key "shehui" and renders it as a vertical list. onCreateView keeps
 * the RecyclerView from the BaseFragment view, then requests the news from the RequestManager
 * singleton with this fragment as the OnNewsListener. onNewsSuccess binds the items with a
 * NewsAdapter.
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

public class ShehuiFragment extends BaseFragment implements OnNewsListener {
    private RecyclerView mRecyclerView;
    private NewsAdapter newsAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=super.onCreateView(inflater,container,savedInstanceState);
        mRecyclerView= (RecyclerView) view.findViewById(R.id.recyclerView);
        // mRecyclerView is assigned before this call, because the success callback needs it to
        // show the results.
        RequestManager.getInstance().requestnewsForPointCity("shehui",this);
        return view;
    }


    @Override
    public void onNewsSuccess(List<News.ResultBean.Data> list) {
        // If the list is null, nothing is replaced. The RecyclerView shows its earlier content, or
        // nothing before the first success.
        if (list!=null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            newsAdapter=new NewsAdapter(getContext(),list);
            // The cache holds as many views as there are items, so rows scrolled away are kept
            // rather than rebound. For example, 20 items mean 20 cached views.
            mRecyclerView.setItemViewCacheSize(list.size());
            mRecyclerView.setAdapter(newsAdapter);

        }
    }

    @Override
    public void onNewsFail(int statecode, String msg) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int getContentId() {
        return R.layout.fragment_news_child;
    }
}
