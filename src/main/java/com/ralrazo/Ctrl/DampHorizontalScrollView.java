/*
 * HorizontalScrollView whose single child can be pulled past either end. While the scroll position
 * is at 0 or at its maximum, each MOVE shifts the child's layout by a third of the finger's step.
 * UP or CANCEL lays the child back at the bounds recorded when the pull began. Releasing at the
 * right end calls the HeaderRefreshListener, flings travel half as far, and dispatchTouchEvent
 * keeps the parent from intercepting horizontal gestures.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

public class DampHorizontalScrollView extends HorizontalScrollView{
	
	private View content;
	private float lastX;
	private boolean canDrag=false;
	private Rect originalBounds=new Rect();
	private boolean moved=false;
	private float downX,downY;
	private int dragOffset;
	private int releaseOffset;
	
	private boolean refreshReady=false;
	private HeaderRefreshListener headerRefreshListener;
	
	public DampHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		if(getChildCount() > 0)
			content=getChildAt(0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		if(content != null){
			handleTouch(ev);
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * <p>滑行幅度为ScrollView的 1/2</p>  */
	@Override
	public void fling(int velocityX){
		super.fling(velocityX/2);
	}
	
	public interface HeaderRefreshListener{
		public abstract void onHeaderRefresh(DampHorizontalScrollView view);
	}
	
	/**
	 * <p>处理触摸事件：滚动到边缘时拖动内容，手指抬起时复位</p> */
	public void handleTouch(MotionEvent ev){
		int x;
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				moved=false;
				break;
			case MotionEvent.ACTION_MOVE:
				// The first MOVE after DOWN uses a step of 0, because lastX still holds the
				// previous gesture's value. A 30 px step shifts the child 10 px, while steps under
				// 3 px shift nothing because of integer division.
				x=(int) (ev.getX()-this.lastX);
				if(!moved)
					x=0;
				this.updateEdgeState();
				if(canDrag){
					// Bounds are recorded once per pull; their being non-empty is what isPulled
					// reports.
					if(originalBounds.isEmpty()){
						//记录初始位置
						originalBounds.set(this.content.getLeft(), this.content.getTop(), 
								this.content.getRight(), this.content.getBottom());
					}
					this.content.layout(
							this.content.getLeft()+x/3, this.content.getTop(), 
							this.content.getRight()+x/3, this.content.getBottom()
							);
					
					dragOffset+=(x/6);
				}
				moved=true;
				this.lastX=ev.getX();
				break;
			case MotionEvent.ACTION_UP:
				this.canDrag=false;
				// refreshReady reflects the edge state as of the last MOVE.
				if(refreshReady && headerRefreshListener != null)
					headerRefreshListener.onHeaderRefresh(this);
				refreshReady = false;
				if(isPulled())
					resetContent();
				moved=false;
				break;
			case MotionEvent.ACTION_CANCEL:
				this.canDrag=false;
				refreshReady = false;
				if(isPulled())
					resetContent();
				moved=false;
				break;
		}
	}
	
	/** 复位内容 */
	public void resetContent(){
		TranslateAnimation ani=new TranslateAnimation(0, 0, 200+dragOffset, 200+releaseOffset);
		ani.setDuration(200);
		ani=new TranslateAnimation(this.content.getLeft(), originalBounds.left, 0, 0);
		ani.setDuration(200);
		this.content.startAnimation(ani);
		// Clearing the bounds ends the pull, so the next pull records fresh bounds.
		this.content.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
		originalBounds.setEmpty();
		moved=false;
		lastX=0;
	}
	
	public boolean isPulled(){
		return !originalBounds.isEmpty();
	}
	
	/** 用户是否可以拉拽 */
	public void updateEdgeState(){
		// Example: a 1500 px child in a 1000 px view gives a maximum of 500; at scrollX 0 or 500
		// dragging is allowed, with refresh only at 500. A child exactly as wide as the view gives
		// a maximum of 0, so both flags are set at rest.
		int x=getScrollX();
		int totalWidth=this.content.getMeasuredWidth()-this.getWidth();
		if(x != 0 && x != totalWidth){
			this.refreshReady = false;
			this.canDrag=false;
			return;
		}
		this.canDrag=true;
		this.refreshReady = x == totalWidth;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				downX=ev.getX();
				downY=ev.getY();
				//修改请求父ViewGroup不要拦截对自身的点击事件
				this.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// Compares total displacement since DOWN: mostly horizontal keeps the parent out,
				// otherwise the parent, such as a vertical scroller, may take over.
				if( Math.abs( ev.getX() - downX ) > Math.abs( ev.getY() - downY ) ) //左右移动时
					this.getParent().requestDisallowInterceptTouchEvent(true);
				else
					this.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				this.getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/** <p>设置拉到末端时的刷新监听器</p>  */
	public void setOnHeaderRefreshListener(HeaderRefreshListener l){
		this.headerRefreshListener=l;
	}
}
