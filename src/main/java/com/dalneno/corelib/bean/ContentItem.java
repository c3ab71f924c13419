/*
 * Plain data holder for one list entry, which is either a video or an ad placed among videos.
 * Fields are public and set directly by callers. isAd checks only the flag, while isNativeAd also
 * needs the wrapped SDK data.
 */
package com.dalneno.corelib.bean;

import android.os.Bundle;

import java.util.List;

/**
 * 视频条目（也可能是插入列表的广告）
 */
public class ContentItem {
    public String id;
    public String title;
    public String description;
    public long authorId;
    public String authorName;
    public String authorAvatar;
    public String hotValue;
    public String localPath;
    public String thumbUrl;
    public String previewUrl;
    public String videoUrl;
    public String resId;
    public String resKey;
    public String cacheTag;
    public String extra;
    public int commentCount;
    public int likeCount;
    public int original;
    public int publicState;
    public int type;
    public int seekDuration;
    /**
     * AdItemConverter sets this together with adInfo.
     */
    public boolean ad;
    public boolean liked;
    public boolean browseRecorded;
    public boolean detailVisible;
    public List<Topic> topics;
    public Bundle shareParams;
    public NativeAdInfo adInfo;
    /**
     * Not filled by AdItemConverter. It holds the click action for an ad item.
     */
    public AdAction adHandler;

    public boolean isAd() {
        return ad;
    }

    /**
     * 由广告 SDK 数据转换而来的原生广告
     */
    public boolean isNativeAd() {
        return ad && adInfo != null;
    }
}
