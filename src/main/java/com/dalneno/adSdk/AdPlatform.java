/*
 * Describes one ad source: subclasses say whether an ad item belongs to them, give its impression
 * URLs and show splash or banner ads, reporting the outcome through AdListener. Shared helpers
 * send impression and click reports through RequestManager and size banners.
 */
package com.dalneno.adSdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.dalneno.adSdk.request.RequestManager;

import java.util.ArrayList;

/**
 * 广告平台:判断广告数据是否属于本平台,并负责展示
 */
public abstract class AdPlatform {

    /**
     * Returns whether this platform can handle the ad item, which is how the caller picks a
     * platform for each item.
     */
    public abstract boolean isThisTypeAd(Object adItem);

    /**
     * 开屏广告是否显示"跳过"倒计时
     */
    public abstract boolean isNeedShowSplashCountdownView();

    /**
     * 广告展示时需要上报的地址
     */
    public abstract ArrayList<String> getAdShowUrls(Object adItem);

    public abstract void showSplashAd(Activity activity, Object adItem, ViewGroup adRootView, ViewGroup adView, AdListener adListener);

    public abstract void showBannerAd(Activity activity, Object adItem, ViewGroup rootView, ViewGroup adView, AdListener adListener);

    public abstract void onDestroy();

    /**
     * 上报广告展示
     */
    public void reportOnShow(Context context, ArrayList<String> showUrls) {
        RequestManager.getInstance().report(showUrls);
    }

    /**
     * 上报广告点击,点击地址中的坐标宏替换为按下的位置
     */
    public void reportOnClick(Context context, ArrayList<String> clickUrls, Point touchXy) {
        // A null list sends nothing; otherwise touchXy must be non-null, or the loop fails on its
        // first URL.
        if (clickUrls == null) {
            return;
        }
        ArrayList<String> urls = new ArrayList<String>();
        for (String url : clickUrls) {
            if (url == null) {
                continue;
            }
            // Press and release macros both get the same point, so a tap at (120, 340) turns
            // "x=__DOWN_X__&ux=__UP_X__" into "x=120&ux=120".
            urls.add(url.replace("__DOWN_X__", String.valueOf(touchXy.x))
                    .replace("__DOWN_Y__", String.valueOf(touchXy.y))
                    .replace("__UP_X__", String.valueOf(touchXy.x))
                    .replace("__UP_Y__", String.valueOf(touchXy.y)));
        }
        RequestManager.getInstance().report(urls);
    }

    /**
     * 横幅广告铺满屏幕宽度,高度按图片宽高比
     */
    public ViewGroup.LayoutParams getBannerViewLayoutParams(Activity activity, int width, int height) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Scales the image to the screen width with integer division: a 640x100 image on a 1080 px
        // screen gives 1080*100/640 = 168 px; a width of 0 or less leaves the height to wrap the
        // content.
        int viewHeight = width > 0 ? dm.widthPixels * height / width : ViewGroup.LayoutParams.WRAP_CONTENT;
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
    }
}
