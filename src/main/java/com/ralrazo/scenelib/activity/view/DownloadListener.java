/*
 * Engine-neutral download callback that both WebView wrappers forward their native events to.
 */
package com.ralrazo.scenelib.activity.view;

/**
 * 网页请求下载文件。
 */
public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
