/*
 * Shows a city's weather detail as day tabs over a ViewPager. onCreate builds the views, reads the
 * act URL and city name from the intent, then requests JSON. Each item becomes a
 * WeatherDetailBean, copied field by field or parsed whole by Gson when it has a content object.
 * The list goes to the pager adapter and the selected page is applied on a later message turn. A
 * date-description label above the tabs is refilled on page change and realigned as the tab strip
 * scrolls.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.nd.calendar.util.DensityUtils;
import com.google.gson.Gson;
import com.nd.calendar.net.http.JsonRequest;
import com.nd.calendar.util.ScreenUtil;
import com.shizhefei.view.indicator.MyHorizontalScrollView;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherDetailActivity extends FragmentActivity 
{ 
	/**
	 * Picks the text view the indicator recolors: the date view for position KEY, the week view
	 * otherwise.
	 */
	private class TabTextAdapter extends com.shizhefei.view.indicator.transition.OnTransitionTextListener
	{
		@Override
		public TextView getTextView(View tabItemView, int position) 
		{ 
	        if (position == KEY) {
	        	return (TextView) tabItemView.findViewById(R.id.tv_date);
			}
	        
	    	return (TextView) tabItemView.findViewById(R.id.tv_week);
		}
		
		@Override
		public void onTransition(View tabItemView, int position, float offset) 
		{
			super.onTransition(tabItemView, position, offset);
			// The second call passes KEY, the only position for which getTextView returns the
			// tab's date view rather than its week view.
			super.onTransition(tabItemView,KEY,offset);
			// Submitted on each onTransition call, so it fires as often as the indicator reports
			// transition offsets.
			Analytics.submitEvent(WeatherDetailActivity.this,150403);
		}
	}
	
	/**
	 * Sentinel position used only to steer getTextView; a real tab at this index would get its
	 * date view chosen instead of its week view.
	 */
	int KEY = 9999999;
	private IndicatorViewPager mIndicatorViewPager;
	
	private TextView mTitleTextView;
	private View mPagerLayout;
	private WeatherDetailPagerAdapter mPagerAdapter;
	private String mActUrl;
	private View mLoadingPage;
	private View mFailedPage;
	private ImageView mLoadingImage;
	private Animation mRotateAnim;
	
	ScrollIndicatorView indicator;
	/**
	 * Its tag stores the page index the label was last filled for.
	 */
	TextView _tv_date_ex = null;
	Context _ctx = null;
	WeatherDetailBean _data_dateDescribe = null;//当前选中的日期
	
	//指示条翻页时，更新日期描述
	IndicatorViewPager.OnIndicatorPageChangeListener onIndicatorPageChangeListener = new IndicatorViewPager.OnIndicatorPageChangeListener(){

		@Override
		public void onIndicatorPageChange(int preItem, int currentItem) {
			do_data_describe(currentItem);
			if(_data_dateDescribe!=null){
				Log.e("CCC", "onIndicatorPageChange:"+_data_dateDescribe.date+"__"+_data_dateDescribe.dateDescribe);
			}
		} };

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.weather_detail_activity);
			// initView must run first: getIntentData writes into mTitleTextView and requateData
			// toggles the loading views, both looked up there.
			initView();
			getIntentData();
			requateData(mActUrl);
			Reporter.getInstance().reportAction("W105");
		}
		
		private void initView()
				{
			_ctx = this.getApplicationContext();
			mTitleTextView = (TextView) findViewById(R.id.title_text);
			mPagerLayout = findViewById(R.id.pager_layout);
			mLoadingPage = findViewById(R.id.loading_layout);
			mFailedPage = findViewById(R.id.failed_layout);
			
			//日期描述
			_tv_date_ex = (TextView) findViewById(R.id.tv_dateDescribe);
			mLoadingImage = (ImageView) findViewById(R.id.iv_loading);
			ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
			indicator = (ScrollIndicatorView) findViewById(R.id.tab_indicator);
			indicator.setScrollBar(new com.shizhefei.view.indicator.slidebar.DrawableBar(this,R.drawable.tab_indicator_bk));

			int textSelected = getResources().getColor(R.color.weather_deiatl_tab_text_selected);
			int textUnSelected = getResources().getColor(R.color.weather_detail_tab_unselected);
			indicator.setOnTransitionListener(new TabTextAdapter().setColor(textSelected, textUnSelected));

			//滚动切换监听    滚动条滚动回调
			indicator.set_onScrollChangedListen(new MyHorizontalScrollView.OnScrollChangedListener(){
				@Override
				public void onScrollChanged(int l, int t, int oldl, int oldt)
				{
					do_data_describe_pos(indicator.getCurrentItem());
					if(_data_dateDescribe!=null){
						Log.e("CCC", "onScrollChanged_"+_data_dateDescribe.date+"__"+_data_dateDescribe.dateDescribe);
					}
				}});


			viewPager.setOffscreenPageLimit(1);
			mIndicatorViewPager = new IndicatorViewPager(indicator, viewPager);


			mPagerAdapter = new WeatherDetailPagerAdapter(getSupportFragmentManager());
			mPagerAdapter._ctx = _ctx;
			mIndicatorViewPager.setAdapter(mPagerAdapter);
			mPagerAdapter._tv_date=_tv_date_ex;
			//绑定 日期描述和指示条
			mIndicatorViewPager.setOnIndicatorPageChangeListener(onIndicatorPageChangeListener);
			
			mRotateAnim = AnimationUtils.loadAnimation(this, R.anim.detail_rotate);
			DensityUtils.applyTabPadding(indicator, getApplicationContext(),ScreenUtil.dip2px(46.0F));
				}
		
		//设置文字位置
		void do_data_describe_pos(int pos){
		if (_tv_date_ex!=null) {
			View tab=indicator.getItemView(pos); 
			View re=(View) tab.getParent();
			int[] xy = new int[2];
			re.getLocationInWindow(xy);
			int l=xy[0];
			int w=tab.getWidth();
			FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)_tv_date_ex.getLayoutParams();
			layoutParams.leftMargin=l;
			layoutParams.width=w;
			_tv_date_ex.setLayoutParams(layoutParams);
		}
		}
		
		//更新日期描述数据  根据位置选择数据
		void do_data_describe(int pos){
			if (_tv_date_ex!=null) {//textview存在
			if (_tv_date_ex.getTag()==null || ((Integer) _tv_date_ex.getTag()).intValue()!=pos) {//tag未赋值或者赋值但不相等
				WeatherDetailBean data_detail=mPagerAdapter.get_data(pos);
				if (data_detail!=null && data_detail.dateDescribe!=null && !data_detail.dateDescribe.isEmpty()) {
					_data_dateDescribe=data_detail;//当前选中的日期
					_tv_date_ex.setText(data_detail.dateDescribe);//设置显示的标题
					do_data_describe_pos(pos);//位置
					_tv_date_ex.setVisibility(View.VISIBLE);//显示标题
				}
				else {//数据空 隐藏日期描述
					_tv_date_ex.setVisibility(View.GONE);
				}
			    _tv_date_ex.setTag(Integer.valueOf(pos));
			}
			}
			
		}
	
	//title加载的数据
		private void getIntentData()
		{
			// A missing act is passed on to requateData as null; a missing city leaves the title
			// blank.
			mActUrl = getIntent().getStringExtra("act");
			String cityName = getIntent().getStringExtra("city");
			mTitleTextView.setText(cityName);
		}
		/**
		 * Created once per activity; each successful response appends its items to this list.
		 */
		private WeatherDeatilEntity entity = new WeatherDeatilEntity();
		
	//请求数据
		private void requateData(String url)
		{
			showLoadingPage();
			
			JsonRequest
			.request(this, url)  //输入网址
			.execute(new JsonRequest.JsonCallback()
	{
		@Override
		public void onResult(boolean success, JSONObject response)
		{
			if (success)
			{
				try
				{
					Gson gson = new Gson();
					// A missing title is tolerated, but getJSONArray throws when items is absent
					// or not an array, which leads to the failure page.
					entity.title = response.optString("title");
					JSONArray jsonArray = response.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++)
					{
						WeatherDetailBean info = null;

						JSONObject obj = jsonArray.optJSONObject(i);
						if (obj != null)
						{ 
							info = new WeatherDetailBean();

							JSONObject contentObj = obj.optJSONObject("content");
							
							Log.e("obj", obj.toString()); 
							// Without content only the base day fields are copied; with it Gson
							// maps the whole entry, content included, onto WeatherDetailBean.
							if(null == contentObj) {
								info.content = null;
								info.act = obj.optString("act");
								info.dateName = obj.optString("dateName");
								info.selected = obj.optBoolean("selected");
								info.date = obj.optString("date");
								info.dateDescribe = obj.optString("dateDescribe");
							} else {
								info = gson.fromJson(obj.toString(), WeatherDetailBean.class);
							}
							
							if (info != null)
							{
								entity.items.add(info);
							}
						}
					}
					// Reached only after every item parses; any exception, such as from Gson on
					// malformed content, shows the failure page instead.
					setPager(entity.items);

					closeLoadingPage();


				}
				catch (Exception e)
				{
					e.printStackTrace();
					showLoadFailed();
				}
			}
			else
			{
				showLoadFailed();
			}
		}
	});
		}

		/**
		 * new Handler() needs a Looper on the calling thread; the posted jump runs on a later
		 * message turn and goes to the adapter's selected position without animation.
		 */
		private void setPager(List<WeatherDetailBean> items)
		{
			mPagerAdapter.setData(items);
			Handler handler = new Handler();
			handler.post(new Runnable()
			{
				
				@Override
				public void run()
				{ 
					mIndicatorViewPager.setCurrentItem(mPagerAdapter.getSelectedPosition(), false);
					
				}
			});
			
		}
		
	//标题栏返回键
		public void onBack(View view)
		{
			finish();
		}
		
		public void onReload(View v)
		{
		}
		
		/**
		 * The isLoading guard stops a second call while loading from restarting the spinner.
		 */
		private void showLoadingPage()
		{
			if (!isLoading())
			{
				mLoadingPage.setVisibility(View.VISIBLE);
				mFailedPage.setVisibility(View.GONE);
				mPagerLayout.setVisibility(View.GONE);
				mLoadingImage.clearAnimation();
				mLoadingImage.startAnimation(mRotateAnim);
			}
		}
		
		/**
		 * Unguarded, so from any state it stops the spinner and leaves only the failure page
		 * visible.
		 */
		private void showLoadFailed()
		{
			mLoadingImage.clearAnimation();
			mLoadingPage.setVisibility(View.GONE);
			mFailedPage.setVisibility(View.VISIBLE);
			mPagerLayout.setVisibility(View.GONE);
		}
		
		/**
		 * Does nothing unless the loading page is visible, so a failure page already shown stays
		 * shown.
		 */
		private void closeLoadingPage()
		{
			if (isLoading())
			{
				mLoadingImage.clearAnimation();
				mLoadingPage.setVisibility(View.GONE);
				mFailedPage.setVisibility(View.GONE);
				mPagerLayout.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Loading state comes from the loading page's visibility rather than a separate flag.
		 */
		public boolean isLoading()
		{
			return mLoadingPage.getVisibility() == View.VISIBLE;
		}

}
