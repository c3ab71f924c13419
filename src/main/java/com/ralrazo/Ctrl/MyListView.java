/*
 * A ListView whose height is measured with an AT_MOST limit as large as a MeasureSpec can hold, so
 * it is sized to fit all its rows rather than a fixed viewport.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * (1 << 29) - 1 is the largest size that fits in a MeasureSpec, because its top two bits hold
     * the mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度使用最大值并取AT_MOST模式，使列表完全展开
        int heightSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);

        // 宽度不变，直接使用原始参数
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
