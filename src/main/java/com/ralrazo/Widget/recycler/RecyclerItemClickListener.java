/*
 * Turns single taps on RecyclerView items into onItemClick calls by feeding intercepted touch
 * events to a GestureDetector. Nothing is consumed until a tap completes.
 */
package com.ralrazo.Widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 的条目点击：单击抬起时把点中的条目视图与位置交给 onItemClick
 */
public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	private final GestureDetector gestureDetector;

	public RecyclerItemClickListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Only tap-up returns true, so the detector reports true just for the final event
				// of a single tap.
				return true;
			}
		});
	}

	protected abstract void onItemClick(View view, int position);

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		View child = rv.findChildViewUnder(e.getX(), e.getY());
		// Through the short-circuit, the detector sees only events over a child; the position is
		// RecyclerView.NO_POSITION when the adapter position is not known.
		if (child != null && gestureDetector.onTouchEvent(e)) {
			onItemClick(child, rv.getChildAdapterPosition(child));
			// Returning true consumes the tap.
			return true;
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
