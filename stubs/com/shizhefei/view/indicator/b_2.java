// Stand-in for the obfuscated copy of the shizhefei ViewPagerIndicator library that the app carries
// (com.shizhefei.view.indicator): only what the weather detail screen calls.
package com.shizhefei.view.indicator;

import android.support.v4.view.ViewPager;

/** IndicatorViewPager: a(adapter) = setAdapter, a(c) = setOnIndicatorPageChangeListener, a(int, boolean) = setCurrentItem. */
public class b_2 extends IndicatorViewPager {

    /** OnIndicatorPageChangeListener: a(preItem, currentItem). */
    public interface c {
        void a(int preItem, int currentItem);
    }

    private final ScrollIndicatorView indicator;
    private final ViewPager viewPager;
    private IndicatorFragmentPagerAdapter adapter;
    private c pageListener;

    public b_2(ScrollIndicatorView indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int pre = b_2.this.indicator.getCurrentItem();
                b_2.this.indicator.select(position);
                if (pageListener != null) {
                    pageListener.a(pre, position);
                }
            }
        });
        indicator.tabClick = new ScrollIndicatorView.TabClick() {
            @Override
            public void onTab(int position) {
                b_2.this.viewPager.setCurrentItem(position);
            }
        };
    }

    public void a(IndicatorFragmentPagerAdapter adapter) {
        this.adapter = adapter;
        adapter.onChanged = new Runnable() {
            @Override
            public void run() {
                indicator.setTabs(b_2.this.adapter);
            }
        };
        viewPager.setAdapter(adapter.pagerAdapter);
        indicator.setTabs(adapter);
    }

    public void a(c listener) {
        pageListener = listener;
    }

    public void a(int item, boolean smooth) {
        viewPager.setCurrentItem(item, smooth);
        indicator.select(item);
    }
}
