/*
 * Shows the weather for one saved city, chosen by the index passed in the fragment's "type"
 * argument. onCreateView finds the views by hand and reads that index. processLogic then loads
 * every saved city, requests weather for the chosen one and attaches the forecast adapter. The
 * request reports back through onWeatherSuccess, which fills the current-conditions views, shows
 * an info-flow view in mFrameAd and replaces the forecast rows. A floating GIF opens TuiaActivity
 * when tapped, and it is visible only while Tool.isDatePass() returns true.
 */
package com.king.ec.weather.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.king.ec.weather.R;
import com.king.ec.weather.ad.activity.TuiaActivity;
import com.king.ec.weather.ad.helper.InformationFlowHelper;
import com.king.ec.weather.ad.util.Logger;
import com.king.ec.weather.ad.util.Tool;
import com.king.ec.weather.db.CityController;
import com.king.ec.weather.entity.Weather;
import com.king.ec.weather.entity.db.City;
import com.king.ec.weather.http.RequestManager;
import com.king.ec.weather.listener.OnWeatherListener;
import com.king.ec.weather.ui.adapter.GridViewAdapter;
import com.king.ec.weather.util.Utils;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class CityWeatherFragment extends BaseFragment implements OnWeatherListener {
    /**
     * Index into cityList, read from the "type" argument in onCreateView and used in processLogic.
     */
    private int type;
    private GridViewAdapter mGridViewAdapter;

    TextView mTvCity;                    //城市名称
    TextView mTvDetailAddress;           //详细地址
    TextView mTvTemperature;             //今日温度
    TextView mTvTodayWeatherStatus;      //今日天气情况
    TextView mTvDirectWind;              //风向
    TextView mTvPowerWind;               //风力
    TextView mTvHumidityValue;           //湿度
    TextView mTvAqiValue;                //空气质量指数
    TextView mTvAqiStatus;               //空气质量状态
    TextView mTvTempSymbol;              //摄氏度符号
    RecyclerView mRecyclerView;          //未来天气状况列表


    /**
     * The adapter is built on this same list instance, so updateAdapter changes it in place rather
     * than replacing it.
     */
    private List<Weather.ResultBean.FutureBean> mFutureList = new ArrayList<>();
    Unbinder unbinder;
    private List<City> cityList = new ArrayList<>();
    private FrameLayout mFrameAd;
    GifImageView ivXuanfu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mTvTempSymbol =  view.findViewById(R.id.tv_temp_symbol);
        mRecyclerView =  view.findViewById(R.id.recycler);
        mTvAqiStatus =  view.findViewById(R.id.tv_aqi_status);
        mTvAqiValue =  view.findViewById(R.id.tv_aqi_value);
        mTvHumidityValue =  view.findViewById(R.id.tv_humidity_value);
        mTvPowerWind =  view.findViewById(R.id.tv_power_wind);
        mTvDirectWind =  view.findViewById(R.id.tv_direct_wind);
        mTvTodayWeatherStatus =  view.findViewById(R.id.tv_today_weather_status);
        mTvTemperature =  view.findViewById(R.id.tv_temperature);
        mTvDetailAddress =  view.findViewById(R.id.tv_detail_address);
        mFrameAd = view.findViewById(R.id.frame_ad);
        mTvCity =  view.findViewById(R.id.tv_city);
        ivXuanfu = view.findViewById(R.id.iv_xuanfu);
        if (Tool.isDatePass()) {
            ivXuanfu.setVisibility(View.VISIBLE);
        } else {
            ivXuanfu.setVisibility(View.GONE);
        }
        //设置悬浮广告点击事件
        ivXuanfu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), TuiaActivity.class));
            }
        });
        // A missing "type" key gives 0, the first saved city, but null arguments throw here.
        type = getArguments().getInt("type");
        // The unbinder kept here is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void processLogic() {
        cityList = CityController.getInstance(getContext()).searAll();
        // With no city nothing is requested and the adapter stays unset; type must also be below
        // cityList.size() or get(type) throws.
        if (cityList.size() > 0) {
            mTvCity.setText(cityList.get(type).getCity());
            // Drops the last character of the stored city name, so a name "Abcd" is requested as
            // "Abc"; an empty name makes substring(0, -1) throw.
            String result = cityList.get(type).getCity().substring(0, cityList.get(type).getCity().length() - 1);
            // Results come back to onWeatherSuccess or onWeatherFail on this fragment.
            RequestManager.getInstance().requestWeatherForPointCity(result, this);
            // updateAdapter calls notifyDataSetChanged on the adapter set up here, so it must
            // exist before a success callback fills the list.
            initAdapter();
        }
        super.processLogic();
    }

    private void initAdapter() {
        // A grid with a span count of 1 lays the forecast rows out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mGridViewAdapter = new GridViewAdapter(getContext(), mFutureList);
        mRecyclerView.setAdapter(mGridViewAdapter);
    }

    private void fillToView(Weather weather) {
        // The width is the screen width converted from pixels to dip; this runs on every
        // successful response.
        InformationFlowHelper.create(getContext()).showInfoAd(mFrameAd,Tool.px2dip(getContext(),Tool.getScreenWidth(getContext())),0,getActivity());
        // getResult() must not be null, because the forecast list is read from it below as well.
        Weather.ResultBean.RealtimeBean realtime = weather.getResult().getRealtime();
        if (realtime != null) {
            mTvTemperature.setText(realtime.getTemperature());
            mTvTodayWeatherStatus.setText(realtime.getInfo());
            mTvTempSymbol.setVisibility(View.VISIBLE);
            //风向
            String direct = realtime.getDirect();
            if (!TextUtils.isEmpty(direct))
                mTvDirectWind.setText(direct);
            else mTvDirectWind.setText("暂无数据");

            //风力级别
            String power = realtime.getPower();
            if (!TextUtils.isEmpty(power))
                mTvPowerWind.setText(power);
            else mTvPowerWind.setText("暂无数据");

            //湿度
            String humidity = realtime.getHumidity();
            if (!TextUtils.isEmpty(humidity))
                mTvHumidityValue.setText(humidity + "%");
            else mTvHumidityValue.setText("暂无数据");
            //空气指数
            String aqi = realtime.getAqi();
            if (!TextUtils.isEmpty(aqi)) {
                mTvAqiValue.setText(aqi);
                // Integer.parseInt throws NumberFormatException if aqi is not a whole number, for
                // example "45.5".
                String result = Utils.parseAqi(Integer.parseInt(aqi));
                if (!TextUtils.isEmpty(result)) {
                    mTvAqiStatus.setText(result);
                    mTvAqiStatus.setVisibility(View.VISIBLE);
                } else
                    mTvAqiStatus.setVisibility(View.INVISIBLE);

            } else mTvAqiValue.setText("暂无数据");
        }
        // The forecast is refreshed even when realtime is null.
        updateAdapter(weather);
    }

    private void updateAdapter(Weather weather) {
        List<Weather.ResultBean.FutureBean> future = weather.getResult().getFuture();
        mFutureList.clear();
        // A null future list makes addAll throw after the old rows were already cleared.
        mFutureList.addAll(future);
        mGridViewAdapter.notifyDataSetChanged();
    }

    @Override
    public int getContentId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onWeatherSuccess(Weather weather) {
        Logger.outPut("cityWeather", "Success");
        fillToView(weather);
    }

    @Override
    public void onWeatherFail(int statusCode, String reason) {
        // On failure the views keep their previous contents.
        Logger.outPut("cityWeather", "Fail");
    }
}
