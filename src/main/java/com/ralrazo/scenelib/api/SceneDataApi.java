package com.ralrazo.scenelib.api;

import android.content.Context;

import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.SceneListResult;
import com.ralrazo.scenelib.model.TopicInfo;

import java.util.ArrayList;

/**
 * 话题接口。返回0表示成功，出错时返回码的含义同 SceneRepository。
 */
public class SceneDataApi {

    private static SceneDataApi instance;

    public static synchronized SceneDataApi getInstance() {
        if (instance == null) {
            instance = new SceneDataApi();
        }
        return instance;
    }

    /** 当前话题：GET /topics/current → {"topic":{话题},"background_url":..} */
    public int getCurrentTopic(Context context, TopicInfo topic, long begin, int state, StringBuilder sb) {
        try {
            return SceneRepository.getInstance().loadTopicDetail(context, null, topic, null);
        } catch (Exception e) {
            sb.append(e);
            return SceneRepository.ERR_FORMAT;
        }
    }

    /**
     * 话题列表：GET /topics?timestamp=&size=&state= → [话题]，按开始时间由新到旧；timestamp 为上页最后一个话题的开始时间（秒），0 取第一页。
     */
    public int getTopics(Context context, ArrayList<TopicInfo> list, long beginMs, int size, int state, StringBuilder sb) {
        return SceneRepository.getInstance().loadTopics(context, list, beginMs / 1000L, size, state, sb);
    }

    /**
     * 话题下的实景：GET /topics/{id}/scenes?timestamp=&size=&state= → {"total":n,"next_timestamp":游标,"scenes":[实景]}。
     */
    public int getTopicScenes(Context context, SceneListResult result, long topicId, long begin, int size, int state,
                              StringBuilder sb) {
        return SceneRepository.getInstance().loadTopicScenes(context, result, topicId, begin, size, state, sb);
    }
}
