package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 可以收起、展开的栏（浏览器的标题栏与工具栏）：展开时高度为 originalHeight。
 */
public class ExpandableLinearLayout extends LinearLayout {

    private int originalHeight;

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOriginalHeight(int height) {
        originalHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    public int getOriginalHeight() {
        return originalHeight;
    }
}
