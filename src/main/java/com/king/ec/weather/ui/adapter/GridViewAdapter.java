/*
 * Feeds a RecyclerView with future-day forecasts, one item_future row per entry, showing date,
 * weather, temperature and wind direction as the entries hold them. Rows are inflated in
 * onCreateViewHolder and filled in onBindViewHolder from the caller's list, which is used
 * directly.
 */
package com.king.ec.weather.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.ec.weather.R;
import com.king.ec.weather.entity.Weather;

import java.util.List;

/**
 * 未来几天的天气：日期、天气、温度、风向
 */
public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder> {

    private Context mContext;
    private List<Weather.ResultBean.FutureBean> mList;

    public GridViewAdapter(Context context, List<Weather.ResultBean.FutureBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_future, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Weather.ResultBean.FutureBean future = mList.get(position);
        holder.tvDate.setText(future.getDate());
        holder.tvWeather.setText(future.getWeather());
        holder.tvTemperature.setText(future.getTemperature());
        holder.tvDirect.setText(future.getDirect());
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size; a change to the list shows only after a
        // notify call.
        return mList.size();
    }

    /**
     * Looks up the four text views once per inflated row, so binding only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        TextView tvWeather;
        TextView tvTemperature;
        TextView tvDirect;

        ViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvWeather = itemView.findViewById(R.id.tv_weather);
            tvTemperature = itemView.findViewById(R.id.tv_temperature);
            tvDirect = itemView.findViewById(R.id.tv_direct);
        }
    }
}
