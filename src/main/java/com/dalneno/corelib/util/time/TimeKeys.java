/*
 * Preference key names under which TimeRecorder stores event times.
 */
package com.dalneno.corelib.util.time;

public class TimeKeys {
    public static final String VIDEO_DETAIL_OPEN = "time_video_detail_open";
}
