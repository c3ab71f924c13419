/*
 * Base view for pull-to-refresh headers and footers: it holds one State and calls onStateChanged
 * only when setState passes a different value, so subclasses redraw only on transitions, and the
 * starting RESET never triggers a callback.
 */
package com.lornenor.lib.PullRefreshBase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 下拉头/上拉尾的基类：按状态显示提示
 */
public abstract class LoadingLayout extends FrameLayout {

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA, NET_ERROR
	}

	private State state = State.RESET;

	public LoadingLayout(Context context) {
		super(context);
		// init runs inside the super constructor, before a subclass's own field initializers, so
		// fields it assigns must not have initializers or they will be overwritten afterwards.
		init(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** 子类在此加载自己的布局（在构造中调用） */
	protected void init(Context context) {
	}

	public abstract int getContentSize();

	public State getState() {
		return state;
	}

	public void setState(State state) {
		if (this.state != state) {
			this.state = state;
			onStateChanged(state);
		}
	}

	protected void onStateChanged(State state) {
	}
}
