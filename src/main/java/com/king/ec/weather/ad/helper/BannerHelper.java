/*
 * Keeps at most one helper per Context in a weak map, so repeated create calls for the same screen
 * share one helper and its banner view. showBanner builds a new banner, swaps it into the
 * container and starts loading, and the SDK callbacks then show or hide the container. destroyAd
 * releases the view and drops the map entry when the screen goes away.
 */
package com.king.ec.weather.ad.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.king.ec.weather.ad.util.Constants;
import com.king.ec.weather.ad.util.Logger;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 横幅广告（广点通）。每个 Context 一个实例，destroyAd 释放该 Context 的横幅。
 */
public class BannerHelper {

    private static final String TAG = "BannerHelper";
    /**
     * The keys are weak, so an entry lasts only while something else still references its Context.
     */
    private static final Map<Context, BannerHelper> sHelpers = new WeakHashMap<>();
    private UnifiedBannerView mBannerView;

    public static BannerHelper create(Context context) {
        BannerHelper helper = sHelpers.get(context);
        if (helper == null) {
            helper = new BannerHelper();
            sHelpers.put(context, helper);
        }
        return helper;
    }

    /**
     * The container is emptied before the new view is added, so a repeated call leaves only the
     * latest banner in it.
     */
    public void showBanner(FrameLayout container, Activity activity) {
        mBannerView = new UnifiedBannerView(activity, Constants.TencentAppId, Constants.Tencent_BANNER_ID, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Logger.outPut(TAG, error.getErrorCode() + " " + error.getErrorMsg());
                container.setVisibility(View.GONE);
            }

            @Override
            public void onADReceive() {
                container.setVisibility(View.VISIBLE);
            }
        });
        container.removeAllViews();
        container.addView(mBannerView);
        mBannerView.loadAD();
    }

    public void destroyAd() {
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
        // Removes this helper's entry by value, so the next create for that Context builds a fresh
        // helper.
        sHelpers.values().remove(this);
    }
}
