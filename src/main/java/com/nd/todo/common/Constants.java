package com.nd.todo.common;

/**
 * Task constants.
 */
public class Constants {
	/** Star flag of a new task (not starred). */
	public static final int IS_STAR = 0;
	/** First priority level, the default. */
	public static final int PRIORITY_COLOR_1 = 1;
}
