/*
 * Load progress callbacks: start tells whether the load appends, completion tells whether the end
 * was reached, and errors carry a code and message.
 */
package com.dalneno.corelib.rv;

public interface LoadListener {
    void onLoadStart(boolean append);

    void onLoadCompleted(boolean endReached, int code);

    void onLoadError(boolean firstLoad, boolean empty, int code, String msg);
}
