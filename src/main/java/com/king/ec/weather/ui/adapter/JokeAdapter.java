/*
 * Feeds a RecyclerView with plain joke strings, one item_joke row each; the joke fragments extract
 * these strings from their response objects before creating the adapter.
 */
package com.king.ec.weather.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.ec.weather.R;

import java.util.List;

/**
 * 笑话列表，一行一条笑话的正文
 */
public class JokeAdapter extends RecyclerView.Adapter<JokeAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mList;

    public JokeAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_joke, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The string is shown as given, with no trimming or formatting.
        holder.tvContent.setText(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the single content view, so rebinding a recycled row skips the lookup.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;

        ViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
