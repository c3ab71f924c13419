/*
 * Int codes for detail page data, NORMAL 0 and LOOPED 1.
 */
package com.dalneno.corelib.constant;

/**
 * 详情页数据类型
 */
public class DataType {
    public static final int NORMAL = 0;
    /** 循环数据：到末页后从第一页重新开始 */
    public static final int LOOPED = 1;
}
