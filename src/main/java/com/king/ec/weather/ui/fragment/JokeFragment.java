/*
 * Hosts three joke fragments in a ViewPager whose pages match a TabLayout of custom tab views.
 * processLogic runs in a fixed order: build the fragment list, add the tabs, attach the tab
 * listener, set the pager adapter, attach the page listener, then select the first tab. The two
 * listeners keep tabs and pages in step: a tab tap moves the pager without animation and restyles
 * its text, and a swipe selects the matching tab. onCreateView sets the toolbar title and
 * background.
 */
package com.king.ec.weather.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.king.ec.weather.R;
import com.king.ec.weather.ad.application.App;
import com.king.ec.weather.ui.adapter.ViewPagerAdapter;
import com.king.ec.weather.ui.fragment.jokeFragment.JingDianJokeFragment;
import com.king.ec.weather.ui.fragment.jokeFragment.JokeChildFragment;
import com.king.ec.weather.ui.fragment.jokeFragment.NewsJokeFragment;

import java.util.ArrayList;

public class JokeFragment extends BaseFragment {
    /**
     * Page order here must match the titles in bgs, index for index.
     */
    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
    TabLayout mTabLayout;
    ViewPager mViewPager;

    Unbinder unbinder;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.rl_tool_layout)
    RelativeLayout rlToolLayout;

    private String[] bgs = new String[]{"经典笑话", "最新笑话",
            "开心一刻"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding runs after super.onCreateView so the bound views exist; rlToolLayout and
        // toolbarTitle are used just below.
        unbinder = ButterKnife.bind(this, view);
        mTabLayout =  view.findViewById(R.id.tab_tl_indicator);
        mViewPager =  view.findViewById(R.id.viewPager);
        rlToolLayout.setBackgroundResource(R.color.colorGreen1);
        toolbarTitle.setText("笑话");
        toolbarTitle.setTextColor(Color.WHITE);
        return view;
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        initFragmentList();
        initTabLyout();
        initTabListener();
        initWidget();
        initViewPagerListener();

        // A limit of 3 covers the two other pages, so all three fragments stay alive while
        // switching.
        mViewPager.setOffscreenPageLimit(3);
        // Runs last, so tab 0 and page 0 are where the screen opens, whatever initWidget chose.
        selectTab(0);
    }

    @Override
    public void initWidget() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.setFragmentList(mFragmentList);
        mViewPager.setAdapter(adapter);
        // Index 3 is past the last page (0 to 2), and ViewPager clamps it to page 2.
        mViewPager.setCurrentItem(3);
    }

    @Override
    public int getContentId() {
        return R.layout.fragment_joke;
    }

    protected void initTabLyout() {
        // The count of 3 must match both bgs and mFragmentList.
        for (int i=0;i<3;i++){
            TabLayout.Tab tab = mTabLayout.newTab();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_point, null);
            TextView tv_tab = view.findViewById(R.id.tv_tab_item);
            tv_tab.setVisibility(View.VISIBLE);
            tv_tab.setText(bgs[i]);
            tab.setCustomView(view);
            if (i==0) tv_tab.setFocusable(true);
            mTabLayout.addTab(tab);
        }
    }

    private void selectTab(int position) {
        mTabLayout.getTabAt(position).select();
        // Indicator height 0 hides the underline, so only the text style marks the selected tab.
        mTabLayout.setSelectedTabIndicatorHeight(0);
        // Passing false moves the pager without a scroll animation.
        mViewPager.setCurrentItem(mTabLayout.getSelectedTabPosition(), false);
        TextView textView = (TextView) mTabLayout.getTabAt(position).getCustomView().findViewById(R.id.tv_tab_item);
        // Applies the selected style; onTabUnselected sets the default style back on the tab being
        // left.
        textView.setTextAppearance(App.getContext(), R.style.TabLayoutText1Size);
    }

    private void initTabListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition(), false);
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 控制Tab选项卡样式
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_point);
                }
                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_item);
                textView.setTextAppearance(App.getContext(), R.style.TabLayoutTextSize1Default);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initFragmentList() {
        // Clearing first keeps a repeated processLogic from adding the pages twice.
        mFragmentList.clear();
        JokeChildFragment jokeChildFragment = new JokeChildFragment();
        NewsJokeFragment newsJokeFragment = new NewsJokeFragment();
        JingDianJokeFragment jingDianJokeFragment = new JingDianJokeFragment();
        mFragmentList.add(jingDianJokeFragment);
        mFragmentList.add(newsJokeFragment);
        mFragmentList.add(jokeChildFragment);
    }

    private void initViewPagerListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //ViewPager切换监听
                mTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
