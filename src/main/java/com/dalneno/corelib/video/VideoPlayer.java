/*
 * Duration and accumulated play time in milliseconds for one play session, written by
 * VideoPlayManager within the package.
 */
package com.dalneno.corelib.video;

/**
 * 当前播放的时长信息（毫秒）
 */
public class VideoPlayer {
    /**
     * Set from MediaPlayer when preparation completes; 0 before that.
     */
    int duration;
    int playedTime;

    public int getDuration() {
        return duration;
    }

    /** 本次累计播放的时长 */
    public int getPlayedTime() {
        return playedTime;
    }
}
