/*
 * Plain holder filled field by field in DetailParser.parsePmInfo, where missing keys arrive as "".
 */
package com.ralrazo.UI.detail.pm;

/**
 * 空气质量的一页：圆环颜色与数值、等级文字、四项污染物、说明与发布时间。
 */
public class DetailPmItem {
	public String colorHex;
	public String endValue;
	public String airText;
	public String air1;
	public String air2;
	public String air3;
	public String air4;
	public String text;
	public String publishTime;
}
