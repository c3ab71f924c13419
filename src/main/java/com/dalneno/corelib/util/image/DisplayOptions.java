/*
 * Holds shared Universal Image Loader option sets for ordinary images, avatars and video
 * thumbnails.
 */
package com.dalneno.corelib.util.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载的显示参数
 */
public class DisplayOptions {

    /**
     * RGB_565 uses half the memory per pixel of ARGB_8888 but drops transparency.
     */
    public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Avatars keep the loader's default bitmap config.
     */
    public static final DisplayImageOptions AVATAR = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Video thumbnails skip the memory cache and rely on the disk cache alone.
     */
    public static final DisplayImageOptions videoThumbOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
}
