/*
 * Persists all download tasks as one Java-serialized map in download_infos.dat under the app's
 * files directory. loadAll returns a new map, empty without a context, without the file, or when
 * the contents cannot be read; saveAll overwrites the whole file.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载任务记录的保存（应用私有目录下的 download_infos.dat）
 */
public class DownloadInfoStore {

    private static File file(Context context) {
        return new File(context.getFilesDir(), "download_infos.dat");
    }

    @SuppressWarnings("unchecked")
    public static Map<String, BaseDownloadInfo> loadAll(Context context) {
        Map<String, BaseDownloadInfo> infos = new HashMap<>();
        if (context == null || !file(context).exists()) {
            return infos;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(context)));
            try {
                // On a failed or incompatible read, putAll never runs, so the caller gets an empty
                // map after the trace is printed.
                infos.putAll((Map<String, BaseDownloadInfo>) in.readObject());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Synchronized on the class, so concurrent saves write the file one at a time.
     */
    public static synchronized void saveAll(Context context, Map<String, BaseDownloadInfo> infos) {
        if (context == null) {
            return;
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context)));
            try {
                // Writing a HashMap copy keeps the stored type fixed whatever Map the caller
                // passes.
                out.writeObject(new HashMap<>(infos));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
