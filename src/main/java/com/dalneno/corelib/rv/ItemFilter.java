/*
 * Decides for each item whether to append it, and gets the items already held so the choice can
 * depend on them.
 */
package com.dalneno.corelib.rv;

import java.util.List;

/**
 * 追加数据时的过滤器，held 为已持有的数据
 */
public interface ItemFilter<T> {
    boolean accept(List<T> held, T item);
}
