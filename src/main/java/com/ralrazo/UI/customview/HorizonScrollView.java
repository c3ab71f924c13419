/*
 * A HorizontalScrollView with no added behaviour; both constructors pass straight to the
 * superclass, and the second allows use from layout XML.
 */
package com.ralrazo.UI.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动容器
 */
public class HorizonScrollView extends HorizontalScrollView {

	public HorizonScrollView(Context context) {
		super(context);
	}

	public HorizonScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
