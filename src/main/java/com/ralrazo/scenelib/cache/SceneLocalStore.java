package com.ralrazo.scenelib.cache;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.scenelib.util.TimeFormatter;

import java.util.ArrayList;

/**
 * 本机保存的实景（正在上传与上传失败的）。
 */
public class SceneLocalStore {

    /** 删除id为 sceneId 的本机实景 */
    public static void remove(String sceneId) {
        if (sceneId == null) {
            return;
        }
        synchronized (TimeFormatter.getInstance().getUploadings()) {
            for (Uploading u : new ArrayList<Uploading>(TimeFormatter.getInstance().getUploadings())) {
                if (sceneId.equals(u.id)) {
                    TimeFormatter.getInstance().getUploadings().remove(u);
                }
            }
        }
        if (CalendarApp.appContext != null) {
            SceneRepository repository = SceneRepository.getInstance();
            for (Uploading u : repository.loadFailedUploads(CalendarApp.appContext)) {
                if (sceneId.equals(u.id)) {
                    repository.removeFailedUpload(CalendarApp.appContext, u);
                }
            }
        }
    }

    public static void removeScene(String sceneId) {
        remove(sceneId);
    }
}
