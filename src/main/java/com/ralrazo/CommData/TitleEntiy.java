/*
 * Plain public data for a home-page title, with nested more-link and statistics parts; no
 * behavior.
 */
package com.ralrazo.CommData;

/**
 * 首页主动行标题
  */
public class TitleEntiy {
	public String name;
	public String icon;
	public String act;
	public MoreInfo more;
	/**
	 * 统计信息
	 */
	public StatInfo stat;
	
	public static class MoreInfo	{
		public String name;
		public String act;
	}
	
	public static class  StatInfo{
		public String label;
	}	
}
