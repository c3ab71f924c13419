/*
 * Pages through a fixed list of fragments passed to the constructor. The page count comes from
 * that list, while titles come from detail beans supplied later through setDetails. setDetails
 * also records which page should be selected.
 */
package com.ralrazo.UI.information.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ralrazo.UI.information.bean.DetailBean;

import java.util.ArrayList;
import java.util.List;

public class InformationDetailPagerAdapter extends FragmentPagerAdapter {

    /**
     * Defaults to 0 until setDetails runs.
     */
    private int selectedIndex;
    /**
     * Null until setDetails is called with a list; getPageTitle needs it set with at least as many
     * entries as there are fragments.
     */
    private List<DetailBean> details;
    private ArrayList<Fragment> fragments;

    public InformationDetailPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * A null list is ignored and the previous state kept. The first bean flagged selected wins:
     * flags [false, true, true] give index 1, and no flags give 0.
     */
    public void setDetails(List<DetailBean> details) {
        if (details != null) {
            boolean findSelected = false;
            for (int index = 0; index < details.size(); index++) {
                if (details.get(index).selected) {
                    findSelected = true;
                    selectedIndex = index;
                    break;
                }
            }

            if (!findSelected) {
                selectedIndex = 0;
            }

            this.details = details;
            notifyDataSetChanged();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        return object;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The count follows the fragment list, not the details list.
     */
    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return details.get(position).title;
    }

}
