/*
 * Static helpers that map an air-quality index to its Chinese grade and find a drawable id by
 * name.
 */
package com.king.ec.weather.util;

import android.content.Context;

public class Utils {

    /**
     * 空气质量指数对应的等级
     */
    public static String parseAqi(int aqi) {
        // Bands are checked in rising order and each upper bound is inclusive; for example, 100
        // gives 良 and 101 gives 轻度污染. Negative input gives an empty string.
        if (aqi < 0) {
            return "";
        } else if (aqi <= 50) {
            return "优";
        } else if (aqi <= 100) {
            return "良";
        } else if (aqi <= 150) {
            return "轻度污染";
        } else if (aqi <= 200) {
            return "中度污染";
        } else if (aqi <= 300) {
            return "重度污染";
        } else {
            return "严重污染";
        }
    }

    /**
     * 按名称取 drawable 的资源 id，没有时为 0
     */
    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
