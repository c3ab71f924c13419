/*
 * Turns an SDK ad into a list item flagged as an ad. Both ids are fixed at "0", the ad image
 * serves as thumbnail and preview, and the app name fills the author name.
 */
package com.dalneno.corelib.bean;

import com.solvelia.ad.AdvertSDKManager;

/**
 * 广告数据转成列表条目
 */
public class AdItemConverter {

    public static ContentItem convert(AdvertSDKManager.AdvertInfo info) {
        ContentItem item = new ContentItem();
        item.ad = true;
        // NativeAdInfo picks the click action from whether the ad has a download URL.
        item.adInfo = new NativeAdInfo(info);
        item.id = "0";
        item.resId = "0";
        item.title = info.title;
        item.description = info.description;
        item.thumbUrl = info.imageUrl;
        item.previewUrl = info.imageUrl;
        item.authorName = info.appName;
        return item;
    }
}
