/*
 * LinearLayout that reports each size change to one optional listener after the normal layout
 * handling has run. A host registers with setOnResizeListener and receives the new and old width
 * and height.
 */
package com.nd.android.snsshare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {
	private OnResizeListener resizeListener;
	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        
        
    }
    public ResizeLayout(Context ctx) {
		super(ctx);
	}
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	if (resizeListener != null) {
    		resizeListener.onResize(w, h, oldw, oldh);
    	}
    }
    public interface OnResizeListener {
    	public void onResize(int w, int h, int oldw, int oldh);
    }
    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnResizeListener(OnResizeListener l) {
    	resizeListener = l;
    }
         
     
}
