/*
 * Supplies the fixed domain that callers such as AdRequest join between a subdomain prefix and a
 * path.
 */
package com.dalneno.common;

/**
 * 服务器配置：统计、分发等接口的主域名（接口地址为 "http://子域名." + getDomain() + 路径）。
 */
public class ServerConfig {

    private static final String DOMAIN = "example";

    public static String getDomain() {
        return DOMAIN;
    }
}
