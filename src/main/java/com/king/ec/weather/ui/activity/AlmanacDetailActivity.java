/*
 * Shows the almanac entry for one date passed in the starting intent. initData reads the year,
 * month and day strings plus a weekday index, joins them as year-month-day, and requests the
 * almanac with this activity as the listener. initWidget fills the toolbar and the solar date from
 * the extras and starts the info-flow and banner ads. onAlmanacSuccess later fills the lunar date,
 * weekday and remaining text fields from the response, and onDestroy asks BannerHelper to destroy
 * its ad.
 */
package com.king.ec.weather.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.king.ec.weather.R;
import com.king.ec.weather.ad.helper.BannerHelper;
import com.king.ec.weather.ad.helper.InformationLeftFlowHelper;
import com.king.ec.weather.ad.util.Logger;
import com.king.ec.weather.entity.Almanac;
import com.king.ec.weather.http.RequestManager;
import com.king.ec.weather.listener.OnAlmanacListener;
import com.king.ec.weather.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AlmanacDetailActivity extends BaseActivity implements OnAlmanacListener {

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.rl_tool_layout)
    RelativeLayout mToolLayout;
    @BindView(R.id.tv_yangli)
    TextView mTvYangli;
    @BindView(R.id.tv_nongli)
    TextView mTvNongli;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.tv_week)
    TextView mTvWeek;
    @BindView(R.id.tv_yi)
    TextView mTvYi;
    @BindView(R.id.tv_ji)
    TextView mTvJi;
    @BindView(R.id.toolbar_onBack)
    ImageView toolbarOnBack;
    @BindView(R.id.tv_wuxing)
    TextView mTvWuxing;
    @BindView(R.id.tv_chongsha)
    TextView mTvChongsha;
    @BindView(R.id.tv_jishen)
    TextView mTvJishen;
    @BindView(R.id.tv_xiongshen)
    TextView mTvXiongshen;
    @BindView(R.id.tv_baiji)
    TextView mTvBaiji;
    @BindView(R.id.fl_info)
    LinearLayout mInfoLeftLayout;
    @BindView(R.id.fl_banner)
    FrameLayout mFrameBanner;
    @BindView(R.id.tv_day)
    TextView mTvday;
    private String TAG = "AlmanacDetailActivity";
    private String mDay;
    private String mMonth;
    private String mYear;
    /**
     * Weekday labels that start with Sunday (周日) at index 0 and end with Saturday (周六) at index 6.
     */
    private String[] weeks = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Index into weeks, so it must lie between 0 and 6; a missing extra defaults to 0, which shows
     * 周日.
     */
    private int mWeek;
    /**
     * Containers handed to InformationLeftFlowHelper; initData adds the fl_info layout as the only
     * entry.
     */
    private List<LinearLayout> mLayoutList = new ArrayList<>();

    @Override
    protected int getContentId() {
        return R.layout.activity_almanac_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields to this activity's layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        mDay = intent.getStringExtra("day");
        mMonth = intent.getStringExtra("month");
        mYear = intent.getStringExtra("year");
        mWeek = intent.getIntExtra("week", 0);

        // The date parts are joined exactly as sent, with no padding added, so the request key is
        // whatever year-month-day the caller supplied.
        Logger.outPut(TAG, mYear + "-" + mMonth + "-" + mDay);
        RequestManager.getInstance().requestAlmanac(mYear + "-" + mMonth + "-" + mDay, this);
        mLayoutList.add(mInfoLeftLayout);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mToolbarTitle.setTextColor(Color.WHITE);
        toolbarOnBack.setVisibility(View.VISIBLE);
        toolbarOnBack.setImageResource(R.drawable.icon_pre);
        // The back icon closes this screen.
        toolbarOnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mToolbarTitle.setText("黄历");
        mToolLayout.setBackgroundResource(R.color.colorGreen1);
        // The solar header shows only the year and month; the day number goes to its own view.
        mTvYangli.setText(mYear + "年" + mMonth + "月");
        mTvday.setText(mDay + "");

        InformationLeftFlowHelper.create(this).showInfoLeftAd(mLayoutList,this);
        BannerHelper.create(this).showBanner(mFrameBanner,this);
    }

    @Override
    public void onAlmanacSuccess(Almanac almanac) {
        Almanac.ResultBean result = almanac.getResult();
        // Splits the lunar string on 年. For a value shaped A年B, B goes to mTvNongli and A年 goes to
        // mTvHint. The string must contain 年, or split[1] does not exist.
        String[] split = result.getYinli().split("年");
        mTvNongli.setText(split[1]);
        mTvHint.setText(split[0] + "年");

        mTvYi.setText(result.getYi());
        mTvJi.setText(result.getJi());
        // The weekday label comes from the intent's week index, not from the response.
        mTvWeek.setText(weeks[mWeek]);
        mTvWuxing.setText(result.getWuxing());
        mTvBaiji.setText(result.getBaiji());
        mTvChongsha.setText(result.getChongsha());
        mTvJishen.setText(result.getJishen());
        mTvXiongshen.setText(result.getXiongshen());

    }

    @Override
    public void onAlmanacFail(int code, String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner ad when the screen is destroyed.
        BannerHelper.create(this).destroyAd();

    }
}
