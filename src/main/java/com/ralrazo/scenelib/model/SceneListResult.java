package com.ralrazo.scenelib.model;

import java.util.ArrayList;

/**
 * 一页实景；nextTimestamp 为取下一页的游标。
 */
public class SceneListResult {
    public ArrayList<SceneInfo> scenes;
    public long nextTimestamp;
    public int total;
}
