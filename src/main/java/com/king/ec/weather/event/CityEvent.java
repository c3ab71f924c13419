/*
 * Event object whose type value is fixed at construction.
 */
package com.king.ec.weather.event;

/**
 * 保存的城市列表变了
 */
public class CityEvent {

    private int type;

    public CityEvent(int type) {
        this.type = type;
    }
}
