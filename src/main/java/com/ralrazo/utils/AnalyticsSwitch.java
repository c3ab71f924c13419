/*
 * Holds a static flag recording whether the current process is a tool process.
 */
package com.ralrazo.utils;

/**
 * 统计开关：工具进程（非主进程）中不记录会话。
 */
public class AnalyticsSwitch {

	/**
	 * Stays false until setToolProcess is called.
	 */
	private static boolean toolProcess;

	public static void setToolProcess(boolean isTool) {
		toolProcess = isTool;
	}

	public static boolean isToolProcess() {
		return toolProcess;
	}
}
