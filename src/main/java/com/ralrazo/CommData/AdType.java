/*
 * Integer codes telling how an ad is fetched.
 */
package com.ralrazo.CommData;

public class AdType {
	public static final int COMMONDAD = 1; //调用网络接口
	public static final int INMOBIAD = 2; //调用inmobi接口
}
