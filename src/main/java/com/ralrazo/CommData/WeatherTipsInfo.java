/*
 * Plain data for a weather tip with publish and expiry strings and three TipInfo slots.
 */
package com.ralrazo.CommData;

public class WeatherTipsInfo {

	public String publishAt;
	public String expireAt;
	public String bg;
	public String act;
	public TipInfo maleInfo;
	public TipInfo femaleInfo;
	public TipInfo defaultInfo;
	
	class TipInfo{
	}
}
