/*
 * Gives each RecyclerView item spacing on all four sides, taken either from an explicit Rect or
 * from the grid margin dimensions.
 */
package com.dalneno.corelib.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.videopaper.sdk.R;

/**
 * 自定义表格分隔项
 */
public class CustomGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * This class never assigns it, so the resource branch below applies unless it is set
     * elsewhere.
     */
    private Rect offsets;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (offsets != null) {
            outRect.left = offsets.left;
            outRect.top = offsets.top;
            outRect.right = offsets.right;
            outRect.bottom = offsets.bottom;
        } else {
            // Dimensions are resolved on every call; the vertical margin goes to top and bottom
            // and the horizontal one to left and right, so neighbouring items end up twice each
            // margin apart.
            outRect.bottom = parent.getContext().getResources().getDimensionPixelSize(R.dimen.grid_vertical_margin);
            outRect.top = parent.getContext().getResources().getDimensionPixelSize(R.dimen.grid_vertical_margin);
            outRect.left = parent.getContext().getResources().getDimensionPixelSize(R.dimen.grid_horizon_margin);
            outRect.right = parent.getContext().getResources().getDimensionPixelSize(R.dimen.grid_horizon_margin);
        }
    }

}
