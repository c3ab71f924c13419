/*
 * Called by ProxyWebViewClient when a handled link leaves no page to show.
 */
package com.ralrazo.scenelib.activity.view;

/**
 * 页面已交给应用处理，浏览器可以关闭。
 */
public interface PageFinishedListener {

    void onPageFinished();
}
