/*
 * Declares the callback that reports a sync ending normally or being cancelled.
 */
package com.ralrazo.Control;

/**
 * 数据同步（其余成员由所属模块补充）。
 */
public class SyncControl {

	/**
	 * 同步结束或取消时的通知
	 */
	public interface SyncListener {
		void onSyncFinished();

		void onSyncCancelled();
	}
}
