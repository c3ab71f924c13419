/*
 * Behaves as a plain TabHost, except that window focus changes reach children only while a current
 * tab view exists and are dropped otherwise.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class CustomTabHost extends TabHost {

	public CustomTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomTabHost(Context context) {
		super(context);
	}
		
	/** 没有当前页时不分发窗口焦点变化 */
	@Override
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		if(getCurrentView() != null){
			super.dispatchWindowFocusChanged(hasFocus);
		}
	}
}
