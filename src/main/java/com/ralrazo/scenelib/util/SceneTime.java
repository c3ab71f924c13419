package com.ralrazo.scenelib.util;

import java.util.Calendar;

/**
 * 时间小工具。
 */
public class SceneTime {

    /** 今天的 h:m:00.000 */
    public static Calendar todayAt(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
