// Stand-in for PinterestLikeAdapterView (com.huewu.pla), which no Maven registry serves.
// Only the members that the app calls.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class PLA_ListView extends PLA_AdapterView<ListAdapter> {

	public PLA_ListView(Context context) {
		super(context);
	}

	public PLA_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
