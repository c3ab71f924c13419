/*
 * Shows horoscope figures for one sign and lets the user pick another. initData registers the
 * fragment with the default EventBus and requests a fixed sign, and onAstroSuccess writes the
 * returned figures into the ButterKnife-bound views. An AstroEvent posted by another screen swaps
 * the banner and icon, requests the new sign and adds the info ads again. The tap handler for
 * tv_change_astro opens ConstellationChangeActivity, and registration made in initData is undone
 * in onDestroyView.
 */
package com.king.ec.weather.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.king.ec.weather.R;
import com.king.ec.weather.ad.helper.InformationLeftFlowHelper;
import com.king.ec.weather.ad.util.Logger;
import com.king.ec.weather.entity.Constellation;
import com.king.ec.weather.entity.db.http.Astro;
import com.king.ec.weather.event.AstroEvent;
import com.king.ec.weather.http.RequestManager;
import com.king.ec.weather.listener.OnAstroListener;
import com.king.ec.weather.ui.activity.ConstellationChangeActivity;
import com.king.ec.weather.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConstellationFragment extends BaseFragment implements OnAstroListener {
    private String TAG = "ConstellationActivity";

    @BindView(R.id.iv_banner)
    ImageView mIvBanner;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_all)
    TextView mTvAll;
    @BindView(R.id.tv_health)
    TextView mTvHealth;
    @BindView(R.id.tv_love)
    TextView mTvLove;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.tv_work)
    TextView mTvWork;
    @BindView(R.id.tv_QFriend)
    TextView mTvQFriend;
    @BindView(R.id.tv_color)
    TextView mTvColor;
    @BindView(R.id.tv_numbers)
    TextView mTvNumber;
    @BindView(R.id.tv_summary)
    TextView mTvSummary;
    @BindView(R.id.fl_ad1)
    LinearLayout mFrameAdLayout1;
    @BindView(R.id.fl_ad2)
    LinearLayout mFrameAdLayout2;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        registerEventBus();
        // The first request uses a fixed sign name until an AstroEvent picks another.
        RequestManager.getInstance().requestConstellationList("白羊座", this);
    }

    @Override
    protected void processLogic() {
        super.processLogic();


    }

    @Override
    protected void initWidget() {
        super.initWidget();
        List<LinearLayout> frameAdLayout1 = new ArrayList<>();
        frameAdLayout1.add(mFrameAdLayout1);
        List<LinearLayout> frameAdLayout2 = new ArrayList<>();
        frameAdLayout2.add(mFrameAdLayout2);
        // showInfoLeftAd takes a list of containers, so each layout is wrapped in a one-element
        // list.
        InformationLeftFlowHelper.create(getContext()).showInfoLeftAd(frameAdLayout1, getActivity());
        InformationLeftFlowHelper.create(getContext()).showInfoLeftAd(frameAdLayout2, getActivity());
    }

    @Override
    public int getContentId() {
        return R.layout.fragment_constellation;
    }

    @Override
    public void onAstroSuccess(Astro bean) {
        Logger.outPut(TAG, bean.toString());
        // A response that arrives after the view is gone returns here without touching any view.
        if (getView() == null) {
            return;
        }
        // Each score is shown with a percent sign, so 80 becomes "80%".
        mTvAll.setText(bean.getAll() + "%");
        mTvHealth.setText(bean.getHealth() + "%");
        mTvLove.setText(bean.getLove() + "%");
        mTvMoney.setText(bean.getMoney() + "%");
        mTvWork.setText(bean.getWork() + "%");
        mTvColor.setText(bean.getColor());
        mTvQFriend.setText(bean.getQFriend());
        // Adding "" turns the number into text, so setText never takes it as a string resource id.
        mTvNumber.setText(bean.getNumber() + "");
        mTvSummary.setText(bean.getSummary());
    }

    @Override
    public void onAstroFail(int statusCode, String reason) {
        Logger.outPut(TAG, reason);
    }

    @OnClick(R.id.tv_change_astro)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_change_astro:
                startActivity(new Intent(getContext(), ConstellationChangeActivity.class));
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterEventBus();
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so the views can be changed
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAstroUpdate(AstroEvent event) {
        Constellation constellation = event.getConstellation();
        String astro = constellation.getName();
        // Banner and icon are stored as resource names and turned into drawable ids at runtime.
        mIvBanner.setImageResource(Utils.getResourceId(getContext(), constellation.getBanner()));
        mIvIcon.setImageResource(Utils.getResourceId(getContext(), constellation.getIcon()));
        RequestManager.getInstance().requestConstellationList(astro, this);
        // initWidget runs again here, so showInfoLeftAd is called again for both layouts on every
        // sign change.
        initWidget();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(getActivity());
    }
}
