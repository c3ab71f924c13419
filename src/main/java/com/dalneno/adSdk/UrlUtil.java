/*
 * Derives a base name without extension from a URL, for naming downloaded files.
 */
package com.dalneno.adSdk;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * 地址工具
 */
public class UrlUtil {

    /**
     * 地址路径的最后一段（只取文件名部分）去掉扩展名;路径没有文件名时用地址的哈希值
     */
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (!TextUtils.isEmpty(name)) {
            // getLastPathSegment decodes the segment, so "a%2Fb.v2.apk" becomes "a/b.v2.apk";
            // getName keeps "b.v2.apk", and cutting at the last dot gives "b.v2". A name such as
            // ".apk" has its dot at 0 and is kept as it is.
            name = new File(name).getName();
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(Math.abs(url.hashCode()));
        }
        return name;
    }
}
