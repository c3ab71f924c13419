/*
 * Grid that lets the user reorder and delete the items of a DragGridAdapter by pressing and
 * dragging them. A long press turns on modify mode, shows the delete icons, shrinks the add cell
 * and starts a drag. In modify mode a later press starts a drag directly, unless it lands on the
 * item's delete icon. During a drag, a scaled bitmap of the item floats in a WindowManager window
 * and follows the finger, and the grid auto-scrolls near its edges. Nearby cells slide with
 * translate animations, and the adapter's moveItem runs when the last slide ends. The shared
 * position fields and the animating flag stop a new target being picked while a slide is still
 * running.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralrazo.Control.DragGridAdapter;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.util.DensityUtils;

/**
 * 拖拽控件
 * 
 */
public class GragGridView extends GridView implements
		AdapterView.OnItemLongClickListener {
	/**
	 * dragSourceView 长按要移动的item view dragView 拖动快照//
	 * 
	 * dragPos长按item后的位置 dragToPos dragFromPos
	 * 
	 * touchX,touchY 手指按下当前坐标//touchOffsetX,touchOffsetY 手指按与拖动快照原点偏移量
	 * //downX,downY 手指点击屏幕最初坐标 windowManager dragParams 窗口管理器//
	 */
	private ImageView dragView = null;

	private View dragSourceView = null;

	/**
	 * Set on the first move of each drag so that touchOffsetX and touchOffsetY are captured only
	 * once; removeDragView clears it for the next drag.
	 */
	private boolean offsetsSet = false;

	int dragSize = 0;

	/**
	 * True from the start of a slide animation until the adapter move is applied. While it is
	 * true, onTouchEvent skips updateDragTarget, so targets are not picked against cells that are
	 * still moving.
	 */
	private boolean animating = false;

	private int originPos;/* drag起点 */
	private int targetPos;/* drag动态位置 */
	private int dragPos;/* 长按要拖动是的位置 ，drag起点*/
	private int dragToPos;/* 拖动到的位置，drag终点，一般和targetPos一致 */
	private int dragFromPos;/* 起点 */

	/**
	 * Last-row geometry captured by beginDragItem, where -1 marks a position or top that does not
	 * apply. updateDragTarget uses it so an item dragged from the end of the row above a partial
	 * last row, or from the start of the last row, can target the last slot.
	 */
	private int lastRowPrevTop;
	private int lastRowStartTop;
	private int lastRowPrevPos = -1;
	private int lastRowStartPos = -1;
	private int halfItemWidth;
	private int itemHeight;
	private int itemCount;

	private Bitmap dragBitmap = null;

	private WindowManager windowManager = null;
	private WindowManager.LayoutParams dragParams = null;
	private int touchX = 0;
	private int touchOffsetX = 0;
	private int touchY = 0;
	private int touchOffsetY = 0;
	private int downX;
	private int downY;

	private int columns = 2;

	private boolean modifyMode = false;

	/**
	 * Vertical shift added to the floating snapshot's window y; the constructor replaces this
	 * default with 32dp converted to pixels.
	 */
	private int dragOffsetY = 40;

	private int dataCount = 0;

	/**
	 * Once the adapter holds this many items, getPlusIndex returns -1, so no position is treated
	 * as the add cell.
	 */
	private int maxItems = 30;

	private boolean dragging = false;

	private Context context;

	public GragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// The snapshot is enlarged by 10% so it matches the end of the 1.0-to-1.1 lift animation
		// in beginDragItem.
		scaleMatrix = new Matrix();
		scaleMatrix.postScale(1.1f, 1.1f);
		dragSize = DensityUtils.dipToPixels(96.0F);
		dragOffsetY = DensityUtils.dipToPixels(32.0F);

		setOnItemLongClickListener(this);
	}

	/**
	 * Replaces any current floating view with a new ImageView window over the source cell, shifted
	 * down by dragOffsetY plus the top padding. The placement comes from dragSourceView, which
	 * must be set before this is called.
	 */
	private void showDragView(Bitmap bitmap, int x, int y) {
		removeDragView();
		dragParams = new WindowManager.LayoutParams();
		dragParams.gravity = Gravity.TOP | Gravity.LEFT;
		dragParams.x = dragSourceView.getLeft();
		dragParams.y = dragSourceView.getTop() + dragOffsetY + getPaddingTop();
		dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

		dragParams.format = PixelFormat.RGBA_8888;

		ImageView imgView = new ImageView(getContext());
		imgView.setImageBitmap(bitmap);
		windowManager.addView(imgView, dragParams);
		dragView = imgView;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	/**
	 * Moves the floating snapshot by the finger's travel since the press, minus the offset
	 * captured on the first move, so it does not jump by the touch slop. Example: downX 100 and a
	 * first move at 110 give an offset of 10; a finger at 150 then puts x at the source left + 40.
	 */
	public void moveDragView(int x, int y) {
		if (dragView != null) {
			dragParams.alpha = 1.0f;
			dragParams.x = x - downX - touchOffsetX + dragSourceView.getLeft();
			dragParams.y = y - downY - touchOffsetY + dragSourceView.getTop()
					+ dragOffsetY + getPaddingTop();
			windowManager.updateViewLayout(dragView, dragParams);

			int dragMoveY = dragParams.y;
			int upContentY = itemHeight;
			int dowmContentY = getHeight() - itemHeight;

			int pos = pointToPosition(x, y);

			// rows is the count rounded up to a full row, minus one row. Example: 7 items in 2
			// columns give 8 - 2 = 6, so only positions 2 to 5 (neither the first nor the last
			// row) can auto-scroll. Each move event scrolls by one item when the snapshot's y is
			// within one item height of the top or bottom edge.
			int count = getCount();
			int remainder = count % columns;
			int rows = (remainder != 0 ? count + (columns - remainder)
					: count) - columns;

			if (pos < rows && pos >= columns) {
				if (dragMoveY < upContentY) {
					smoothScrollToPosition(getFirstVisiblePosition() - 1);
				} else if (dragMoveY > dowmContentY) {
					smoothScrollToPosition(getLastVisiblePosition() + 1);
				}
			}

		}
	}
	/**
	 * Runs when a drag ends: it sets the adapter's drag-complete flag and notifies it, so every
	 * cell is rebound.
	 */
	private void startDragMode() {
		DragGridAdapter adpater = (DragGridAdapter) getAdapter();
		adpater.setDragComplete(true);
		adpater.notifyDataSetChanged();
	}
	/**
	 * Runs as a drag begins: it clears the same flag but does not notify the adapter.
	 */
	private void stopDragMode() {
		DragGridAdapter adpater = (DragGridAdapter) getAdapter();
		adpater.setDragComplete(false);
	}
	/**
	 * Touches the window only when a snapshot is shown, but always clears offsetsSet.
	 */
	public void removeDragView() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
		offsetsSet = false;
	}

	/**
	 * Starts a drag of the cell at dragPos, which must be on screen because getChildAt counts from
	 * the first visible position. It records sizes and last-row geometry for updateDragTarget,
	 * takes a 1.1x snapshot, plays an 80 ms lift animation and hides the source cell. The floating
	 * view appears only if the finger is still down when that animation ends.
	 */
	public void beginDragItem() {
		View view = (View) getChildAt(dragPos - getFirstVisiblePosition());
		dataCount = ((DragGridAdapter) getAdapter()).getDataCount();

		itemCount = getCount();
		halfItemWidth = view.getWidth() / 2;
		itemHeight = view.getHeight();
		// rows is a ceiling division and columns1 is the size of a partial last row. With 2
		// columns, 7 items give rows 4, columns1 1 and lastRowPrevPos 5, while lastRowStartPos
		// keeps its old value. 6 items give rows 3, columns1 0, lastRowPrevPos -1 and
		// lastRowStartPos 4.
		int rows = itemCount / columns;
		int columns1 = itemCount % columns;
		if (columns1 != 0) {
			rows ++;
		}
		lastRowPrevPos = itemCount - columns1 - 1;
		if (columns1 == 0 || rows == 1) {
			lastRowPrevPos = -1;
		}
		if (columns1 != 1) {
			lastRowStartPos = columns * (rows - 1);
		}
		// A top is read only for an on-screen cell that holds data and is not the dragged cell; if
		// that cell is off screen, the previous top stays.
		if ((lastRowPrevPos != -1) && (lastRowPrevPos < dataCount)
				&& (lastRowPrevPos != dragPos) && (dragPos != -1)) {
			View view2 = (View) getChildAt(lastRowPrevPos - getFirstVisiblePosition());
			if (view2 != null)
			{
				lastRowPrevTop = view2.getTop();
			}
		} else {
			lastRowPrevTop = -1;
		}
		if ((lastRowStartPos != -1) && (lastRowStartPos < dataCount)
				&& (lastRowStartPos != dragPos) && (dragPos != -1)) {
			View view2 = (View) getChildAt(lastRowStartPos - getFirstVisiblePosition());
			if (view2 != null) {
				lastRowStartTop = view2.getTop();
			}
		} else {
			lastRowStartTop = -1;
		}
		dragSourceView = view;
		if (view != null) {
			// Destroying and then re-enabling the cache makes getDrawingCache capture the cell as
			// it looks now; background colour 0 leaves the snapshot's background transparent.
			view.destroyDrawingCache();
			view.setDrawingCacheEnabled(true);
			view.setDrawingCacheBackgroundColor(0);
			Bitmap bitmap = view.getDrawingCache();
			
			// The previous snapshot is recycled before it is replaced, and the view's drawing
			// cache is released once its scaled copy exists.
			recycleBitmap(dragBitmap);
			dragBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, true);
			view.setDrawingCacheEnabled(false);
			
			ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f);
			animation.setDuration(80);
			animation.setAnimationListener(new AnimationListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					if( dragging ){
						showDragView(dragBitmap, touchX, touchY);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {						
				}

				@Override
				public void onAnimationStart(Animation animation) {				
				}
			});
			
			view.startAnimation(animation);
			// The source cell stays hidden while the snapshot stands in for it; moveAnimListener
			// shows it again if a slide ends after the finger has lifted.
			view.setVisibility(View.INVISIBLE);
			stopDragMode();
			animating = false;
		}
	}

	/**
	 * Type 1 is Animation.RELATIVE_TO_SELF, so the deltas count in cell widths and heights: (-1,
	 * 0) moves one cell left, and (columns-1, -1) moves from a row's first column to the last
	 * column of the row above. fillAfter keeps the cell in its shifted place after the 250 ms run.
	 */
	Animation createTranslateAnimation(int columnDelta, int rowDelta) {
		TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0F,
				1, columnDelta, 1, 0.0F, 1, rowDelta);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(250L);
		return translateAnimation;
	}

	
	/**
	 * 拖拽事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// Action 0 is ACTION_DOWN and 1 is ACTION_UP. A press on a data cell sets dragging,
			// but it starts a drag only in modify mode. Errors are printed, and the event always
			// goes on to the superclass.
			int action = ev.getAction();
			if (action == 0) // 手指按下
			{
				touchX = (int) ev.getX();
				touchY = (int) ev.getY();
				int hitListElement = pointToPosition(touchX, touchY);
				dragging = (hitListElement != GridView.INVALID_POSITION) 
							&& (hitListElement != getPlusIndex());
								
				if (dragging) {
					if (modifyMode)
					{						
						// The delete listener is attached before the hit test, so a tap that lands
						// on the icon can delete this cell.
						setDeleteClickListener(hitListElement);
						downX = touchX;
						downY = touchY;
						originPos = (targetPos = dragFromPos = dragToPos = dragPos = hitListElement);
						
						ViewGroup child = (ViewGroup) getChildAt(dragPos - getFirstVisiblePosition());						
						View delete = (View) child.findViewById(R.id.ivDeleteView);
						
						// The icon's right and bottom edges are relative to the cell, so adding
						// the cell's left and top turns them into grid coordinates; a press inside
						// that top-left area is left as a tap on the icon.
						int right = child.getLeft() + delete.getRight();
						int bottom = child.getTop() + delete.getBottom();
						if( touchX <= right && touchY <= bottom ){
							dragging = false;
						}else{
							
							beginDragItem();
						}
					}
				}
			}else if( action == 1){
				// Lifting the finger during interception ends the drag and removes the snapshot.
				dragging = false;
				removeDragView();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 手指滑动时，更新拖拽元素位置
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Only a drag in modify mode consumes events here; any other touch is handled by
			// GridView as usual.
			if (dragging && modifyMode) {
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				switch (event.getAction()) {

				case (MotionEvent.ACTION_DOWN):
					return true;
				case (MotionEvent.ACTION_MOVE):
					// The first move records how far the finger slid before the drag began, so the
					// snapshot stays under the same point of the cell.
					if (!offsetsSet) {
						touchOffsetX = touchX - downX;
						touchOffsetY = touchY - downY;
						offsetsSet = true;
					}
					moveDragView(touchX, touchY);
					if (animating == false) {
						updateDragTarget(touchX, touchY);
					}
					return true;
				case (MotionEvent.ACTION_UP):
					// commitMove runs only when the item ended in a different slot; setting both
					// ends to -1 keeps a later lift from committing again.
					if (dragFromPos != dragToPos) {
						((DragGridAdapter) getAdapter()).commitMove(dragFromPos, dragToPos);
						dragToPos = -1;
						dragFromPos = -1;					
					}
					removeDragView();
					startDragMode();
					dragging = false;
					return true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {
		// The add cell cannot be dragged; returning false leaves the long press unhandled.
		if (pos == getPlusIndex()) {
			return false;
		}
		
		downX = touchX;
		downY = touchY;
		originPos = (targetPos = dragFromPos = dragToPos = dragPos = pos);

		DragGridAdapter adapter = (DragGridAdapter) getAdapter();
		modifyMode = true;
		adapter.setModifyMode(modifyMode);

		// Delete icons are shown only on the children attached now, and each child must contain
		// ivDeleteView.
		int visible = getChildCount();
		int fristIndex = getFirstVisiblePosition();
		for (int i = 0; i < visible; i++) {
			View v = getChildAt(i);
			View deleteIcon = (View) v.findViewById(R.id.ivDeleteView);
			deleteIcon.setVisibility(View.VISIBLE);
		}
		
		int plusIndex = getPlusIndex();
		// The add cell shrinks about its centre over 200 ms and stays hidden through fillAfter.
		// The check only requires it to come at or before the last attached child.
		if( plusIndex != -1 && plusIndex - fristIndex < visible ){
			View plusChild = getChildAt(plusIndex - fristIndex);
			ScaleAnimation plusAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 
					0.0f, plusChild.getWidth() / 2, plusChild.getHeight() / 2);
			
			plusAnimation.setDuration(200);
			plusAnimation.setFillAfter( true );
			plusChild.startAnimation(plusAnimation);
		}
		// beginDragItem is posted, so it runs on a later turn of the message loop rather than
		// inside the long-click callback.
		post(dragStarter);
		return true;
	}
	
	Runnable dragStarter = new Runnable() {
		public void run() {
			beginDragItem();
		}
	};
	
	/**
	 * 处理元素移除功能
	 * @param removeIndex
	 */
	void setDeleteClickListener(final int removeIndex) {
		
		// Position -1 means no cell and is ignored. A click shrinks the cell over 200 ms, then
		// hides it, closes the gap through dropItem and submits an analytics event.
		if( removeIndex == -1 ) {
			return ;
		}
		
		final View itemView = (View) getChildAt( removeIndex - getFirstVisiblePosition() );
		View deleteIcon = (View) itemView.findViewById(R.id.ivDeleteView);
		deleteIcon.setClickable(true);
		deleteIcon.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				ScaleAnimation plusAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 
						0.0f, itemView.getWidth() / 2, itemView.getHeight() / 2);

				plusAnimation.setDuration(200);
				plusAnimation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						
						itemView.setVisibility(View.INVISIBLE);
						dropItem(removeIndex);
						Analytics.submitEvent(GragGridView.this.context, 150208);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationStart(Animation animation) {
						
					}
				});
				itemView.startAnimation(plusAnimation);

			}
		});
	}
	
	/**
	 * 动画
	 * @param origin
	 * @param target
	 * @param listener
	 */
	boolean animateItemsTo(int origin, int target,
			Animation.AnimationListener listener) {
		
		// Slides each cell between origin and target one slot toward origin, which frees the
		// target slot. Only a target that holds data qualifies. The method returns false for an
		// invalid target or one equal to origin, and true otherwise, even if no cell was on
		// screen.
		if (target != -1 && target < dataCount) {
		
			int first = getFirstVisiblePosition();
			int delta = target - origin;			
			if (delta == 0)
				return false;
			delta = Math.abs(delta);
			int columnDelta = 0;
			int rowDelta = 0;
			Animation temp = null;
			// Example with 2 columns, origin 1 and target 3: cell 2 moves one column right and one
			// row up to slot 1, then cell 3 moves one column left to slot 2.
			for (int i = 0; i < delta; i++) {
				View moveView;
				if (target - origin > 0) { // 0->5(dragFromPos->dragToPos)
											// ，0,1,2,3,4每个元素都会被向左移动一个位置
					int row = origin / this.columns;
					origin++;
					rowDelta = 0;
					int newRow = origin / this.columns;
					columnDelta = row == newRow ? -1 : this.columns - 1;
					rowDelta = row == newRow ? 0 : -1;
				} else { // 5->0(dragFromPos->dragToPos) ，
							// 4,3,2,1,0每个元素都会被向右移动一个位置
					int row = origin / this.columns;
					origin--;
					columnDelta = 0;
					rowDelta = 0;
					int newRow = origin / this.columns;
					columnDelta = row == newRow ? 1 : -(this.columns - 1);
					rowDelta = row == newRow ? 0 : 1;
				}

				// A cell that is off screen has no child view, so it gets no animation.
				moveView = getChildAt(origin - first);

				if (moveView != null) {
					temp = createTranslateAnimation(columnDelta, rowDelta);
					// 动画结束，调用listener的onAnimationEnd方法
					if (origin == target) {
						pendingAnimTag = temp.toString();
					}
					temp.setAnimationListener(listener);
					moveView.startAnimation(temp);
				}else if( temp != null ){
					pendingAnimTag =  temp.toString();					
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Completes a drag slide. When the tagged animation ends, it applies moveItem to the adapter,
	 * makes the target the new origin and drag-to slot, and clears animating. The tag is the
	 * animation's toString, compared to pick out the one chosen in animateItemsTo.
	 */
	Animation.AnimationListener moveAnimListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			animating = true; // 动画开始
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			
			if (animation.toString().equalsIgnoreCase(pendingAnimTag)) {
				((DragGridAdapter) getAdapter()).moveItem(originPos, targetPos);
				dragToPos = (originPos = targetPos);
				animating = false;
				// If the finger lifted during the slide, the hidden source cell is shown again.
				if( !dragging && dragSourceView != null ){
					dragSourceView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	private String pendingAnimTag;

	/**
	 * 拖拽时更新轨迹
	 * 
	 * @param x
	 * @param y
	 */
	public void updateDragTarget(int x, int y) {

		// The target is the slot under the finger. While the finger is still over the dragged
		// cell's own slot, an item from the end of the row above a partial last row, or from the
		// start of the last row, targets itemCount - 1. That happens once the finger is at least
		// an item width below that row's top, or half a width below the press point when the top
		// is unknown.
		int pos = pointToPosition(x, y);

		if (pos == GridView.INVALID_POSITION) {
			return;
		}
		if ((pos != GridView.INVALID_POSITION) && (pos != dragPos)) {
			targetPos = pos;
		} 
		else {
			int centerY = 0;
			if (lastRowPrevTop == -1) {
				centerY = y - downY;
			} else {
				centerY = y - lastRowPrevTop - halfItemWidth;
			}
			if ((lastRowPrevPos != -1) && (dragPos == lastRowPrevPos)
					&& (centerY >= halfItemWidth)) {

				targetPos = (itemCount - 1);
			} else {
				centerY = 0;

				if (lastRowStartTop == -1) {
					centerY = y - downY;
				} else {
					centerY = y - lastRowStartTop - halfItemWidth;
				}
				if ((lastRowStartPos != -1) && (dragPos == lastRowStartPos)
						&& (centerY >= halfItemWidth)) {

					targetPos = (itemCount - 1);
				}
			}
		}

		// Targets outside the data, such as the add cell, are ignored. dragPos is reset to
		// originPos, which moveAnimListener advances after each completed slide, so the next slide
		// starts from the item's current slot.
		if (targetPos < dataCount) {
			if (dragPos != originPos)
				dragPos = originPos;
			animateItemsTo(dragPos, targetPos, moveAnimListener);
		}
	}

	/**
	 * 拖拽移除元素
	 * @param dragIndex
	 */
	public void dropItem( final int dragIndex ) {
		// Removes the item at dragIndex. The cells after it slide back one slot, and removeItem
		// runs when the tagged animation ends. When there is nothing to slide, as for the last
		// item, the item is removed at once.
		final DragGridAdapter adapter = (DragGridAdapter) getAdapter();
		final int dropPos = adapter.getDataCount() - 1;
		Log.d("GragGridView", "dropPos="+dropPos);
		boolean result = animateItemsTo(dragIndex, dropPos, new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (animation.toString().equalsIgnoreCase(pendingAnimTag)) {
					adapter.removeItem(dragIndex);
				}
			}
		});
		
		if( !result ){
			Log.d("GragGridView", "no pos");
			adapter.removeItem(dragIndex);
		}
	}

	/**
	 * The add cell sits right after the data, at index data count. -1 means there is no add cell,
	 * because the grid holds maxItems or more, or the count is negative.
	 */
	public int getPlusIndex() {
		DragGridAdapter adapter = (DragGridAdapter) getAdapter();
		int size = adapter.getDataCount();
		if (size >= maxItems || size < 0) {
			return -1;
		} else {
			return size;
		}
	}

	public boolean isModifyMode() {
		return this.modifyMode;
	}

	/**
	 * 设置修改模式
	 * @param modifyMode
	 */
	public void setModifyMode(boolean modifyMode) {
		// Leaving modify mode also removes any floating snapshot; the adapter is notified either
		// way, so every cell is rebound.
		this.modifyMode = modifyMode;
		DragGridAdapter adapter = (DragGridAdapter) getAdapter();
		adapter.setModifyMode(this.modifyMode);
		if (!modifyMode) {
			removeDragView();
		}
		adapter.notifyDataSetChanged();
	}
	
	Matrix scaleMatrix;
	
	/**
	 * Skips null and already recycled bitmaps, so release can be called more than once.
	 */
	final void recycleBitmap(Bitmap bitmap){
		if( bitmap != null && !bitmap.isRecycled() ){
			bitmap.recycle();
		}
	}

	public void releaseDragBitmap() {
		recycleBitmap(dragBitmap);
	}

	/** 页面销毁：去掉浮动的拖动视图，回收拖动截图 */
	public void release() {
		removeDragView();
		releaseDragBitmap();
	}

	/** 重新载入数据前：结束未完成的拖动 */
	public void resetState() {
		// Setting both ends to -1 means a later lift sees from equal to to and commits nothing.
		removeDragView();
		dragging = false;
		animating = false;
		dragFromPos = -1;
		dragToPos = -1;
	}
}
