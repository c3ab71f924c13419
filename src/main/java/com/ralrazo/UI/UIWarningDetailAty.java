/*
 * Shows one or more weather warnings in a CustomViewPager, with left and right arrow buttons.
 * Warnings load either synchronously from local data, using an id from the intent, or in the
 * background from a URL extra through WarningLoadTask. That task shows a spinning refresh state
 * and then fills the shared adapter. The share button builds a link from the city values, or from
 * the warning URL's parameters, plus the current warning's hash. It then supplies a bitmap of the
 * title bar stacked above the current page. Back, either the key or the title button, finishes the
 * activity and starts the main intent when neither the main nor the welcome screen is running.
 */
package com.ralrazo.UI;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.WarningInfo;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.UI.weather.WarningFetcher;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.UI.baidu.push.PushHelper;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.calendar.net.http.UrlBuilder;
import com.nd.calendar.weather.WeatherIconResolver;

import java.net.URLEncoder;
import java.util.ArrayList;

public class UIWarningDetailAty extends UIBaseAty implements OnClickListener, CustomViewPager.PageChangeListener {	

	/**
	 * Spun on refreshButton while WarningLoadTask is running.
	 */
	private Animation rotateAnimation;

	ImageView refreshButton;
	TextView emptyText;
	
	/**
	 * URL extra that WarningLoadTask loads from and that the share link is based on, and it stays
	 * null in local-id mode.
	 */
	String url;

	private CustomViewPager pager;
	ImageView leftButton;
	ImageView rightButton;
	/**
	 * Defaults to "" so that concatenation into the share link never writes "null".
	 */
	private String cityCode = "";
	private String cityName = "";
	
	private WarningPagerAdapter adapter;
	/**
	 * A missing extra gives -1, which selects URL loading over local loading.
	 */
	int warningId;
    WeatherIconResolver warningLoader = null;
	/**
	 * List shared with the adapter, and a successful WarningLoadTask replaces it with the task's
	 * own list.
	 */
	private ArrayList<WarningInfo> warnings = new ArrayList<WarningInfo>();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setTitleText("WarningDetail");
		setContentView(R.layout.warning_detail);
		
		bindViews();
		loadWarnings();
		
