/*
 * Date pattern constants; Format.DATE gives dash-separated year, month and day.
 */
package com.nd.todo.util;

/**
 * Date formats of the task module.
 */
public class DateUtil {

	public static class Format {
		public static final String DATE = "yyyy-MM-dd";
	}
}
