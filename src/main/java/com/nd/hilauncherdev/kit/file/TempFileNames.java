/*
 * Gives the in-progress download suffix, always ".temp" whatever the name.
 */
package com.nd.hilauncherdev.kit.file;

/**
 * 下载中的临时文件名后缀
 */
public class TempFileNames {
    public static String getTempSuffix(String savedName) {
        return ".temp";
    }
}
