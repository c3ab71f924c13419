/*
 * A single static slot where the host places its handler object, typed as Object.
 */
package com.dalneno.corelib.handler;

/**
 * 宿主（插件）注册的处理者
 */
public class HandlerRegistry {
    public static Object handler;
}
