package com.nd.calendar.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one piece of work off the main thread. execute() and start() do the same: the "before"
 * hooks run on the calling thread, the work (doInBackground, runInBackground or doWork, whichever
 * the subclass overrides) on a worker thread, and the "after" hooks get its int result on the main
 * thread. Work that throws gives the result -1 and also reaches onError. onProgressUpdate,
 * onProgress and onCancelled are hooks that subclasses may override; this class does not call
 * them.
 */
public abstract class AsyncOperation {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public void execute() {
		start();
	}

	public void start() {
		onPreExecute();
		onStart();
		onPrepare();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int result;
				boolean failed = false;
				try {
					result = doInBackground();
				} catch (Exception e) {
					e.printStackTrace();
					result = -1;
					failed = true;
				}
				final int code = result;
				final boolean error = failed;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (error) {
							onError(code);
						}
						onPostExecute(code);
						onFinished(code);
						onFinish(code);
					}
				});
			}
		}, "AsyncOperation").start();
	}

	// ---- the work (override one) ----

	protected int doInBackground() {
		return runInBackground();
	}

	protected int runInBackground() {
		return doWork();
	}

	protected int doWork() {
		return 0;
	}

	// ---- hooks on the calling thread, before the work ----

	protected void onPreExecute() {
	}

	protected void onStart() {
	}

	protected void onPrepare() {
	}

	// ---- hooks on the main thread ----

	protected void onProgressUpdate(int progress) {
	}

	protected void onProgress(int progress) {
	}

	protected void onPostExecute(int result) {
	}

	protected void onFinished(int result) {
	}

	protected void onFinish(int result) {
	}

	protected void onError(int error) {
	}

	protected void onCancelled(int result) {
	}
}
