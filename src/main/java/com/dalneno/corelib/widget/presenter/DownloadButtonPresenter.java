/*
 * Callback contract receiving a downloaded item's id and local file path.
 */
package com.dalneno.corelib.widget.presenter;

/**
 * 下载按钮的动作提供者：下载完成后设为壁纸
 */
public interface DownloadButtonPresenter {
    void onDownloaded(String id, String path);
}
