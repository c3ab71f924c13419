/*
 * Glide target that shows a loaded banner in its ImageView only while the view's tag still names
 * the same address.
 */
package com.ralrazo.scenelib;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 话题横幅的加载目标：只有 ImageView 的 tag 仍是这张图的地址时才显示（列表复用时不串图）。
 */
public class TopicBannerLoadListener extends DrawableImageViewTarget {

    private final String url;

    public TopicBannerLoadListener(ImageView view, String url) {
        super(view);
        this.url = url;
    }

    @Override
    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
        Object tag = getView().getTag();
        // A null tag or null url always shows the image. For example, a reused row now tagged with
        // address B drops a late result for address A.
        if (tag == null || url == null || url.equals(tag)) {
            super.onResourceReady(resource, transition);
        }
    }
}
