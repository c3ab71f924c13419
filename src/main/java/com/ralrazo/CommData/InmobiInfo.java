/*
 * Show and click flags, a key and time bounds for one ad.
 */
package com.ralrazo.CommData;

public class InmobiInfo
{
    public int isShow;//是否需要展现该广告
    public long time;
    public String key;
    public int isClick;//是否已点击该广告
    public String beginTime;
    public String endTime;

}
