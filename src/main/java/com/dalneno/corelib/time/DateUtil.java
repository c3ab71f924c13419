/*
 * Computes from minus to in a chosen unit.
 */
package com.dalneno.corelib.time;

/**
 * 时间差计算
 */
public class DateUtil {
    public static final int UNIT_MILLIS = 0;
    public static final int UNIT_MINUTE = 1;
    public static final int UNIT_HOUR = 2;
    public static final int UNIT_DAY = 3;

    /**
     * from - to 的差值，按 unit 取整
     */
    public static long between(long from, long to, int unit) {
        // Positive when from is later than to.
        long diff = from - to;
        switch (unit) {
            case UNIT_MINUTE:
                // Integer division truncates toward zero, so 150000 ms gives 2 minutes and -150000
                // gives -2.
                return diff / 60000L;
            case UNIT_HOUR:
                return diff / 3600000L;
            case UNIT_DAY:
                return diff / 86400000L;
            default:
                // UNIT_MILLIS and any unlisted unit return the raw difference in milliseconds.
                return diff;
        }
    }
}
