/*
 * Stands in for platforms whose SDK is absent: it never claims an ad item, has no impression URLs,
 * needs no countdown and reports every show request as a failure.
 */
package com.dalneno.adSdk;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * SDK不在本工程中的广告平台：广告配置里没有它的广告数据，所以不处理任何广告
 */
public abstract class UnavailableAdPlatform extends AdPlatform {

    @Override
    public boolean isThisTypeAd(Object adItem) {
        return false;
    }

    @Override
    public boolean isNeedShowSplashCountdownView() {
        return false;
    }

    @Override
    public ArrayList<String> getAdShowUrls(Object adItem) {
        return null;
    }

    @Override
    public void showSplashAd(Activity activity, Object adItem, ViewGroup adRootView, ViewGroup adView, AdListener adListener) {
        // The message names the concrete subclass, for example "NetworkAdPlatform has no ad".
        adListener.onAdFailed(getClass().getSimpleName() + " has no ad");
    }

    @Override
    public void showBannerAd(Activity activity, Object adItem, ViewGroup rootView, ViewGroup adView, AdListener adListener) {
        adListener.onAdFailed(getClass().getSimpleName() + " has no ad");
    }

    @Override
    public void onDestroy() {
    }
}
