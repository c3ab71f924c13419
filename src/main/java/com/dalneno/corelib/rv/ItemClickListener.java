/*
 * Callback for a tap on a list item, given the parent, the item view, its position and an int id.
 */
package com.dalneno.corelib.rv;

import android.view.View;
import android.view.ViewGroup;

public interface ItemClickListener {
    void onItemClick(ViewGroup parent, View view, int position, int id);
}
