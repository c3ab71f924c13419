package com.ralrazo.scenelib.manager;

import android.content.Context;
import android.content.Intent;

import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.scenelib.upload.SceneUploader;

import java.util.ArrayList;

/**
 * 发布入口：把新实景排入上传。accounts 为同时分享到的第三方账号（目前总为空）。
 */
public class UploadManager {

    private static UploadManager instance;
    private final Context context;

    private UploadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new UploadManager(context);
        }
        return instance;
    }

    public void enqueue(Uploading uploading, ArrayList<NdThirdAccountTypeInfo> accounts) {
        if (uploading.post_time == 0) {
            uploading.post_time = System.currentTimeMillis();
        }
        SceneUploader.getInstance(context).upload(uploading, null);
        context.sendBroadcast(new Intent(SceneUploader.ACTION_REFRESH));
    }
}
