/*
 * Shares a link through the share component when its ShareControler class can be loaded at run
 * time, and through the system chooser otherwise. The map supplies title, link, iconUrl, content,
 * channelId and p1; any missing key comes through as null.
 */
package com.sohu.news.mp.newssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sohu.newsclientshare.ShareControler;
import com.sohu.newsclientshare.models.ShareEntity;

import java.util.Map;

/**
 * 系统分享
 * 新闻SDK内置分享
 */
public class DefaultShareForNewsSDK implements IShareForNewsSDK{

    @Override
    public void goToShare(Context context, Map<String, String> map) {
        Intent intent = new Intent();
        boolean isClassExist = isClassExist();
        // This branch casts context to Activity, so a non-Activity context throws
        // ClassCastException here.
        if (isClassExist) {
            String title = map.get("title");
            String link = map.get("link");
            String iconUrl = map.get("iconUrl");
            String content = map.get("content");
            String channelId = map.get("channelId");
            String p1 = map.get("p1");
            ShareControler shareControler = ShareControler.getInstance(context);
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.title = title;
            shareEntity.content = content;
            shareEntity.imgUrl = iconUrl;
            shareEntity.contentUrl = link;
            shareEntity.channelId = channelId;
            shareEntity.p1 = p1;
            shareControler.share((Activity) context, shareEntity);
            return;
        }

        // The fallback text puts the title in corner brackets before the link. For example, title
        // "A" and link "u" give "【A】 u", and a missing key appears as the text null.
        String titlePic = map.get("title");
        String share = "【" + titlePic + "】 " + map.get("link");
        //调用系统分享
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, titlePic);
        intent.putExtra(Intent.EXTRA_TEXT, share);
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 分享类是否存在
     */
    private boolean isClassExist() {
        // Loading the class is the whole test; nothing from it is used here.
        try {
            Class.forName("com.sohu.newsclientshare.ShareControler");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

}
