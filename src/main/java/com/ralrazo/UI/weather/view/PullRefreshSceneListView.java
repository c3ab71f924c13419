/*
 * Uses the same pull-to-refresh ListView layout as the news list but has no data or network logic
 * of its own. Callers get the inner list through getListView or getPullListView, set their own
 * adapter and listeners, and can add header views or start a refresh. Scroll loading uses a
 * DefaultFooterLoadingLayout footer and is gated by canLoad. Header and footer styling is shared
 * with PullRefreshNewsListView through its static setupLoadingLayouts.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralrazo.UI.R;
import com.ralrazo.common.DisplayUtils;
import com.lornenor.lib.PullRefreshBase.LoadingStyle.DefaultFooterLoadingLayout;
import com.lornenor.lib.PullRefreshBase.LoadingStyle.RotateHeaderLoadingLayout;
import com.lornenor.lib.Widget.PullRefreshLibListView;

public class PullRefreshSceneListView extends LinearLayout {

    private PullRefreshLibListView pullRefreshListView;
    private View rootView;
    private ListAdapter adapter;
    private ListView listView;

    private Context context;

    public PullRefreshSceneListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshSceneListView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only calls the superclass, so touch handling matches a plain LinearLayout.
        return super.dispatchTouchEvent(ev);
    }

    private void init(Context context) {
        this.context = context;
        rootView = inflate(context, R.layout.pull_refresh_news_list_view, this);
        pullRefreshListView = (PullRefreshLibListView) rootView.findViewById(R.id.pullRefreshListView);
        // loadControl is a field initializer, so it is already set when the constructor body
        // reaches this call.
        pullRefreshListView.setLoadControlInterface(loadControl);
        initView(context);
    }

    public PullRefreshLibListView getPullListView() {
        return pullRefreshListView;
    }

    private void initView(Context context) {
        DefaultFooterLoadingLayout footerLoadingLayout = new DefaultFooterLoadingLayout(context);
        // The footer is set explicitly so the styling step later finds a
        // DefaultFooterLoadingLayout and applies the bar colour.
        pullRefreshListView.setFooterLayout(footerLoadingLayout);
        pullRefreshListView.setPullLoadEnabled(false);
        pullRefreshListView.setScrollLoadEnabled(true);
        initListView();
        pullRefreshListView.setHeaderLayout(new RotateHeaderLoadingLayout(context));
        pullRefreshListView.setFriendlyTime(true);
        pullRefreshListView.setIconVisibility(false);
        PullRefreshNewsListView.setupLoadingLayouts(pullRefreshListView.getHeaderLoadingLayout(), pullRefreshListView.getFooterLoadingLayout());
    }

    /**
     * The adapter is read from the ListView on every call, so an adapter set after construction is
     * used, and a null adapter blocks loading. The offset is 5: with 20 items, last visible
     * position 16 loads and position 15 does not.
     */
    public PullRefreshLibListView.LoadControlInterface loadControl = new PullRefreshLibListView.LoadControlInterface() {
        @Override
        public boolean canLoad() {
            boolean isNeedLoad = true;

            adapter = listView.getAdapter();
            if (adapter == null) {
                isNeedLoad = false;
            } else {
                int loadOffset = 5;
                int visibleCount = adapter.getCount();
                if (visibleCount == 0) {
                    // With no rows yet, loading stays off once the header top is at or below 30dp,
                    // the same rule as in the news list.
                    int headerTop = pullRefreshListView.getHeaderLoadingLayout().getTop();
                    int limitValue = DisplayUtils.dpToPx(getContext(), 30.0F);
                    // 满足该条件说明用户下拉超出了30dp,不需要进行加载,直接返回false即可
                    isNeedLoad = (headerTop >= limitValue) ? false : true;
                } else {
                    int visiblePosition = listView.getLastVisiblePosition();
                    // 显示的底部position距数据源末尾不足loadOffset条时才加载
                    isNeedLoad = (visiblePosition > visibleCount - loadOffset) ? true : false;
                }
            }
            return isNeedLoad;
        }
    };

    private void initListView() {
        listView = pullRefreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(1);
        listView.setVerticalScrollBarEnabled(false);
    }

    /**
     * 增加固定的header/footer
     *
     * @param v View
     */
    private View addFixedView(View v) {
        v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Goes through the library's addHeaderView so the view sits above the list rows.
        pullRefreshListView.addHeaderView(v);

        return v;
    }

    public void refresh() {
        // Starts the library's pull-down refresh from code. This class registers no refresh
        // listener, so whoever set one on getPullListView handles it.
        pullRefreshListView.doPullRefreshing(true, 0L);
    }

    /**
     * 添加固定的View
     *
     * @param v
     */
    public void addExtraView(View v) {
        // 加一个header
        if (v != null) {
            // A null view is ignored, so callers can pass an optional header as is.
            addFixedView(v);
        }
    }

    public ListView getListView() {
        return listView;
    }
}
