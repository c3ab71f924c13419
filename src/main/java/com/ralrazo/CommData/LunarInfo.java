/*
 * Result holder for a lunar conversion. The fields are public and have no setters, so the code
 * that computes them assigns them directly, and each stays null until then.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * Lunar view of one Gregorian day: the ganzhi and zodiac of its lunar year and the names of its
 * lunar month ("正", "闰四", "腊"; callers add "月") and day ("初五").
 */
public class LunarInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String tiangan;	//年天干
	public String dizhi;	//年地支
	public String shenxiao;	//生肖
	public String monthname;
	public String dayname;

	public String getTiangan() {
		return tiangan;
	}

	public String getDizhi() {
		return dizhi;
	}

	public String getShenxiao() {
		return shenxiao;
	}

	public String getMonthname() {
		return monthname;
	}

	public String getDayname() {
		return dayname;
	}
}
