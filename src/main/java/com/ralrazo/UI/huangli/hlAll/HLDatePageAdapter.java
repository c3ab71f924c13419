/*
 * Supplies a ViewPager with date pages drawn from a ring of three reusable HLDatePageView objects,
 * picked by position modulo three. Each position shows the base date shifted by its distance from
 * centerIndex, wrapping within the years 1900 to 2049. The host sets the base date and type before
 * attaching the adapter, then marks pages active or restyles them through the same three-slot
 * array.
 */
package com.ralrazo.UI.huangli.hlAll;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.huangli.page_adapter;
import com.nd.calendar.util.DensityUtils;

public class HLDatePageAdapter extends PagerAdapter {

	/**
	 * Middle pager position. The page here shows the base date unshifted, so the user can page
	 * equally far in both directions.
	 */
	final static public int centerIndex = page_adapter.PAGE_COUNT/2;
	/**
	 * Positions that differ by a multiple of three share one slot, so a slot's view is re-dated
	 * and moved each time one of its positions is instantiated.
	 */
	private HLDatePageView [] pages = new HLDatePageView[3];
	private Context context;
	private DateInfo dateInfo;
	
	private int hlType;
	private int style;

	public HLDatePageAdapter(Context context) {
		this.context = context;
	}
	
	public void setDateInfo(DateInfo dateInfo){
		this.dateInfo = dateInfo;
	}
	
	/**
	 * nIndex is a slot in the three-element array, not a pager position. Slots not yet built are
	 * skipped.
	 */
	public void setActivePage(int nIndex)
	{
		for(int i=0; i<pages.length; i++)
		{
			HLDatePageView page = pages[i];
			if (page != null)
			{
				if (i == nIndex)
					page.setActive(true);
				else
					page.setActive(false);
			}
		}
	}
	
	/**
	 * Returns null for an index outside 0..2 or for a slot not yet built.
	 */
	public DateInfo getDateInfo(int index){
		if(index<0 || index>=pages.length){
			return null;
		}
		HLDatePageView page = pages[index];
		if(page!=null){
			return page.getDateInfo();
		}
		return null;
	}

	@Override
	public int getCount() {
		return page_adapter.PAGE_COUNT;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		
	}
	
	public void setHlType(int hlType){
		this.hlType = hlType;
	}

	/**
	 * Offset 0 returns the shared base object itself, while other offsets shift a new DateInfo
	 * built from it. Example: a base of 1900-01-01 with offset -1 lands in 1899 and wraps to
	 * 2049-12-31. If shifting throws, the base date is used.
	 */
	private DateInfo getDateForOffset(int offset) { 
		
		if (offset ==0)
			return dateInfo;
		
		DateInfo dateInfo = this.dateInfo;
		try { 
			dateInfo = DensityUtils.offsetDate(offset, new DateInfo(this.dateInfo));
			// 超出支持的年份范围时循环到另一端
			if (dateInfo.getYear() < 1900) {
				dateInfo.setYear(2049);
				dateInfo.setMonth(12);
				dateInfo.setDay(31);
			}
			if (dateInfo.getYear() > 2049) {
				dateInfo.setYear(1900);
				dateInfo.setMonth(1);
				dateInfo.setDay(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			dateInfo = this.dateInfo;
		}

		return dateInfo;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		
		View view = null;
		
		// Example: positions 1, 4 and 7 all reuse slot 1.
		int pos = position%3;
		
		try {
			
			if(pages[pos] == null){
				pages[pos] = new HLDatePageView(context);
			}
			
			DateInfo dt = getDateForOffset(position-centerIndex);
			
			pages[pos].setDateInfo(dt);
			pages[pos].setHlType(hlType);
			
			view =  pages[pos].getView();
			
		}catch (Exception e) {
			e.printStackTrace();
			return view;
		}
		
		// A recycled view may still belong to a parent, and a View can have only one parent, so it
		// is detached before being added.
		try {
			if(view.getParent() != null)
				((ViewGroup)view.getParent()).removeView(view);
			((ViewPager)container).addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * position must be 0..2. Every built page except the one in that slot takes the new style, and
	 * nothing changes unless that slot is already built.
	 */
	public void setStyle(int position, int style) {
		this.style = style;
		if (pages[position] != null) {
			for (int i=0; i<pages.length; i++) {
				HLDatePageView page = pages[i];
				if (page != null && i != position)
					page.setStyle(style);
			}
		}
	}
}
