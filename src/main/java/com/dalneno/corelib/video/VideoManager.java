/*
 * Static alias that returns the same VideoPlayManager singleton.
 */
package com.dalneno.corelib.video;

/**
 * 同 VideoPlayManager
 */
public class VideoManager {
    public static VideoPlayManager getInstance() {
        return VideoPlayManager.getInstance();
    }
}
