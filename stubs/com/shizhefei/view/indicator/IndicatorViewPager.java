// Stand-in for the obfuscated copy of the shizhefei ViewPagerIndicator library that the app carries
// (com.shizhefei.view.indicator): only what the weather detail screen calls.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** The pages with their tabs; b_2 joins them to a ScrollIndicatorView and a ViewPager. */
public class IndicatorViewPager {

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
