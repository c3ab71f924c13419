/*
 * A value built in code rather than parsed. banner and icon hold drawable names as strings, not
 * resource ids.
 */
package com.king.ec.weather.entity;

/**
 * 一个星座：名称，以及横幅图和图标的 drawable 名称
 */
public class Constellation {

    private String name;
    private String banner;
    private String icon;

    public Constellation(String name, String banner, String icon) {
        this.name = name;
        this.banner = banner;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getBanner() {
        return banner;
    }

    public String getIcon() {
        return icon;
    }
}
