/*
 * Gson target for the city list. result is a flat list in which each row pairs one city with its
 * province, so a province repeats once per city.
 */
package com.king.ec.weather.entity;

import java.util.List;

/**
 * /simpleWeather/cityList 的返回：每行一个城市和它的省份
 */
public class CitySet {

    private int error_code;
    private String reason;
    private List<ResultBean> result;

    public int getError_code() {
        return error_code;
    }

    public String getReason() {
        return reason;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String province;
        private String city;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }
    }
}
