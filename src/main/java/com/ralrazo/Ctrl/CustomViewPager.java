/*
 * ViewPager that tracks its own position, a page index wrapped by cachePageSize, and the last
 * scroll direction, and reports selections and scroll starts to a PageChangeListener.
 * dispatchTouchEvent sums absolute x and y movement since the last DOWN. onInterceptTouchEvent
 * reads those sums: it leaves mostly vertical gestures to children and lets an OnInterceptListener
 * decide on clearly horizontal ones.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CustomViewPager extends ViewPager {

	private float totalDx=0;
	private float totalDy=0;
	private float lastX=0;
	private float lastY=0;
	protected int touchSlop=0;
	protected boolean dragging=false;

	private boolean pagingEnabled=true;

	private int cachePageSize=3;

	private int pageIndex=0;

	private int currentPosition=0;
	private boolean scrolling=false;
	private PageChangeListener pageChangeListener;
	private OnInterceptListener interceptListener;

	/** 0左边，1右边 */
	int scrollDirection=0;
	int lastPage=-1;

	public int get_to_left_or_right() {
		return scrollDirection;
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) { 
				Log.e("SSS", "CustomViewPager.onPageSelected_"+String.valueOf(position));
				// Skipped when currentPosition already equals position, which setCurrentItem
				// arranges beforehand, so only swipes reach onPageSelected2. Example: from 7 to 8
				// with cachePageSize 3 gives direction 1 and page index 2.
				if(currentPosition != position){
					if(currentPosition < position){
						scrollDirection=1;
					}else
						scrollDirection=0;
					currentPosition = position;
					pageIndex = position % cachePageSize;
					if(pageChangeListener != null) {
						pageChangeListener.onPageSelected2(pageIndex, position);

					}
				}
			}

			@Override
			public void onPageScrolled(int postion, float positionOffset,int positionPix) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Any non-idle state, dragging or settling, counts as scrolling and calls
				// onScrollStarted.
				scrolling=!(state==SCROLL_STATE_IDLE);
				if(state!=SCROLL_STATE_IDLE&&pageChangeListener!=null)
					pageChangeListener.onScrollStarted();

			}
		});
		touchSlop=ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
	}

	/**
	 * 不检查子View是否可以滚动
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		return false;
	}

	public void setCachePageSize(int pageSize) { 
		cachePageSize = pageSize;
	}

	public void setOnPageChangeListener(PageChangeListener pageChangeListener) { 
		this.pageChangeListener = pageChangeListener;
	}
	public void setOnPageChangeLogic(OnInterceptListener l){
		this.interceptListener=l;
	}

	/**
	 * Position and index are set before paging so the selection callback sees no change;
	 * notifyDataSetChanged then runs on every call, even for the same item.
	 */
	@Override
	public void setCurrentItem(int item) { 
		pageIndex = item % cachePageSize;
		currentPosition = item;
		super.setCurrentItem(item);

		PagerAdapter temp = getAdapter();
		if (temp != null) {
			temp.notifyDataSetChanged();
		}
	}

	public void moveByPages(int pages) { 
		setCurrentItem(getCurrentPosition() + pages);
	}

	public int getCurrentPosition() { 
		return currentPosition;
	}

	public int getCurrentPageIndex() { 
		return pageIndex;
	}

	/**
	 * Exceptions from the normal dispatch are printed, and the event is reported as consumed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		try { 

			float currentX = ev.getX();
			float currentY = ev.getY();

			switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				totalDx=0;
				totalDy=0;
				lastX=currentX;
				lastY=currentY;
				dragging=false;
				break;
			case MotionEvent.ACTION_MOVE:
				totalDx+=Math.abs(currentX-lastX);
				totalDy+=Math.abs(currentY-lastY);
				lastX=currentX;
				lastY=currentY;
				break;
			}

			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction()==MotionEvent.ACTION_MOVE){
			if(!dragging){
				// Vertical sums past the paging touch slop set dragging, after which MOVE events
				// are left to children until the next DOWN clears it; vertical moves below the
				// slop are not intercepted either.
				if(totalDy>totalDx){
					if(totalDy>touchSlop)
						dragging=true;
				}else{
					if(interceptListener!=null){
						// Near-diagonal movement, e.g. 30 px across against 27 px down, falls back
						// to ViewPager's own rule; clearer horizontal movement goes to the
						// listener.
						if(totalDx-totalDy<=5)
							return super.onInterceptTouchEvent(ev);
						if(interceptListener!=null)
							return interceptListener.onIntercept(ev);
					}else
						return super.onInterceptTouchEvent(ev);
				}
				return false;
			}else
				return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public interface PageChangeListener {

		public abstract void onScrollStarted();
		public abstract void onPageSelected2(int page, int position);
	}

	public interface OnInterceptListener{
		public abstract boolean onIntercept(MotionEvent ev);
	}
}
