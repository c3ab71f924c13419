package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshListView;
import com.ralrazo.scenelib.util.TimeFormatter;

/**
 * 下拉刷新列表，上方带一个时间栏：滚动时显示最新一条实景的发布时间。
 */
public class PullToRefreshTimeScrollListView extends PullToRefreshListView {

    /** 列表首行变化 */
    public interface OnPositionChangeListener {
        void onPositionChanged(int firstVisibleItem);
    }

    private TextView timePane;
    private boolean timePanelNeedShow;
    private AbsListView.OnScrollListener outerScrollListener;
    private OnPositionChangeListener positionListener;
    private int lastFirstVisible = -1;

    public PullToRefreshTimeScrollListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshTimeScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        timePane = new TextView(context);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        timePane.setPadding(pad * 3, pad, pad * 3, pad);
        timePane.setVisibility(View.GONE);
        addView(timePane, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (timePanelNeedShow && firstVisibleItem > 0) {
                    timePane.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem == 0) {
                    timePane.setVisibility(View.GONE);
                }
                if (positionListener != null && firstVisibleItem != lastFirstVisible) {
                    positionListener.onPositionChanged(firstVisibleItem);
                }
                lastFirstVisible = firstVisibleItem;
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        outerScrollListener = listener;
    }

    public void addHeaderView(View view) {
        getRefreshableView().addHeaderView(view);
    }

    /** ms：毫秒 */
    public void setTimePaneText(long ms) {
        timePane.setText(TimeFormatter.formatTime(ms));
    }

    public void setTimePanelNeedShow(boolean needShow) {
        timePanelNeedShow = needShow;
    }

    public void setTimePaneVisibility(int visibility) {
        timePane.setVisibility(visibility);
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        positionListener = listener;
    }
}
