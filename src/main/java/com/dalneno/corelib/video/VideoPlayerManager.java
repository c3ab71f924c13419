/*
 * Another static alias returning the VideoPlayManager singleton.
 */
package com.dalneno.corelib.video;

/**
 * 同 VideoPlayManager
 */
public class VideoPlayerManager {
    public static VideoPlayManager getInstance() {
        return VideoPlayManager.getInstance();
    }
}
