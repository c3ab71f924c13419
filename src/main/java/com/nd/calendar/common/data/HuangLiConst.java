/*
 * Fixed almanac item titles and the twelve zodiac names shared by the almanac and ad configuration
 * code.
 */
package com.nd.calendar.common.data;

/**
 * Titles of the almanac items and the zodiac names.
 */
public class HuangLiConst {

	/** Almanac item titles; [12] is the two-hour periods' luck. */
	public static final String[] titles = {"宜", "忌", "冲煞", "值神", "十二建星", "彭祖百忌", "喜神", "福神",
			"财神", "阳贵神", "阴贵神", "节气", "时辰吉凶"};

	/**
	 * The twelve names in branch order, index 0 being 鼠.
	 */
	public static final String[] SHENGXIAO_NAMES = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡",
			"狗", "猪"};
}
