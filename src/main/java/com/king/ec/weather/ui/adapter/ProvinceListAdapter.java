/*
 * Feeds a ListView with province names, one item_name row each, using the same row layout as the
 * city list.
 */
package com.king.ec.weather.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.ec.weather.R;
import com.king.ec.weather.entity.db.Province;

import java.util.List;

/**
 * 省份列表
 */
public class ProvinceListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference; getItem returns the Province at a position, so the caller can read the
     * selected row.
     */
    private List<Province> mList;

    public ProvinceListAdapter(Context context, List<Province> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Province getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; the name view is looked up again on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_name, parent, false);
        }
        TextView tvName = convertView.findViewById(R.id.tv_name);
        tvName.setText(mList.get(position).getName());
        return convertView;
    }
}
