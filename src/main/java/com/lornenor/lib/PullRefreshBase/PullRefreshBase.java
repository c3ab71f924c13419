/*
 * Vertical container that stacks a header LoadingLayout above a refreshable view supplied by the
 * subclass, and turns a downward drag at the top of that view into a refresh.
 * onInterceptTouchEvent claims the gesture once the finger moves down past the touch slop while
 * isReadyForPullDown holds. onTouchEvent then moves the header through PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH and starts the refresh on release. The pullRefreshing and pullLoading flags,
 * shared with subclasses, keep refresh and load-more from overlapping, and each must be cleared by
 * its completion call before another can start.
 */
package com.lornenor.lib.PullRefreshBase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.lornenor.lib.PullRefreshBase.LoadingStyle.RotateHeaderLoadingLayout;

/**
 * 下拉刷新基类：头部LoadingLayout + 可刷新的View。在顶部下拉超过头部高度后松开即刷新。
 */
public abstract class PullRefreshBase<T extends View> extends LinearLayout {

	public interface RefreshListener<V extends View> {
		void onPullDownToRefresh(PullRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullRefreshBase<V> refreshView);
	}

	/**
	 * Created once by the subclass during construction and kept for the life of the view.
	 */
	private final T refreshableView;
	private LoadingLayout headerLayout;
	/**
	 * Never attached by this class; subclasses decide where a footer lives, and it may stay null.
	 */
	protected LoadingLayout footerLayout;
	private RefreshListener<T> refreshListener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private boolean scrollLoadEnabled;
	private boolean pullRefreshing;
	/**
	 * Set by startPullLoad and cleared only by onPullUpRefreshComplete or a subclass, so a missed
	 * completion call blocks both the pull gesture and further loads.
	 */
	protected boolean pullLoading;
	private final int touchSlop;
	private float downY;
	private boolean dragging;

	public PullRefreshBase(Context context) {
		this(context, null);
	}

	public PullRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// createRefreshableView is called here, inside the base constructor, so a subclass's own
		// fields are not yet initialised when it runs.
		refreshableView = createRefreshableView(context, attrs);
		headerLayout = new RotateHeaderLoadingLayout(context);
		// Header goes first and the refreshable view takes all remaining height through weight 1,
		// so showing the header pushes the content down by the header's full height at once.
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		// Stays hidden until a drag or a refresh makes it visible.
		headerLayout.setVisibility(GONE);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(RefreshListener<T> listener) {
		refreshListener = listener;
	}

	public void setHeaderLayout(LoadingLayout layout) {
		// The new header takes the old one's slot at the top; its visibility follows
		// pullRefreshing, but its state is whatever the new layout already holds.
		int index = indexOfChild(headerLayout);
		removeView(headerLayout);
		headerLayout = layout;
		addView(layout, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.setVisibility(pullRefreshing ? VISIBLE : GONE);
	}

	public void setFooterLayout(LoadingLayout layout) {
		footerLayout = layout;
	}

	public LoadingLayout getHeaderLoadingLayout() {
		return headerLayout;
	}

	public LoadingLayout getFooterLoadingLayout() {
		return footerLayout;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public boolean isPullLoadEnabled() {
		return pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	public boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	/** 头部是否显示“x分钟前”更新时间 */
	public void setFriendlyTime(boolean friendly) {
		// Only RotateHeaderLoadingLayout supports this; with any other header the call does
		// nothing, and setIconVisibility below behaves the same way.
		if (headerLayout instanceof RotateHeaderLoadingLayout) {
			((RotateHeaderLoadingLayout) headerLayout).setFriendlyTime(friendly);
		}
	}

	public void setIconVisibility(boolean visible) {
		if (headerLayout instanceof RotateHeaderLoadingLayout) {
			((RotateHeaderLoadingLayout) headerLayout).setIconVisibility(visible);
		}
	}

	public boolean isPullRefreshing() {
		return pullRefreshing;
	}

	public boolean isPullLoading() {
		return pullLoading;
	}

	/**
	 * 开始下拉刷新
	 *
	 * @param smoothScroll 是否平滑（直接显示头部）
	 * @param delayMillis  延迟
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// Even with a zero delay the refresh starts on a later pass of the message queue, never
		// inside this call.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startPullRefresh();
			}
		}, delayMillis);
	}

	protected void startPullRefresh() {
		// A second request during a refresh is dropped, so the listener hears once per refresh; a
		// running load-more is not checked here.
		if (pullRefreshing) {
			return;
		}
		pullRefreshing = true;
		headerLayout.setVisibility(VISIBLE);
		headerLayout.setState(LoadingLayout.State.REFRESHING);
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	protected void startPullLoad() {
		// Load-more never starts while a pull refresh is running, and only one load runs at a
		// time.
		if (pullLoading || pullRefreshing) {
			return;
		}
		pullLoading = true;
		if (footerLayout != null) {
			footerLayout.setState(LoadingLayout.State.REFRESHING);
		}
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	public void onPullDownRefreshComplete() {
		// RESET comes before hiding so the header sees the finished refresh;
		// RotateHeaderLoadingLayout, for example, records its update time on that transition.
		pullRefreshing = false;
		headerLayout.setState(LoadingLayout.State.RESET);
		headerLayout.setVisibility(GONE);
	}

	public void onPullUpRefreshComplete() {
		pullLoading = false;
		// Only a footer still showing REFRESHING is reset, so a NO_MORE_DATA or NET_ERROR state
		// set during the load survives, whichever of the two calls comes first.
		if (footerLayout != null && footerLayout.getState() == LoadingLayout.State.REFRESHING) {
			footerLayout.setState(LoadingLayout.State.RESET);
		}
	}

	public void onRefreshComplete() {
		onPullDownRefreshComplete();
		onPullUpRefreshComplete();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While disabled or busy the whole gesture is left to the child view.
		if (!pullRefreshEnabled || pullRefreshing || pullLoading) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Recomputed on every move until it turns true. With a slop of 8 px, a finger 12
				// px below downY while the content is at its top starts the drag; an upward move
				// or scrolled content keeps it false. Once this returns true, further events go to
				// onTouchEvent instead.
				dragging = event.getY() - downY > touchSlop && isReadyForPullDown();
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return super.onTouchEvent(event);
		}
		// Distance is measured from the ACTION_DOWN point recorded during interception, not from
		// where the drag was claimed. With a header content size of 60, a pull of 100 shows
		// RELEASE_TO_REFRESH and a pull of 40 shows PULL_TO_REFRESH.
		float distance = event.getY() - downY;
		int threshold = headerLayout.getContentSize();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				headerLayout.setVisibility(VISIBLE);
				headerLayout.setState(distance > threshold ? LoadingLayout.State.RELEASE_TO_REFRESH
						: LoadingLayout.State.PULL_TO_REFRESH);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				// Only a real release past the threshold refreshes; a CANCEL, or a release at or
				// below it, hides the header again without notifying the listener.
				if (distance > threshold && event.getActionMasked() == MotionEvent.ACTION_UP) {
					startPullRefresh();
				} else {
					headerLayout.setState(LoadingLayout.State.RESET);
					headerLayout.setVisibility(GONE);
				}
				return true;
			default:
				return true;
		}
	}
}
