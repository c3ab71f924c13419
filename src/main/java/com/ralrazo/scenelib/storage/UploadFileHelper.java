package com.ralrazo.scenelib.storage;

import android.text.TextUtils;

import com.ralrazo.scenelib.model.Uploading;

import java.io.File;

/**
 * 上传用的本机图片文件。
 */
public class UploadFileHelper {

    /** 删除实景的压缩图片 */
    public static void deleteCache(Uploading uploading) {
        if (uploading != null && !TextUtils.isEmpty(uploading.cache_path)) {
            new File(uploading.cache_path).delete();
        }
    }
}