		// Reports a push click only when the launching intent asks for it.
		reportPushClick();
	}

	private void bindViews() {
		View backButton = findViewById(R.id.title_back);
		backButton.setOnClickListener(this);
		pager = (CustomViewPager)findViewById(R.id.warning_list);
		leftButton = (ImageView)findViewById(R.id.warning_left_btn);
		rightButton = (ImageView)findViewById(R.id.warning_right_btn);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		pager.setOnPageChangeListener(this);
		
		refreshButton = (ImageView) findViewById(R.id.iv_update);		
		refreshButton.setOnClickListener(this);
		
		View shareButton = findViewById(R.id.share);
		if (AppConfig.GetInstance().DISABLE_SHARE) {
			shareButton.setVisibility(View.GONE);
		}
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local copy is changed while the link is built, and the url field stays as
				// it was.
				String url = UIWarningDetailAty.this.url;
				WarningInfo info = null;
				View sharedView = null;
				
				// The current pager item must index into warnings, so with an empty list and item
				// 0, 0 <= 0 makes the button do nothing.
				if (warnings == null || pager == null || warnings.size() <= pager.getCurrentItem()) { 
					return;
				} else {
					info = warnings.get(pager.getCurrentItem());
					sharedView = adapter.getPageView(pager.getCurrentPageIndex());
				}
				if (TextUtils.isEmpty(url)) {
					 // With no URL, the link uses the intent's city values. An encoding failure is
					 // logged and leaves cityName off the link.
					 url = "http://api.calendar.example/api/?act=116&city=" + cityCode + "&shareType=2";
					 try {
						url += "&cityName=" + URLEncoder.encode(cityName, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						// With a URL, city and cityName are copied from its query parameters. Any
						// exception leaves the link as the unchanged warning URL before the hash
						// is appended.
						UrlBuilder ub = new UrlBuilder(UIWarningDetailAty.this.url);
						url = "http://api.calendar.example/api/?act=116&city=" + ub.getParameter("city") + "&cityName=" + ub.getParameter("cityName") + "&shareType=2";
					} catch (Exception e) {
						
					}
					
				}
				// append the hash of the warning.
				url += "&hash=" + info.getHashString();
				
				// try to create a bitmap.
				final View pageView = sharedView;
				// showForUrl can return null, and the bitmap provider is attached only when a
				// popup was shown.
				SharePopupWindow popupWindow = SharePopupWindow.showForUrl(v, url);
				if (popupWindow != null) {
					popupWindow.imageProvider = new SharePopupWindow.BitmapProvider() {						
						@Override
						public Bitmap getBitmap() {			
							View titleView = findViewById(R.id.title);
							// The bitmap is as wide as the page and as tall as the title plus the
							// page. For example, a 120 px title and an 800 px page give 920 px,
							// with the page drawn from y = 120 after the translate.
							Bitmap bitmap = Bitmap.createBitmap(pageView.getWidth(),
									titleView.getHeight() + pageView.getHeight(),
									Bitmap.Config.RGB_565);
							Canvas canvas = new Canvas(bitmap);
							canvas.drawColor(Color.WHITE);
							titleView.draw(canvas);
							canvas.translate(0, titleView.getHeight());
							pageView.draw(canvas);
							return bitmap;
						}
					};
				}
			}
		});
		
		emptyText = (TextView) findViewById(R.id.tv_nodate_state);
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the refresh spin at a constant speed.
		rotateAnimation.setInterpolator(lin);
	}
	 
	private void loadWarnings() {
		// Intent extras decide the mode here, and the null city values are replaced with "".
		warningId = getIntent().getIntExtra("id", -1);
		cityCode = getIntent().getStringExtra("cityCode");
		if (cityCode == null) {
			cityCode = "";
		}
		cityName = getIntent().getStringExtra("cityName");
		if (cityName == null) {
			cityName = "";
		}
		// a warning id was given, load it locally
		if (warningId >= 0)  {
			
			warningLoader = LogicFactory.getWeatherIconResolver();
			adapter = new WarningPagerAdapter(this);
			pager.setAdapter(adapter);
			// The adapter is updated only when the resolver reports success after filling
			// warnings.
			if (warningLoader.getWarnings(this, warningId, warnings)) {
				adapter.setWarnings(warnings);
				adapter.notifyDataSetChanged();
			}
			
			pager.setCurrentItem(0);
			
	        // The pager starts on page 0, so the left arrow is always hidden. For example, 3
	        // warnings show only the right arrow, and 1 warning shows neither.
	        if (adapter.getCount() > 1) {
	    		leftButton.setVisibility(View.INVISIBLE);
		        rightButton.setVisibility(View.VISIBLE);
		        } else {
	        	leftButton.setVisibility(View.INVISIBLE);
	        	rightButton.setVisibility(View.INVISIBLE);
	        }
		} else { // or load it from the given URL.	
			adapter = new WarningPagerAdapter(this);
			pager.setAdapter(adapter);
			// The adapter gets the current, still empty list at once, and WarningLoadTask replaces
			// it when it finishes.
			adapter.setWarnings(warnings);
			
	        url = getIntent().getStringExtra("URL");
			new WarningLoadTask().execute();
		}	
	}
	
	private void reportPushClick() {
        // support analytics from push.
        if (getIntent().getBooleanExtra("submit", false)) {
        	// The push item type defaults to 0 when the extra is missing.
        	PushHelper.submitPushClick(this, getIntent().getIntExtra("push_item_type", 0));
        }				
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// When no main or welcome screen is running, leaving this screen opens the main
			// screen.
			if (!UIMainActivity.isRun && !UIWelcome.active)
				startActivity(CalendarApp.getMainIntent(this));
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.warning_left_btn: {
			int curItem = pager.getCurrentItem();
			// Index bounds keep the arrows from paging past the first or last warning.
			if (curItem > 0) {
				pager.setCurrentItem(curItem - 1, true);
			}
			break;
		}
		case R.id.warning_right_btn: {
			int curItem = pager.getCurrentItem();
			if (curItem < adapter.getCount() - 1) {
				pager.setCurrentItem(curItem + 1, true);
			}
			break;
		}
		case R.id.iv_update:
			// Reloads from url and shows the loading state again.
			new WarningLoadTask().execute();
			break;
		case R.id.title_back:
			finish();
			if (!UIMainActivity.isRun && !UIWelcome.active)
			{
				startActivity(CalendarApp.getMainIntent(this));
			}
			break;
		}
	}

	
	@Override
	public void onScrollStarted() {
	}

	@Override
	public void onPageSelected2(int pageIndex, int totalPageCount) {
		// The arguments are ignored and the position is read from the pager. For example, with 3
		// warnings, item 2 hides the right arrow and shows the left one.
		int curItem = pager.getCurrentItem();
		if (adapter.getCount() > 1) {            
			if (curItem == 0) {
		        leftButton.setVisibility(View.INVISIBLE);
		        rightButton.setVisibility(View.VISIBLE);
		    } else if (curItem == adapter.getCount() - 1) {
		        rightButton.setVisibility(View.INVISIBLE);
		        leftButton.setVisibility(View.VISIBLE);
		    } else {
		        leftButton.setVisibility(View.VISIBLE);
		        rightButton.setVisibility(View.VISIBLE);
		    }
		} else {
			leftButton.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Each run uses a new instance, with its own loadedWarnings list and WarningFetcher.
	 */
	class WarningLoadTask extends AsyncTask<Void, Void, Integer> {
		
		ArrayList<WarningInfo> loadedWarnings = new ArrayList<WarningInfo>();
		
		WarningFetcher weatherFetcher;
		protected void onLoadResult(Integer result) {
			// Result 1 means success, and any other value shows the network message with the pager
			// still hidden. super.onPostExecute is called here because onPostExecute delegates to
			// this method.
			super.onPostExecute(result);
			refreshButton.clearAnimation();
			if (1 == result) {
				refreshButton.setVisibility(View.GONE);
				findViewById(R.id.layout_family_nodate).setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);
				leftButton.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				
				// Swapping the field makes sharing and paging use the freshly loaded list.
				warnings = loadedWarnings;
				adapter.setWarnings(warnings);
				adapter.notifyDataSetChanged();
				
				pager.setCurrentItem(0);
				pager.invalidate();
				 // Back on page 0, the arrows follow the same rule as local loading.
				 if (adapter.getCount() > 1) {
				    	leftButton.setVisibility(View.INVISIBLE);
				    rightButton.setVisibility(View.VISIBLE);
				    } else {
				    leftButton.setVisibility(View.INVISIBLE);
				    rightButton.setVisibility(View.INVISIBLE);
				    }
			} else {	
				refreshButton.setImageResource(R.drawable.refresh_weather_big);
				emptyText.setText(R.string.please_connect_network);
			}			
		}
				
		@Override
		protected void onPreExecute() {

			// Hides the pager and arrows and shows the no-data layout with a spinning refresh
			// icon. The fetcher is created on the UI thread before the background step runs.
			pager.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			findViewById(R.id.layout_family_nodate).setVisibility(View.VISIBLE);
			refreshButton.startAnimation(rotateAnimation);
			emptyText.setText(R.string.detail_refreshing);
			weatherFetcher = new WarningFetcher(UIWarningDetailAty.this);
			
			super.onPreExecute();
		}
		
		protected Integer loadInBackground(Void ...args) {
			// Fills loadedWarnings from url and returns the status code that onLoadResult checks.
			return weatherFetcher.fetchWarnings(url, loadedWarnings);			
		}

		@Override
		protected Integer doInBackground(Void... args) {			
			return loadInBackground(args);
		}

		@Override
		protected void onPostExecute(Integer result) {
			onLoadResult(result);
		}

	}

}
