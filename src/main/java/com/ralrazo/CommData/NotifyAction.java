/*
 * Integer action codes for notifications; each constant has its own distinct value.
 */
package com.ralrazo.CommData;

public class NotifyAction
{
    public static final int CS_ADD_CITY = 10;
    public static final int CS_WEATHER = 11;
    public static final int CS_JIEQI = 12;
    public static final int CS_WEATHER_WARNING = 13;
    public static final int CS_UPDATE = 14;
}
