/*
 * Maps a photo id and a width to an image address by passing every getter through to
 * SceneRepository.getPhotoUrl. init and getInstance ignore their Context and always return the
 * same shared instance.
 */
package com.ralrazo.scenelib.image;

import android.content.Context;

import com.ralrazo.scenelib.data.SceneRepository;

/**
 * 实景照片的地址：服务器上的照片按宽度取缩略图，本机文件原样返回。
 */
public class SceneImageUrls {

    private static final SceneImageUrls INSTANCE = new SceneImageUrls();

    public static SceneImageUrls init(Context context) {
        return INSTANCE;
    }

    public static SceneImageUrls getInstance(Context context) {
        return INSTANCE;
    }

    /** size 为所需宽度（像素） */
    public static String getUrl(String photoId, int size) {
        // All four getters give the same result for the same photoId and size.
        return SceneRepository.getPhotoUrl(photoId, size);
    }

    public static String getThumbUrl(String photoId, int size) {
        return getUrl(photoId, size);
    }

    public static String getThumbnailUrl(String photoId, int size) {
        return getUrl(photoId, size);
    }

    public static String getSizedUrl(String photoId, int size) {
        return getUrl(photoId, size);
    }
}
