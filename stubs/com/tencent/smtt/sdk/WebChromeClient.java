// Stand-in for the Tencent X5/TBS web engine (com.tencent.smtt.sdk), which no Maven registry serves.
// It runs on the system WebView. Only the members that the app calls.
package com.tencent.smtt.sdk;

/**
 * Browser-chrome events of an X5 web view.
 */
public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }
}
