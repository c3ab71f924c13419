/*
 * Adds no behaviour of its own: it has the same layout, state handling and constructors as
 * DefaultFooterLoadingLayout and differs from it only in its type name.
 */
package com.lornenor.lib.PullRefreshBase.LoadingStyle;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 天气卡片内嵌列表用的底部加载布局
 */
public class FooterLoadingLayoutForInnerRecycleView extends DefaultFooterLoadingLayout {

	public FooterLoadingLayoutForInnerRecycleView(Context context) {
		super(context);
	}

	public FooterLoadingLayoutForInnerRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
