/*
 * Scroll view that stops scrolling for a gesture once it turns mostly horizontal, and reports its
 * scroll position and when scrolling stops. dispatchTouchEvent resets per-gesture sums on a press
 * and adds travel and direction on each move. On release or cancel it starts polling for idle.
 * onInterceptTouchEvent and onTouchEvent read the lock those sums feed, and a ScrollListener
 * receives each new top offset and an idle callback.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 需要用这个控件替代ScrollView，用法和ScrollView一样单手操作时 可以处理不抖动问题
 * 
 */
public class MainScrollView extends ScrollView {

	public MainScrollView(Context context) {
		super(context);
		init();
	}

	public MainScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MainScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrolled(t);
		}
	}

	private float totalDx = 0;
	private float totalDy = 0;
	private float lastX = 0;
	private float lastY = 0;
	protected int touchSlop = 0;
	protected boolean scrollLocked = false;
	private float lastScrollY = 0;
	/**
	 * 0 after a press, 2 once the finger moves up, 1 once it moves down; a move with no vertical
	 * change keeps the last value.
	 */
	public int scrollDirection = 0;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Once locked, touches are not consumed here, so the scroll view stops scrolling for the
		// rest of the gesture.
		return scrollLocked ? false : super.onTouchEvent(ev);
	}
	private Handler scrollHandler;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = true;
		
		try{
			final float x = event.getX();
			final float y = event.getY();

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				
				scrollDirection = 0;
				
				totalDy = 0;
				totalDx = 0;
				lastX = x;
				lastY = y;
				scrollLocked = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				
				// Idle detection starts 10 ms after the finger lifts, so any fling movement shows
				// up in the samples.
				scrollHandler.sendEmptyMessageDelayed(0, 10);
				
				break;

			case MotionEvent.ACTION_MOVE:
				
				if (y < lastY) {
					scrollDirection = 2;
				} else if (y > lastY) {
					scrollDirection = 1;
				}
				
				totalDx += Math.abs(x - lastX);
				totalDy += Math.abs(y - lastY);
				lastX = x;
				lastY = y;
				break;

			default:
				break;
			}
			
			result = super.dispatchTouchEvent(event);
		}catch( Exception ex ){
			ex.printStackTrace();
		}	
		return result;
	}

	private void init() {
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration
				.get(getContext()));

		setFadingEdgeLength(0);

		// Samples getScrollY: if the value is unchanged since the last sample it reports idle, and
		// otherwise it samples again after 5 ms. The handler runs on the thread that created the
		// view.
		scrollHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (lastScrollY == getScrollY()) {
					if( scrollListener != null ){
						scrollListener.onScrollIdle();
					}
				}else{
					scrollHandler.sendMessageDelayed( scrollHandler.obtainMessage(0), 5);
				}
				lastScrollY = getScrollY();
			}
			
		};		
		
	}

	private ScrollListener scrollListener;

	public void setOnScrollChangeListener(ScrollListener listener) {
		scrollListener = listener;
	}

	public void clearScrollListener() {
		scrollListener = null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;

		if (ev.getAction() != MotionEvent.ACTION_MOVE) {
			return super.onInterceptTouchEvent(ev);
		}

		if (!scrollLocked) {
			// Mirror of the pager's rule: horizontal travel beyond the paging slop locks the view
			// for the gesture, and moves where vertical travel leads are left to ScrollView.
			if (totalDx > totalDy) {
				if (totalDx > touchSlop) {
					scrollLocked = true;
				}
			} else {
				result = super.onInterceptTouchEvent(ev);
			}
		}
		return result;
	}

	public interface ScrollListener {
		void onScrolled(int top);
		void onScrollIdle();
	}
}
