/*
 * ListView-based pull container that adds automatic load-more at the bottom. The inner ListView
 * reports its scrolls to this object, which calls startPullLoad when the last row is visible and
 * canLoadMore allows it. It then forwards the event to any listener set through
 * setOnScrollListener. The footer is a LoadingLayout added as a list footer when scroll loading is
 * first enabled, and setHasMoreData, setNetError and resetLoadState move it between states and
 * gate further loads.
 */
package com.lornenor.lib.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lornenor.lib.PullRefreshBase.LoadingLayout;
import com.lornenor.lib.PullRefreshBase.LoadingStyle.DefaultFooterLoadingLayout;
import com.lornenor.lib.PullRefreshBase.PullRefreshBase;

/**
 * 可下拉刷新、滚动到底自动加载更多的ListView
 */
public class PullRefreshLibListView extends PullRefreshBase<ListView> implements AbsListView.OnScrollListener {

	/** 是否允许滚动加载更多 */
	public interface LoadControlInterface {
		boolean canLoad();
	}

	public interface ScrollChangedListener {
		void onScrollChanged(int x, int y);
	}

	private LoadControlInterface loadControl;
	private AbsListView.OnScrollListener scrollListener;
	private ScrollChangedListener scrollChangedListener;
	/**
	 * Starts true so loading is allowed until a caller reports the end of the data.
	 */
	private boolean hasMoreData = true;
	private boolean footerAdded;
	/**
	 * While set, onScroll does not load; only a scroll that comes to rest at the bottom clears it
	 * and retries.
	 */
	private boolean netError;

	public PullRefreshLibListView(Context context) {
		super(context);
	}

	public PullRefreshLibListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (scrollChangedListener != null) {
					scrollChangedListener.onScrollChanged(l, t);
				}
			}
		};
		// This object owns the ListView's scroll listener; calling setOnScrollListener on the
		// ListView directly would replace it and stop both auto-loading and forwarding.
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		// Ready when the list is empty or its first row is at position 0 and not scrolled up;
		// first position 0 with a child top of -10 is not ready.
		return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0));
	}

	@Override
	public void setScrollLoadEnabled(boolean enabled) {
		super.setScrollLoadEnabled(enabled);
		// The footer is added only once; disabling later leaves it in the list, and canLoadMore
		// stops loading by checking the flag.
		if (enabled && !footerAdded) {
			if (footerLayout == null) {
				footerLayout = new DefaultFooterLoadingLayout(getContext());
			}
			// Passing false adds the footer as a non-selectable row.
			getRefreshableView().addFooterView(footerLayout, null, false);
			footerAdded = true;
		}
	}

	@Override
	public void setFooterLayout(LoadingLayout layout) {
		// If a footer is already in the list it is swapped in place; otherwise the new one is only
		// stored and gets added by the next setScrollLoadEnabled(true).
		if (footerAdded) {
			getRefreshableView().removeFooterView(footerLayout);
			getRefreshableView().addFooterView(layout, null, false);
		}
		super.setFooterLayout(layout);
	}

	public void setLoadControlInterface(LoadControlInterface loadControl) {
		this.loadControl = loadControl;
	}

	/**
	 * Stores the caller's listener for forwarding; the inner ListView keeps this object as its own
	 * listener.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	/**
	 * 列表的滚动处理：先看是否滚到底要加载下一页，再转给 setOnScrollListener 设的监听。
	 * 内嵌在列表里的另一个列表（天气卡片的资讯页）把自己的滚动交给它。
	 */
	public AbsListView.OnScrollListener getScrollListener() {
		return this;
	}

	public void setOnScrollChangedListener(ScrollChangedListener listener) {
		scrollChangedListener = listener;
	}

	public void addHeaderView(View v) {
		getRefreshableView().addHeaderView(v);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		// Passing true only re-enables loading; it does not clear a NO_MORE_DATA footer, which
		// resetLoadState does.
		if (footerLayout != null && !hasMoreData) {
			footerLayout.setState(LoadingLayout.State.NO_MORE_DATA);
		}
	}

	public void setNetError(boolean netError) {
		this.netError = netError;
		if (footerLayout != null) {
			// Clearing the error moves the footer to RESET whatever its previous state was.
			footerLayout.setState(netError ? LoadingLayout.State.NET_ERROR : LoadingLayout.State.RESET);
		}
	}

	/**
	 * 重新开始加载（刷新后）：还有更多数据，底部复位
	 */
	public void resetLoadState(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		// Clears the loading flag directly, without going through onPullUpRefreshComplete.
		pullLoading = false;
		netError = false;
		if (footerLayout != null) {
			footerLayout.setState(LoadingLayout.State.RESET);
		}
	}

	private boolean canLoadMore() {
		// Whether a load is already running is not checked here; startPullLoad rejects that case
		// itself.
		return isScrollLoadEnabled() && hasMoreData && !isPullRefreshing()
				&& (loadControl == null || loadControl.canLoad());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the last row visible; clearing netError here makes this
		// the retry path after a failed load.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1 && canLoadMore()) {
			netError = false;
			startPullLoad();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With first 10, visible 5 and total 15, 15 >= 15 starts a load; the totals include header
		// and footer rows. The zero check keeps an empty list from loading.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !netError && canLoadMore()) {
			startPullLoad();
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
