/*
 * Gives every grid item a 1px right and bottom offset, so neighbouring items, including the last
 * column and row, stand 1px apart.
 */
package com.ralrazo.Widget.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格的间隔：每个格子下方与右方留 1px 的缝
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, 1, 1);
	}
}
