/*
 * Custom View that draws up to visibleItems rows of adapter text centred on currentItem, and moves
 * the current row by whole rows as the finger drags. Each row is twice the text size high, and the
 * view asks for that height times visibleItems. Listeners hear a start on touch down and a finish
 * on up or cancel. currentItem already changes during the drag, so a listener reads getCurrentItem
 * at finish to get the final choice.
 */
package thirdParty.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示若干项，当前项居中，上下拖动换项，拖动结束时通知监听者。
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private float shadowsScale = 1f;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private boolean scrolling;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().density);
	}

	private int itemHeight() {
		// For example, 18 sp text at density 2 is 36 px, which gives 72 px rows.
		return (int) (paint.getTextSize() * 2);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		if (adapter != null) {
			// The color is copied here; later setTextColor calls on the adapter take effect only
			// when the adapter is set again.
			paint.setColor(adapter.getTextColor());
		}
		invalidate();
	}

	public ArrayWheelAdapter<?> getViewAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void set_res_id_bg(int resId) {
		setBackgroundResource(resId);
	}

	public void setShadowsScale(float scale) {
		shadowsScale = scale;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With no adapter or an empty one the call is ignored, and currentItem keeps its old
		// value.
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Cyclic mode wraps any index into range, negatives included: with 10 items, -1 gives
			// (-1 % 10 + 10) % 10 = 9 and 12 gives 2. Without cyclic mode an out-of-range index is
			// ignored.
			index = (index % count + count) % count;
		}
		currentItem = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for visibleItems rows; resolveSize lets an exact or smaller limit from the parent
		// win.
		int height = resolveSize(itemHeight() * visibleItems, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int h = itemHeight();
		int centerY = getHeight() / 2;
		// Integer half, so an even count draws one extra row: 5 gives rows -2..2, and 4 also gives
		// half 2 and draws the same five rows.
		int half = visibleItems / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			int count = adapter.getItemsCount();
			if (cyclic && count > 0) {
				index = (index % count + count) % count;
			}
			CharSequence text = adapter.getItemText(index);
			// Non-cyclic wheels ask for indexes past either end; the adapter returns null for them
			// and those rows stay blank.
			if (text == null) {
				continue;
			}
			// Rows fade by shadowsScale for each step away from the centre, with a floor of 20%.
			// With scale 0.3, distance 1 draws at 0.7 × 255 = 178, and distance 3 hits the floor,
			// 0.2 × 255 = 51.
			paint.setAlpha(i == 0 ? 255 : (int) (255 * Math.max(0.2f, 1 - shadowsScale * Math.abs(i))));
			// The baseline is moved down by a third of the text size so each line of text sits
			// roughly centred on its row position.
			canvas.drawText(text.toString(), getWidth() / 2f, centerY + i * h + paint.getTextSize() / 3, paint);
		}
		// Restores full alpha so the shared paint is not left faded after drawing.
		paint.setAlpha(255);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
				return true;
			case MotionEvent.ACTION_MOVE: {
				// Whole rows only: the cast truncates, so a 100 px drag with 72 px rows moves one
				// row, and lastY then resets to the current point, dropping the other 28 px.
				// Dragging up (y falling) gives positive steps and a higher index.
				int steps = (int) ((lastY - event.getY()) / itemHeight());
				if (steps != 0) {
					setCurrentItem(currentItem + steps);
					lastY = event.getY();
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The flag keeps a finish from firing without a matching start.
				if (scrolling) {
					scrolling = false;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingFinished(this);
					}
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
