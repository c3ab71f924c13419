package com.ralrazo.scenelib.util;

import android.content.Context;

import com.ralrazo.scenelib.model.DraftUploading;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 每个用户一份实景草稿，存在应用目录 scene_draft/<uid>。
 */
public class DraftStore {

    private static File file(Context context, long uid) {
        File dir = new File(context.getFilesDir(), "scene_draft");
        dir.mkdirs();
        return new File(dir, String.valueOf(uid));
    }

    /** 没有草稿时为null */
    public static DraftUploading get(Context context, long uid) {
        File f = file(context, uid);
        if (!f.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
            try {
                return (DraftUploading) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static DraftUploading getDraft(Context context, long uid) {
        return get(context, uid);
    }

    public static void save(Context context, DraftUploading draft) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, draft.creator)));
            out.writeObject(draft);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void remove(Context context, long uid) {
        file(context, uid).delete();
    }

    public static void deleteDraft(Context context, long uid) {
        remove(context, uid);
    }
}
