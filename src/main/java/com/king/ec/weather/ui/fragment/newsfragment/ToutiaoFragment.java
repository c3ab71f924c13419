/*
 * Loads the news list for the key "top" and shows it in a vertical RecyclerView. onCreateView
 * keeps the RecyclerView from the BaseFragment view, then asks the RequestManager singleton for
 * the news, passing this fragment as the OnNewsListener. onNewsSuccess binds the items via a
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

public class ToutiaoFragment extends BaseFragment implements OnNewsListener {
    private RecyclerView mRecyclerView;
    private NewsAdapter newsAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=super.onCreateView(inflater,container,savedInstanceState);
        mRecyclerView= (RecyclerView) view.findViewById(R.id.recyclerView);
        // This request runs after mRecyclerView is assigned, because the success callback uses
        // that field.
        RequestManager.getInstance().requestnewsForPointCity("top",this);
        return view;
    }

    @Override
    public void onNewsSuccess(List<News.ResultBean.Data> list) {
        // Null results change nothing. The RecyclerView keeps any adapter it already had, or stays
        // empty before the first success.
        if (list!=null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            newsAdapter=new NewsAdapter(getContext(),list);
            // Setting the cache to the item count keeps rows that leave the screen cached instead
            // of rebinding them. For example, 20 items allow up to 20 cached views.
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
