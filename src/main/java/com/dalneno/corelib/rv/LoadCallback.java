/*
 * Two-step page load used by LoadTask. load builds a LoadResult from the given Bundle, and
 * onLoaded receives that same result.
 */
package com.dalneno.corelib.rv;

import android.os.Bundle;

import com.dalneno.corelib.net.model.LoadResult;

/**
 * load 在后台线程执行，onLoaded 回到主线程
 */
public interface LoadCallback<T> {
    LoadResult<T> load(Bundle param);

    void onLoaded(LoadResult<T> result);
}
