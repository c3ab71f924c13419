/*
 * Public-field holder for a background entry: image, action, integer begin, end and show times,
 * button settings and a stat label.
 */
package com.ralrazo.CommData;

public class BackgroudInfo {
	public String source;
	public String bundleId;
	public String image;
	public String act;
	public int beginTime;
	public int endTime;
	public int showTime;
	
	public int fixed;
	
	public int btnStyle;
	public String btnText;
	public String btnAct;
	
	public class Stat{
		public String lable;
	}
	/**
	 * Stat is a non-static inner class, so each instance is created bound to its enclosing object.
	 */
	public Stat stat = new Stat();
	
	public BackgroudInfo() {
	}

}
