/*
 * Joins an id and a type with an underscore, so id 42 and type 3 give "42_3".
 */
package com.dalneno.corelib.share.model;

/**
 * 资源的标识：id_类型
 */
public class ShareIdentifier {
    public static String build(long id, int type) {
        return id + "_" + type;
    }
}
