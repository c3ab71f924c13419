/*
 * Derives the region from the default locale's country: "CN", "cn" or an empty country give "",
 * while "US" stays "US".
 */
package com.video.felink.videopaper.plugin.data;

import java.util.Locale;

/**
 * 地区：中国大陆为 ""，其他地区为国家代码
 */
public class RegionConfig {
    public static String getRegion() {
        String country = Locale.getDefault().getCountry();
        return "CN".equalsIgnoreCase(country) || country.isEmpty() ? "" : country;
    }
}
