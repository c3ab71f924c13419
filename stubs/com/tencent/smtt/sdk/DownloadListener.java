// Stand-in for the Tencent X5/TBS web engine (com.tencent.smtt.sdk), which no Maven registry serves.
// It runs on the system WebView. Only the members that the app calls.
package com.tencent.smtt.sdk;

/**
 * A page asks to download a file.
 */
public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
