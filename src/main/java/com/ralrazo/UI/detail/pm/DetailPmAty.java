/*
 * Shows an air quality detail screen as swipeable pages, one per parsed item, with a row of dots
 * as a page indicator. Intent extras give the data URL, a background task fetches it and parses it
 * into detailInfo, and showData then builds the pager, dots, background and ad views on the main
 * thread. Each refresh from the refresh view starts another load. Sharing builds a page URL from
 * the city parameters of detailUrl and supplies a watermarked screen image only when the share
 * popup asks for one.
 */
package com.ralrazo.UI.detail.pm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.Ctrl.MainScrollView;
import com.ralrazo.UI.AD.AdFactory;
import com.ralrazo.UI.AD.AdView;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.detail.DetailRefreshView;
import com.ralrazo.UI.detail.ShareSuperAty;
import com.ralrazo.UI.detail.data.DetailParser;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.share.ShareHelper;
import com.ralrazo.utils.image.ImageLoadCallback;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.net.http.UrlBuilder;

public class DetailPmAty extends ShareSuperAty {

	private TextView titleView;

	private ImageView shareButton;

	private MainScrollView scrollView;

	private ViewGroup contentLayout;

	private View centerLayout;

	private ViewPager viewPager;
	private ViewGroup circleLayout;
	/**
	 * One dot per pager page. Each showData rebuilds the array, and the page listener indexes into
	 * it by position.
	 */
	private ImageView[] dotViews;

	private DetailRefreshView refreshView;

	private String detailUrl;

	private String cityName;

