/*
 * Lazy view pager that gives up horizontal paging once a gesture turns out mostly vertical, and
 * maps positions onto a ring of cached page slots. dispatchTouchEvent sums each gesture's absolute
 * x and y travel before passing the event on. onInterceptTouchEvent reads those sums on each move.
 * A page-change listener set in the constructor records the direction and slot index, and reports
 * scroll start and settle to a PageStateListener.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.support.v4.view.LazyViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 解决左滑导致上下摇摆抖动的误操作
 */
public class LazyCustomViewPager  extends LazyViewPager {

	/**
	 * Absolute travel summed over the gesture and reset on each ACTION_DOWN, so back-and-forth
	 * motion counts in full.
	 */
	private float totalDx = 0;        
	private float totalDy = 0;        
	private float lastX = 0;        
	private float lastY = 0;   
	/**
	 * Set once vertical travel wins for a gesture; the pager then stops intercepting until the
	 * next press.
	 */
	protected boolean scrollLocked = false;
	protected int touchSlop = 0;
 
	private PageStateListener pageStateListener;

	private int cachePageSize = 3;
	private int currentPageIndex = 0;
	private int currentPosition = 0;
	private boolean isScrolling = false;
	/**
	 * 1 after moving to a higher position, 0 after moving to a lower one.
	 */
	int direction = 0;
	
	 
	public int get_to_left_or_right(){
		return direction;
	}

	public LazyCustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		 

		setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				
				if(currentPosition!=position)
				{
					if(	currentPosition < position)
						direction = 1;
					else
						direction = 0;
				
				currentPosition = position;
				// Slot index in the page ring: with cachePageSize 3, position 7 gives slot 1.
				// cachePageSize must not be zero, or the modulo throws.
				currentPageIndex = currentPosition % cachePageSize;
								
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Any non-idle state reports onScrollStarted, so one swipe may report it for both
				// dragging and settling.
				isScrolling = state != ViewPager.SCROLL_STATE_IDLE;

				if (state == ViewPager.SCROLL_STATE_IDLE) {
					if (pageStateListener != null) {
						pageStateListener.onPageSettled(currentPageIndex);
					}
				} else {
					if (pageStateListener != null) {
						pageStateListener.onScrollStarted();
					}
				}
			}

			
		});

		ViewConfiguration configuration = ViewConfiguration.get(getContext());   
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
	}

	public void setCachePageSize(int cachePageSize) {
		this.cachePageSize = cachePageSize;
	}

	public interface PageStateListener {
		void onPageSettled(int index);
		void onScrollStarted();
	}

	/**
	 * Overload that takes this class's own listener. It does not replace the page-change listener
	 * set in the constructor.
	 */
	public void setOnPageChangeListener(PageStateListener listener) {
		pageStateListener = listener;
	}

	@Override
	public void setCurrentItem(int item) {
		// Position and slot are stored before super, so the resulting onPageSelected sees no
		// change and leaves direction as it was; the adapter is then told to refresh.
		currentPageIndex = item % cachePageSize;
		currentPosition = item;
		super.setCurrentItem(item);

		PagerAdapter adapter = getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = true;
		try{
			final float x = event.getX();        
			final float y = event.getY(); 

			switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					totalDy=0;
					totalDx=0;
					lastX = x;        
					lastY = y;     
					scrollLocked = false;
					break;
	 
				case MotionEvent.ACTION_MOVE:
					totalDx+= Math.abs(x - lastX);
					totalDy+= Math.abs(y - lastY);
					lastX = x;        
					lastY = y;  
					break;
	 
				case MotionEvent.ACTION_UP:

				default:
					break;
			}
		
			result = super.dispatchTouchEvent(event);
		 
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;

		if (ev.getAction() != MotionEvent.ACTION_MOVE) {
			return super.onInterceptTouchEvent(ev);
		}

		if (!scrollLocked) {
			// While vertical travel leads, this returns false, and once it passes the paging slop
			// the lock keeps it false for the rest of the gesture. Moves where horizontal travel
			// leads are left to the pager.
			if (totalDy > totalDx) {
				if (totalDy > touchSlop) {
					scrollLocked = true;
				}
			} else {
				result = super.onInterceptTouchEvent(ev);
			}
		}
		return result;
	}
			
}
