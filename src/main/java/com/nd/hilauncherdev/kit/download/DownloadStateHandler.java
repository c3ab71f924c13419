package com.nd.hilauncherdev.kit.download;

/**
 * 下载状态的处理者（按类名登记在 DownloadServerService.stateHandlerClassName）
 */
public class DownloadStateHandler {
}
