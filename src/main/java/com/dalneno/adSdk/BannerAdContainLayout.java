/*
 * LinearLayout that logs each window visibility change and otherwise behaves like a plain
 * LinearLayout.
 */
package com.dalneno.adSdk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class BannerAdContainLayout extends LinearLayout {
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		Log.e("xxx", "onVisibilityChanged " + visibility);
	}

	/**
	 * Passes a null context to LinearLayout; being protected, it is reachable only from subclasses
	 * or same-package code.
	 */
	protected BannerAdContainLayout() {
		super(null);
	}

	public BannerAdContainLayout(Context context) {
		super(context);
	}

	public BannerAdContainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
