package com.sohu.news.mp.newssdk;

/**
 * 刷新频道数据
 */
public interface RefreshChannelListener {
    /**
     * 刷新频道数据
     */
    void onRefreshChannel();
}
