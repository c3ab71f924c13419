package com.king.ec.weather.entity;

/**
 * /zy/v1/app/ad/status 的返回（广告开关）。BookApi 声明了这个接口，但没有代码请求它，也没有代码读它的字段。
 */
public class OFF {
}
