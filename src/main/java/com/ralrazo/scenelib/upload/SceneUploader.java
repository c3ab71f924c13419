package com.ralrazo.scenelib.upload;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.scenelib.util.TimeFormatter;

/**
 * 在后台上传实景。成功后发送广播 com.ralrazo.scene.refresh，失败时把实景存为“上传失败”并发送 com.ralrazo.scene.falied。
 */
public class SceneUploader {

    public static final String ACTION_REFRESH = "com.ralrazo.scene.refresh";
    public static final String ACTION_FAILED = "com.ralrazo.scene.falied";

    /** 上传结束（主线程之外）：result 为0表示成功 */
    public interface UploadCallback {
        void onUploaded(Uploading uploading, int result);
    }

    private static SceneUploader instance;
    private final Context context;

    public SceneUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SceneUploader getInstance(Context context) {
        if (instance == null) {
            instance = new SceneUploader(context);
        }
        return instance;
    }

    /**
     * 同步上传状态：有上传失败的实景时通知界面显示失败入口。
     */
    public void sync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TimeFormatter.getInstance().getUploadings().isEmpty()
                        && SceneRepository.getInstance().hasFailedUploads(context)) {
                    context.sendBroadcast(new Intent(ACTION_FAILED));
                }
            }
        }, "SceneSync").start();
    }

    public void start() {
        sync();
    }

    /**
     * 上传（或重传）一条实景。
     */
    public void upload(final Uploading uploading, final UploadCallback callback) {
        synchronized (TimeFormatter.getInstance().getUploadings()) {
            if (!TimeFormatter.getInstance().getUploadings().contains(uploading)) {
                TimeFormatter.getInstance().getUploadings().add(0, uploading);
            }
        }
        SceneRepository.getInstance().removeFailedUpload(context, uploading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder response = new StringBuilder();
                int result = SceneRepository.getInstance().uploadScene(context, uploading, response);
                synchronized (TimeFormatter.getInstance().getUploadings()) {
                    TimeFormatter.getInstance().getUploadings().remove(uploading);
                }
                if (result == 0) {
                    context.sendBroadcast(new Intent(ACTION_REFRESH));
                } else {
                    SceneRepository.getInstance().saveFailedUpload(context, uploading);
                    context.sendBroadcast(new Intent(ACTION_FAILED));
                }
                if (callback != null) {
                    callback.onUploaded(uploading, result);
                }
            }
        }, "SceneUpload").start();
    }
}
