/*
 * Returns the same domain as ServerConfig by delegating to it.
 */
package com.dalneno.common;

/**
 * 接口主域名，与 ServerConfig 相同。
 */
public class DomainUtils {

    public static String getDomain() {
        return ServerConfig.getDomain();
    }
}
