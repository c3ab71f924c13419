/*
 * Plain holder for one 宜/忌 search row: Gregorian dates in two formats, the lunar date, and 宜, 忌
 * and clash texts.
 */
package com.ralrazo.CommData;

/**
 * One row of a 宜/忌 search result.
 */
public class YiJiSearchInfo {
	public String glDate;		//公历 2020.3.5
	public String glDateForExp;	//公历 2020-03-05
	public String nlDate;		//农历
	public String yi;
	public String ji;
	public String chong;
	public String clash;		//冲煞说明
}
