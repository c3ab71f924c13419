/*
 * Wraps an SDK ad and works out its click action once, at construction.
 */
package com.dalneno.corelib.bean;

import android.text.TextUtils;

import com.solvelia.ad.AdvertSDKManager;

/**
 * 列表中原生广告的数据：广告 SDK 的广告信息加上点击动作类型（0 打开着陆页，1 下载）
 */
public class NativeAdInfo {
    public int actionType;
    public AdvertSDKManager.AdvertInfo advert;

    public NativeAdInfo(AdvertSDKManager.AdvertInfo advert) {
        this.advert = advert;
        // A null or empty download URL gives 0 (landing page) and any other gives 1. advert must
        // be non-null because it is read here.
        this.actionType = TextUtils.isEmpty(advert.downloadUrl) ? 0 : 1;
    }
}
