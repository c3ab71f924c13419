/*
 * quickStart tells subclasses whether the current process is the dex-loading helper, detected by a
 * process name ending in ":mini", so they can skip app initialization there.
 */
package com.ralrazo.UI.mutlidex;

import android.app.Application;

import com.ralrazo.UI.Accessibility.util.LockTipLauncher;

/**
 * 分包Application基类。Android 5.0起系统自己加载全部dex，
 * 加载dex的辅助进程（进程名以":mini"结尾）里只需快速启动，不做App的初始化。
 */
public class MutliApp extends Application {

	private static final String DEX_PROCESS_SUFFIX = ":mini";

	protected boolean quickStart() {
		String processName = LockTipLauncher.getProcessName(this);
		return processName != null && processName.endsWith(DEX_PROCESS_SUFFIX);
	}
}
