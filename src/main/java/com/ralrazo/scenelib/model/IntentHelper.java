package com.ralrazo.scenelib.model;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 在 Intent 中存取模型对象：每种模型一个键（类名），列表另用一个键。
 */
public class IntentHelper {

    private static final String LIST_PREFIX = "list:";

    private static String key(Class<?> cls) {
        return cls.getName();
    }

    // ---- 写入 ----

    public static void putExtra(Intent intent, TopicInfo topic) {
        intent.putExtra(key(TopicInfo.class), topic);
    }

    public static void putToIntent(Intent intent, TopicInfo topic) {
        putExtra(intent, topic);
    }

    public static void putTopic(Intent intent, TopicInfo topic) {
        putExtra(intent, topic);
    }

    public static void putScene(Intent intent, SceneInfo scene) {
        intent.putExtra(key(SceneInfo.class), scene);
    }

    public static void putSceneInfo(Intent intent, SceneInfo scene) {
        putScene(intent, scene);
    }

    public static void putData(Intent intent, SceneInfo scene) {
        putScene(intent, scene);
    }

    public static void putSceneList(Intent intent, ArrayList<SceneInfo> list) {
        intent.putExtra(LIST_PREFIX + key(SceneInfo.class), list);
    }

    // ---- 读取 ----

    public static <T> T getData(Intent intent, Class<T> cls) {
        if (intent == null) {
            return null;
        }
        Serializable value = intent.getSerializableExtra(key(cls));
        return cls.isInstance(value) ? cls.cast(value) : null;
    }

    public static <T> T fromIntent(Intent intent, Class<T> cls) {
        return getData(intent, cls);
    }

    public static <T> T getExtra(Intent intent, Class<T> cls) {
        return getData(intent, cls);
    }

    public static <T> T getFromIntent(Intent intent, Class<T> cls) {
        return getData(intent, cls);
    }

    public static <T> T getScene(Intent intent, Class<T> cls) {
        return getData(intent, cls);
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getDataList(Intent intent, Class<T> cls) {
        if (intent == null) {
            return null;
        }
        Serializable value = intent.getSerializableExtra(LIST_PREFIX + key(cls));
        return value instanceof ArrayList ? (ArrayList<T>) value : null;
    }
}
