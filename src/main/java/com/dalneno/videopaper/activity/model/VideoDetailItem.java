/*
 * A plain name and integer value pair with no behavior of its own.
 */
package com.dalneno.videopaper.activity.model;

/**
 * 详情页附加信息条目
 */
public class VideoDetailItem {
    public String name;
    public int value;
}
