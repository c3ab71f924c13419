/*
 * WebView that routes scroll and touch events through a lazily created GestureProxy, so a listener
 * set on it can react to gestures.
 */
package com.ralrazo.scenelib.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.ralrazo.scenelib.activity.view.GestureProxy;
import com.ralrazo.scenelib.activity.view.OnGestureChangeListener;

@SuppressLint("ClickableViewAccessibility")
public class GestureWebView extends WebView {
	
	Context context;

    private GestureProxy gestureProxy;
    public void setOnGestureChangeListener(OnGestureChangeListener listener) {
        getGestureProxy().setListener(listener);
    }
    
	public GestureWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	public GestureWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Created on first use, so setting a listener, scrolling or touching all share the same proxy,
	 * whichever comes first.
	 */
	public GestureProxy getGestureProxy() {
        if (gestureProxy == null) {
            gestureProxy = new GestureProxy(getContext());
        }
        return gestureProxy;
    }
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        getGestureProxy().onScroll(l, t, oldl, oldt);
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the proxy consumes the event, WebView's own touch handling is skipped; otherwise
        // normal scrolling and clicks run.
        return getGestureProxy().handleTouchEvent(event) || super.onTouchEvent(event);
    }
}
