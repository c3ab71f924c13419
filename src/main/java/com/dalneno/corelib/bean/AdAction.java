/*
 * Opens an ad's URL with an ACTION_VIEW intent. actionType 1 picks the download URL and any other
 * value picks the landing URL. Until setAdInfo is called, canHandle is false and handle does
 * nothing.
 */
package com.dalneno.corelib.bean;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalneno.corelib.base.UiThreadPoster;

/**
 * 广告点击动作：打开着陆页（actionType 0）或下载地址（actionType 1）
 */
public class AdAction {
    private final int actionType;
    private NativeAdInfo adInfo;

    public AdAction(int actionType) {
        this.actionType = actionType;
    }

    public void setAdInfo(NativeAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * True only when adInfo is set and the chosen URL is non-empty.
     */
    public boolean canHandle() {
        return getUrl() != null;
    }

    private String getUrl() {
        if (adInfo == null) {
            return null;
        }
        String url = actionType == 1 ? adInfo.advert.downloadUrl : adInfo.advert.landingUrl;
        // Empty strings count as null, so canHandle and handle always agree.
        return TextUtils.isEmpty(url) ? null : url;
    }

    public void handle() {
        String url = getUrl();
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the activity is started from the stored application context rather than
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            UiThreadPoster.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
