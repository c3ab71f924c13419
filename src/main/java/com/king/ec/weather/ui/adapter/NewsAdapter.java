/*
 * Feeds a RecyclerView with news entries, one item_news row each, showing title, source and date.
 * The caller's list is used directly, so its size is the item count.
 */
package com.king.ec.weather.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.ec.weather.R;
import com.king.ec.weather.entity.News;

import java.util.List;

/**
 * 新闻列表：标题、来源、时间
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private Context mContext;
    private List<News.ResultBean.Data> mList;

    public NewsAdapter(Context context, List<News.ResultBean.Data> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        News.ResultBean.Data data = mList.get(position);
        holder.tvTitle.setText(data.getTitle());
        // The source label is taken from the entry's author_name field.
        holder.tvSource.setText(data.getAuthor_name());
        holder.tvDate.setText(data.getDate());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the three text views for each inflated row; onBindViewHolder only sets their text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvSource;
        TextView tvDate;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSource = itemView.findViewById(R.id.tv_source);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }
}
