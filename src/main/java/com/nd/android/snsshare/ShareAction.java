/*
 * Single-method callback: execute takes no arguments and returns nothing.
 */
package com.nd.android.snsshare;

/**
 * 分享内容就绪后要执行的动作
 */
public interface ShareAction {
	public void execute();
}
