// Stand-in for Chris Banes' Android-PullToRefresh (vendored in the app as com.ralrazo.scenelib.thirdparty.pulltorefresh),
// which no Maven registry serves. Only the members that the app calls.
package com.ralrazo.scenelib.thirdparty.pulltorefresh;

import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.LoadingLayout;

/**
 * Sets the labels of the header and the footer together.
 */
public class LoadingLayoutProxy {

    private final LoadingLayout[] layouts;

    LoadingLayoutProxy(LoadingLayout... layouts) {
        this.layouts = layouts;
    }

    public void setPullLabel(CharSequence text) {
        for (LoadingLayout l : layouts) {
            l.setPullLabel(text);
        }
    }

    public void setReleaseLabel(CharSequence text) {
        for (LoadingLayout l : layouts) {
            l.setReleaseLabel(text);
        }
    }

    public void setRefreshingLabel(CharSequence text) {
        for (LoadingLayout l : layouts) {
            l.setRefreshingLabel(text);
        }
    }
}
