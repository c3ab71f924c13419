package com.dalneno.corelib.event;

/**
 * 与 EventObserver 相同的事件接收者
 */
public interface EventReceiver extends EventObserver {
}
