package com.king.ec.weather.entity;

/**
 * /simpleWeather/wids 的返回（天气种类）。BookApi 声明了这个接口，但没有代码请求它，也没有代码读它的字段。
 */
public class WeatherCategory {
}
