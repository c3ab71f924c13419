package com.ralrazo.scenelib.model;

/**
 * 热门（或话题）入口的背景图。
 */
public class HotInfo {
    public String backgroundUrl;
}
