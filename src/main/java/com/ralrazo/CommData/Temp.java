/*
 * Holds a high and low integer pair exposed both as public fields and through accessors.
 */
package com.ralrazo.CommData;

public class Temp {
	public int height;
	public int low;
	
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getLow() {
		return low;
	}
	public void setLow(int low) {
		this.low = low;
	}
}
