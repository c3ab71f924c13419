package com.ralrazo.scenelib.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * 把保存到SD卡的图片加入相册（媒体扫描）。
 */
public class SaveImageTask {

    public SaveImageTask(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()},
                new String[]{"image/jpeg"}, null);
    }
}
