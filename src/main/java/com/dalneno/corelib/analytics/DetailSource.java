/*
 * Fixed integer codes for where a detail page's data came from. They run from 0 to 16 with no gaps
 * or repeats, so each code names exactly one source.
 */
package com.dalneno.corelib.analytics;

/**
 * 详情页数据来源
 */
public class DetailSource {
    public static final int HOME = 0;
    public static final int STAR_WALLPAPER = 1;
    public static final int FINE_CHOICE = 2;
    public static final int FUNNY_PICTURE = 3;
    public static final int LIKED = 4;
    public static final int SEARCH = 5;
    public static final int TAG = 6;
    public static final int TOPIC = 7;
    public static final int CATEGORY = 8;
    public static final int ALBUM = 9;
    public static final int COLLECTION = 10;
    public static final int KEYWORD_PICTURE = 11;
    public static final int PERSONAL_FEED = 12;
    public static final int EXPERT = 13;
    public static final int SHARE = 14;
    public static final int RANKED = 15;
    public static final int LATEST = 16;
}
