/*
 * Plain data for a weather warning: an action, text, icon images and a list of warning items with
 * grade and color.
 */
package com.ralrazo.CommData;

import java.util.List;

public class WarningBean {	
	public String act;
	public String text;
	public IconInfo icon;
	public List<WarningItem> items;
	
	public static class IconInfo {
		public String logo;
		public String bgImg;
	}
	
	public static class WarningItem {
		public String imgurl;
		public String weather;
		public String weatherno;
		public String color;
		public int grade;
	}
}
