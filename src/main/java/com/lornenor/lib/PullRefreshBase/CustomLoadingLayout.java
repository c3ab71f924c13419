/*
 * Abstract pull-to-refresh loading header that, after the base constructor builds the view, finds
 * a content container by resource id and reports that container's height as its content size.
 */
package com.lornenor.lib.PullRefreshBase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lornenor.lib.R;

/**
 * 自定义的下拉刷新的LoadingLayout
 * @see #contentView 自定义区域
 *
 */
public abstract class CustomLoadingLayout extends LoadingLayout {
	
	protected ViewGroup contentView;
	
	public CustomLoadingLayout(Context context) {
		super(context);
		initContentView();
	}
	public CustomLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContentView();
	}
	
	private void initContentView() {
		contentView = (ViewGroup)findViewById(R.id.pull_refresh_loadinglayout_content);
	}

	@Override
	public int getContentSize() {
		if(contentView != null)
			return contentView.getHeight();
		// Falls back to 60 dp in pixels when no container was found, for example 120 px at density
		// 2.0.
		return (int) (60 * getResources().getDisplayMetrics().density);
	}
	
}
