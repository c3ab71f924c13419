/*
 * Paging request defaults: pages are numbered from 1, with 20 items per page.
 */
package com.dalneno.corelib.net.paging;

/**
 * 分页参数
 */
public class PageParams {
    public int page = 1;
    public int pageSize = 20;
}
