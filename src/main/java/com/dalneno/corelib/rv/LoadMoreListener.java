/*
 * Called with no arguments when the next page is wanted.
 */
package com.dalneno.corelib.rv;

public interface LoadMoreListener {
    void onLoadMore();
}
