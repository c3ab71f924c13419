/*
 * Hosts a pager of date pages that starts at a date passed in the intent, or at the current date,
 * and keeps a header text in step with the page shown. The adapter receives the base date and type
 * before it is attached, and the pager opens on the centre position. Page changes then mark the
 * shown slot active and refresh the header. Leaving through the back key or the back view hands
 * the date in view to UICalendarHuLiInfoAty.setPendingDate.
 */
package com.ralrazo.UI.huangli.hlAll;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Reporter;
import com.nd.calendar.common.SettingsStore;

import java.util.Date;

public class UICalendarHuLiAllAty extends UIBaseAty {
	
	private CustomViewPager viewPager;
	private DateInfo dateInfo;
	private YjcInfo yiJiInfo;
	private SettingsStore helper;
	private HLDatePageAdapter pageAdapter;
	private TextView yearMonthText;
	private int style;
	private boolean firstRun = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.huangliinfo_all_aty);
		helper=SettingsStore.getInstance(getApplicationContext());
		dateInfo=(DateInfo) getIntent().getSerializableExtra("dateInfo");
		// The type defaults to 1 when the intent carries none.
		int hlType = getIntent().getIntExtra("hlType", 1);
		yiJiInfo = new YjcInfo();
		// Without a date extra, the pager starts at the current date.
		if(null==dateInfo){
			this.dateInfo=new DateInfo(new Date());
		}
		viewPager=(CustomViewPager) findViewById(R.id.vp_hl_all);
		yearMonthText = (TextView) findViewById(R.id.calendar_year_month);
		//填充数据
		pageAdapter=new HLDatePageAdapter(this);
		pageAdapter.setDateInfo(dateInfo);
		// Renders a four-digit year and a two-digit month and day, zero-padded and separated by
		// dots.
		yearMonthText.setText(dateInfo.getDateTime("%04d.%02d.%02d"));
		pageAdapter.setHlType(hlType);
		viewPager.setAdapter(pageAdapter);
		// Starting in the middle leaves equal room to page backward and forward.
		viewPager.setCurrentItem(HLDatePageAdapter.centerIndex);
		findViewById(R.id.hlExplainbackId).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands back the date on the page in view. This is null if that slot is not built.
				UICalendarHuLiInfoAty.setPendingDate(pageAdapter.getDateInfo(viewPager.getCurrentPageIndex()));
				finish();
			}
		});
		
		// The pager builds its pages only after the adapter is set, and setActivePage skips slots
		// that are still null, so activation waits 300 ms instead of running now.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pageAdapter.setActivePage(viewPager.getCurrentPageIndex());
			}
		}, 300);

		viewPager.setOnPageChangeListener(new CustomViewPager.PageChangeListener() {
			@Override
			public void onPageSelected2(int page,int lastPage) {
				pageAdapter.setActivePage(viewPager.getCurrentPageIndex());
				// The header changes only when the slot holds a page.
				DateInfo dataInfo = pageAdapter.getDateInfo(viewPager.getCurrentPageIndex());
				if(dataInfo != null){
					yearMonthText.setText(dataInfo.getDateTime("%04d.%02d.%02d"));
				}
			}

			@Override
			public void onScrollStarted() {
			}
		});
		
		// 上报统计
		Reporter.getInstance().reportAction("C106");



	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			UICalendarHuLiInfoAty.setPendingDate(pageAdapter.getDateInfo(viewPager.getCurrentPageIndex()));
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Restyles the other cached pages through the adapter. The page in view is left out of the
	 * adapter's loop.
	 */
	public void setStyle(int style) {
		pageAdapter.setStyle(viewPager.getCurrentPageIndex(), style);
		this.style = style;
	}
}
