/*
 * Lenient int conversion for values that may arrive either as a number or as text.
 */
package com.ralrazo.common;

/**
 * 类型转换。
 */
public class ConvertUtil {

	/**
	 * 数字或数字字符串转为int，其他情况返回默认值。
	 */
	public static int toInt(Object value, int defValue) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				// Numbers truncate, so 3.9 gives 3; "12 " parses after trim; "1.5" gives the
				// default.
				return Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException e) {
				return defValue;
			}
		}
		return defValue;
	}
}
