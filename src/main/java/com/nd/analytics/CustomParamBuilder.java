/*
 * Supplies the extra key-value pairs stamped on each analytics record; the default build returns a
 * new empty map, so records carry no custom field, and clone makes a shallow copy.
 */
package com.nd.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义参数的builder：应用继承此类并重写build()，返回要附加到每条统计记录上的参数。
 * 默认不带自定义参数。
 */
public class CustomParamBuilder implements Cloneable {

	public CustomParamBuilder() {
	}

	/**
	 * 生成自定义参数，每记录一条统计时调用一次。
	 */
	public Map<String, String> build() {
		return new HashMap<String, String>();
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// 实现了Cloneable，不会发生
			throw new AssertionError(e);
		}
	}
}
