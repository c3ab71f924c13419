/*
 * Deletes the file at path; null is skipped, failure not reported.
 */
package com.nd.hilauncherdev.core;

import java.io.File;

public class FileHelper {
    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
