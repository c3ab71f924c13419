// Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator), which no
// registry serves: only what the weather detail screen calls.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A scrollable row of tabs, one for each page of the adapter; tapping a tab selects its page. */
public class ScrollIndicatorView extends MyHorizontalScrollView {
    private final LinearLayout tabs;
    private int current;
    private com.shizhefei.view.indicator.transition.OnTransitionTextListener transition;
    private com.shizhefei.view.indicator.slidebar.DrawableBar scrollBar;
    TabClick tabClick;

    interface TabClick {
        void onTab(int position);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs);
    }

    public void setScrollBar(com.shizhefei.view.indicator.slidebar.DrawableBar bar) {
        scrollBar = bar;
    }

    public void setOnTransitionListener(com.shizhefei.view.indicator.transition.OnTransitionTextListener listener) {
        transition = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    /** The tab view at this position. */
    public View getItemView(int position) {
        return tabs.getChildAt(position);
    }

    void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter) {
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getViewForTab(i, null, tabs);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClick != null) {
                        tabClick.onTab(position);
                    }
                }
            });
            tabs.addView(tab);
        }
        select(Math.min(current, Math.max(0, adapter.getCount() - 1)));
    }

    void select(int position) {
        current = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == position);
            if (transition != null) {
                transition.onTransition(tab, i, i == position ? 1f : 0f);
            }
            if (scrollBar != null) {
                // The library draws the bar's drawable as a strip under the current tab that
                // slides as pages change; this stub instead sets it as the whole background of the
                // selected tab and clears the others.
                tab.setBackgroundResource(i == position ? scrollBar.drawable : 0);
            }
        }
    }
}
