/*
 * Requests the news list stored under the key "caijing" and shows it as a vertical scrolling list.
 * onCreateView keeps the RecyclerView from the BaseFragment view, then asks the RequestManager
 * singleton for the news and passes this fragment as the OnNewsListener. onNewsSuccess then hands
 * the returned items to a NewsAdapter.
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

public class CaijingFragment extends BaseFragment implements OnNewsListener {
    private RecyclerView mRecyclerView;
    private NewsAdapter newsAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=super.onCreateView(inflater,container,savedInstanceState);
        mRecyclerView= (RecyclerView) view.findViewById(R.id.recyclerView);
        // The request is sent only after mRecyclerView is assigned, because onNewsSuccess reads
        // that field to show the results.
        RequestManager.getInstance().requestnewsForPointCity("caijing",this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onNewsSuccess(List<News.ResultBean.Data> list) {
        // A null list is ignored. The RecyclerView keeps whatever it showed before, or stays empty
        // on the first call.
        if (list!=null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            newsAdapter=new NewsAdapter(getContext(),list);
            // Making the view cache as large as the item count keeps scrolled-off rows instead of
            // rebinding them. With 20 items, up to 20 off-screen views are held.
            mRecyclerView.setItemViewCacheSize(list.size());
            mRecyclerView.setAdapter(newsAdapter);

        }
    }

    @Override
    public void onNewsFail(int statecode, String msg) {

    }

    @Override
    public int getContentId() {
        return R.layout.fragment_news_child;
    }
}
