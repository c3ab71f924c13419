/*
 * Callback for a long press on a list item, given the parent, view, position and a long id, and
 * returning a boolean.
 */
package com.dalneno.corelib.rv;

import android.view.View;
import android.view.ViewGroup;

public interface ItemLongClickListener {
    boolean onItemLongClick(ViewGroup parent, View view, int position, long id);
}
