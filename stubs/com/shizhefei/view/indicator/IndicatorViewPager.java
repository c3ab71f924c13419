// Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator), which no
// registry serves: only what the weather detail screen calls.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/** The pages with their tabs, joined to a ScrollIndicatorView and a ViewPager. */
public class IndicatorViewPager {

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    private final ScrollIndicatorView indicator;
    private final ViewPager viewPager;
    private IndicatorFragmentPagerAdapter adapter;
    private OnIndicatorPageChangeListener pageListener;

    public IndicatorViewPager(ScrollIndicatorView indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int pre = IndicatorViewPager.this.indicator.getCurrentItem();
                IndicatorViewPager.this.indicator.select(position);
                if (pageListener != null) {
                    pageListener.onIndicatorPageChange(pre, position);
                }
            }
        });
        indicator.tabClick = new ScrollIndicatorView.TabClick() {
            @Override
            public void onTab(int position) {
                IndicatorViewPager.this.viewPager.setCurrentItem(position);
            }
        };
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        this.adapter = adapter;
        adapter.onChanged = new Runnable() {
            @Override
            public void run() {
                indicator.setTabs(IndicatorViewPager.this.adapter);
            }
        };
        viewPager.setAdapter(adapter.pagerAdapter);
        indicator.setTabs(adapter);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        pageListener = listener;
    }

    public void setCurrentItem(int item, boolean smooth) {
        viewPager.setCurrentItem(item, smooth);
        // The smooth flag reaches only the ViewPager here; the library passes it to the indicator
        // too, while this stub's tab strip just selects the item.
        indicator.select(item);
    }

    /** Fragment pages, each with its tab view. */
    public static abstract class IndicatorFragmentPagerAdapter {
        final FragmentPagerAdapter pagerAdapter;
        Runnable onChanged;

        public IndicatorFragmentPagerAdapter(FragmentManager fm) {
            pagerAdapter = new FragmentPagerAdapter(fm) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
        }

        public abstract int getCount();

        public abstract Fragment getFragmentForPage(int position);

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public void notifyDataSetChanged() {
            pagerAdapter.notifyDataSetChanged();
            if (onChanged != null) {
                onChanged.run();
            }
        }
    }
}
