/*
 * Holds the fixed page count for the almanac day pager.
 */
package com.ralrazo.UI.huangli;

/**
 * 黄历日页的页数：中间一页为起始日，左右各约五十年。
 */
public class page_adapter {
	/**
	 * The odd count gives a middle page at index 18250, with 18250 pages on each side.
	 */
	public static final int PAGE_COUNT = 36501;
}
