/*
 * Runs a LoadCallback through AsyncTask. load runs on the background thread, and its result,
 * possibly null, goes to onLoaded on the main thread.
 */
package com.dalneno.corelib.rv;

import android.os.AsyncTask;
import android.os.Bundle;

import com.dalneno.corelib.net.model.LoadResult;

/**
 * 后台加载一页数据
 */
public class LoadTask<T> extends AsyncTask<Bundle, Void, LoadResult<T>> {

    private LoadCallback<T> callback;

    public void setCallback(LoadCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    protected LoadResult<T> doInBackground(Bundle... params) {
        // Only the first Bundle is used, and with none the callback gets null. With no callback
        // the result is null.
        return callback == null ? null : callback.load(params.length > 0 ? params[0] : null);
    }

    @Override
    protected void onPostExecute(LoadResult<T> result) {
        if (callback != null) {
            callback.onLoaded(result);
        }
    }
}
