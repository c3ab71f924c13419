/*
 * Holds one tip class id and its name, with a visibility flag that starts true.
 */
package com.ralrazo.CommData;

public class PopTipsGroup {
	public int iClsId;
	public String sClsName;
	public boolean bShow = true;
}