	private DetailPmInfo detailInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_pm);

		readIntentExtras();
		initViews();
		bindListeners();
		loadData();
	}

	private void readIntentExtras() {
		Intent i = getIntent();

		detailUrl = i.getStringExtra("detailUrl");
		cityName = i.getStringExtra("cityName");
	}

	private void initViews() {
		titleView = (TextView)findViewById(R.id.txt_detail_title);
		shareButton = (ImageView)findViewById(R.id.btn_detail_share);

		scrollView = (MainScrollView)findViewById(R.id.scroll_detail_pm);

		contentLayout = (ViewGroup)findViewById(R.id.layout_detail_pm);

		centerLayout = findViewById(R.id.layout_dp_center);

		viewPager = (ViewPager)findViewById(R.id.vp_detail_pm);
		circleLayout = (ViewGroup)findViewById(R.id.layout_dp_circle);

		refreshView = (DetailRefreshView)findViewById(R.id.layout_dt_refresh);

		titleView.setText(R.string.detail_pm);
		// The refresh view uses the air quality background while loading.
		refreshView.setBackgroundResource(R.drawable.detail_bg_pm);
		refreshView.startRefresh();

		if (AppConfig.GetInstance().DISABLE_SHARE) {
			shareButton.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		DetailPmClickListener clickListener = new DetailPmClickListener();
		findViewById(R.id.btnBack).setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);

		//动态设置滚动区域高度
		scrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			// Runs once, after layout, and removes itself on that call. Here the center panel and
			// the refresh view each take the full scroll view height, so a 1000 px scroll view
			// gives 1000 px to both. Returning true lets the frame draw.
			public boolean onPreDraw() {
				scrollView.getViewTreeObserver().removeOnPreDrawListener(this);

				int scrHeight = scrollView.getHeight();
				ViewGroup.LayoutParams params = centerLayout.getLayoutParams();
				params.height = scrHeight;
				centerLayout.setLayoutParams(params);

				refreshView.setHeight(scrHeight);

				return true;
			}
		});

		refreshView.setOnRefreshListener(new DetailRefreshView.RefreshListener() {

			@Override
			public void onRefresh() {
				loadData();
			}
		});
	}

	private class DetailPmClickListener implements View.OnClickListener{
		@Override
		public void onClick(final View v) {

			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btn_detail_share:{
				// url stays null if parsing detailUrl or reading its city parameters throws, and
				// the popup is then shown without a URL.
				String url = null;
				try {
					UrlBuilder urlBuilder = new UrlBuilder(detailUrl);

					url = "http://weather.example/api/?act=116&city="
						+ urlBuilder.getParam("city")
						+ "&cityName="
						+ urlBuilder.getParam("cityName") + "&shareType=3";
				} catch (Exception e) {
					// share without a url
				}

				SharePopupWindow popupWindow = SharePopupWindow.showForUrl(v,
					url);
				// A null popup means none was shown, so no image provider is attached.
				if(popupWindow != null){
					// The bitmap is built lazily, only when the popup calls getBitmap: ShareHelper
					// adds a watermark to the screen image from ShareSuperAty.
					popupWindow.imageProvider = new SharePopupWindow.BitmapProvider() {

						@Override
						public Bitmap getBitmap() {

							return ShareHelper.getInstance(v.getContext())
									.addWatermark(DetailPmAty.this.getShareBitmap());
						}
					};
				}
			}
				break;
			}
		}
	}
	private void loadData() {
		new DetailPmLoadTask().execute();
	}

	/**
	 * Fetches detailUrl and parses it with parsePmInfo. detailInfo is written on the worker thread
	 * and read on the main thread after onPostExecute.
	 */
	private class DetailPmLoadTask extends AsyncTask<String, Void, Integer>{

		@Override
		protected Integer doInBackground(String... params) {
			UrlBuilder urlBuilder = new UrlBuilder(detailUrl);

			NetworkUtils utils = new NetworkUtils(DetailPmAty.this);
			StringBuffer resultStr = new StringBuffer();
			int resultCode = utils.httpGet(urlBuilder.toString(), resultStr);

			detailInfo = DetailParser.parsePmInfo(DetailPmAty.this, resultStr.toString());

			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			onFetched(result);
		}

		/**
		 * The result code is ignored. A null parse result leaves the refresh view visible with its
		 * spinner stopped.
		 */
		protected void onFetched(Integer result){
			refreshView.stopRefresh();

			if (detailInfo != null) {
				showData();
			}
		}
	}
	@SuppressLint("InflateParams")
	private void showData() {
		// Old dots are cleared first so a reload does not stack indicators. getItems must be
		// non-null here. With fewer than two items the dot row is hidden.
		circleLayout.removeAllViews();
		int count = detailInfo.getItems().size();
		if (count < 2) {
			circleLayout.setVisibility(View.GONE);
		}
		dotViews = new ImageView[count];
		for (int i=0; i<count; i++) {
			View v= LayoutInflater.from(this).inflate(R.layout.circle_imageview, null);
			dotViews[i] = (ImageView)v.findViewById(R.id.img_circle);
			// Page 0 is the first selection, so only its dot starts highlighted; for 3 items the
			// dots read highlight, normal, normal.
			if (i==0) {
				dotViews[i].setImageResource(R.drawable.city_dot_highlight);
			} else {
				dotViews[i].setImageResource(R.drawable.city_dot_normal);
			}
			circleLayout.addView(v);
		}

		detailInfo.setCityName(detailInfo.getCityName());
		DetailPmPagerAdapter adapter = new DetailPmPagerAdapter(this, detailInfo);
		viewPager.setAdapter(adapter);
		// On each page change every dot is reset, so only the dot at pos ends up highlighted.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				for (int i=0; i<dotViews.length; i++) {
					if (i==pos) {
						dotViews[i].setImageResource(R.drawable.city_dot_highlight);
					} else {
						dotViews[i].setImageResource(R.drawable.city_dot_normal);
					}
				}
			}
			@Override
			public void onPageScrolled(int pos, float posOffset, int posOffsetPx) {}
			@Override
			public void onPageScrollStateChanged(int pos) {}
		});

		// Loads the background for the whole pager area into centerLayout through the callback.
		ImageLoader.with(centerLayout).load(detailInfo.getBgImageUrl()).intoTarget(new ImageLoadCallback(centerLayout));

		centerLayout.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);

		//网络广告
		if (detailInfo.getAdList() != null) {
			// Each non-null ad entry is turned into a view. Only ads that were created and are not
			// marked closed are logged and appended to contentLayout, in list order.
			for (int i=0; i<detailInfo.getAdList().size(); i++) {
				AdPlaceInfo data = (AdPlaceInfo) detailInfo.getAdList().get(i);
				if (data == null) {
					continue;
				}

				AdView view = AdFactory.createAdView(this, data, null);
				if (view != null && !AdFactory.isAdClosed(data)) {
					Analytics.submitEvent(this, 460007, data.placeId + "_" +data.title);
					contentLayout.addView(view.getView());
				}
			}
		}
	}
}
