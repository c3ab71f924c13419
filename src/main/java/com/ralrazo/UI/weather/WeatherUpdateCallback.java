package com.ralrazo.UI.weather;

/**
 * 一次天气更新的结果送回卡片时带的回调。
 */
public interface WeatherUpdateCallback {
}
