/*
 * Activity that shows one weather-tip detail page. It reads its extras, binds views, then starts a
 * background task that fetches the detail URL and parses the reply into tipData. When the task
 * finishes on the UI thread, showData fills the city, weather, pager, publish time, background
 * image, bottom panel and ads, and swaps the spinner for the content. Pulling to refresh runs the
 * same load again. The selected pager page is saved to SettingsStore, both globally and per city
 * code.
 */
package com.ralrazo.UI.detail.tip;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.ralrazo.UI.detail.DetailBottomView;
import com.ralrazo.UI.detail.DetailRefreshView;
import com.ralrazo.UI.detail.DetailSliderImageView;
import com.ralrazo.UI.detail.DetailSliderPagerAdapter;
import com.ralrazo.UI.detail.ShareSuperAty;
import com.ralrazo.UI.detail.TipOption;
import com.ralrazo.UI.detail.data.DetailParser;
import com.ralrazo.UI.detail.data.ImageCacheChecker;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.baidu.push.PushHelper;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.image.ImageLoadCallback;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.net.http.UrlBuilder;

public class DetailTipAty extends ShareSuperAty {
	private TextView titleView;
    private ImageView shareButton;
    private MainScrollView scrollView;
    private ViewGroup rootLayout;
    private View centerLayout;
    private TextView cityNameView;
    private TextView weatherView;
    private TextView temperatureView;
    private ViewPager viewPager;
    private DetailSliderImageView sliderImage;
    private TextView publishTimeView;
    private DetailBottomView bottomView;
    private DetailRefreshView refreshView;
    
    private String detailUrl;
    private String cityName;
    private String gender;
    private String cityCode;
    private TipData tipData;
    SettingsStore prefs;
    
    /**
     * Set to true whenever a pager page is selected; this class only ever sets it, never clears
     * it.
     */
    public static boolean pageChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_tip);
        prefs = SettingsStore.getInstance(this);

        // Order matters: extras come first because the load task reads detailUrl, and views are
        // bound before listeners and loading because both use those fields.
        readIntentExtras();
        bindViews();
        bindListeners();
        loadData();
        handlePushIntent();
    }

    /**
     * Any extra may be null; gender and cityCode are null-checked in showData.
     */
    private void readIntentExtras() {
        detailUrl = getIntent().getStringExtra("detailUrl");
        cityName = getIntent().getStringExtra("cityName");
        gender = getIntent().getStringExtra("gender");
        cityCode = getIntent().getStringExtra("cityCode");
    }

    private void bindViews() {
    	titleView = (TextView) findViewById(R.id.txt_detail_title);
    	shareButton = (ImageView) findViewById(R.id.btn_detail_share);
        scrollView = (MainScrollView) findViewById(R.id.scroll_detail_tip);
        rootLayout = (ViewGroup) findViewById(R.id.layout_detail_tip);
        centerLayout = findViewById(R.id.layout_dt_center);
        cityNameView = (TextView) findViewById(R.id.txt_dt_cityname);
        weatherView = (TextView) findViewById(R.id.txt_dt_weather);
        temperatureView = (TextView) findViewById(R.id.txt_dt_temperature);
        viewPager = (ViewPager) findViewById(R.id.vp_detail_tip);
        sliderImage = (DetailSliderImageView) findViewById(R.id.img_dt_slider);
        publishTimeView = (TextView) findViewById(R.id.txt_dt_publishtime);
        bottomView = (DetailBottomView) findViewById(R.id.layout_dt_bottom);
        refreshView = (DetailRefreshView) findViewById(R.id.layout_dt_refresh);
        
    	titleView.setText(R.string.detail_tip);
    	// The slider starts in state 0, matching pager position 0, and the refresh spinner runs
    	// until the first load finishes.
    	sliderImage.setState(0);
    	refreshView.startRefresh();
    	if(AppConfig.GetInstance().DISABLE_SHARE){
    		shareButton.setVisibility(View.GONE);
    	}
    }

    private void bindListeners() {
        ButtonClickListener listener = new ButtonClickListener();
        findViewById(R.id.btnBack).setOnClickListener(listener);
        shareButton.setOnClickListener(listener);
        cityNameView.setOnClickListener(listener);
        sliderImage.setOnClickListener(listener);
        
        // One-shot pre-draw hook, run once the scroll view has its height. It splits that height
        // 71.5% to the center and refresh areas and 28.5% to the bottom view; for example, 1000px
        // gives 715 and 285. Removing the listener first stops this from re-running on every
        // frame, and returning true lets the draw go ahead.
        scrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 移除监听
                scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                int scrollHeight = scrollView.getHeight();
                ViewGroup.LayoutParams lp = centerLayout.getLayoutParams();
                lp.height = (int) (scrollHeight * 0.715);
                centerLayout.setLayoutParams(lp);
                refreshView.setHeight((int) (scrollHeight * 0.715));
                bottomView.setHeight((int) (scrollHeight * 0.285));
                return true;
            }
        });
        // Each refresh starts a new TipLoadTask.
        refreshView.setOnRefreshListener(new DetailRefreshView.RefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack: {
                    finish();
                    break;
                }
                case R.id.txt_dt_cityname: {
                	// Tapping the city name marks the weather home screen for a refresh, then
                	// closes this page.
                	UIWeatherHomeAty.refreshPending = true;
                    finish();
                    break;
                }
                case R.id.img_dt_slider: {
                    Analytics.submitEvent(DetailTipAty.this, 140101);
                	if (viewPager != null && viewPager.getAdapter() != null) {
                		int currentItem = viewPager.getCurrentItem();
                		int count = viewPager.getAdapter().getCount();
                		if (count > 0) {
                			// Advances the pager and wraps at the end; with 2 pages, item 1 goes
                			// back to 0. The count check avoids a modulo by zero.
                			currentItem = (currentItem + 1) % count ;
                			viewPager.setCurrentItem(currentItem);
                		}
                	}
                	break;
                }
                case R.id.btn_detail_share: {
                	if (tipData != null) {
						// Shares only when the share text is non-empty. It is prefixed with the
						// city name and a comma, for example "CityName,text", and passed with type
						// 2.
						String tipString = tipData.getShareText(DetailTipAty.this, false).toString();
						if(!TextUtils.isEmpty(tipString)){
							tipString = tipData.getCityName() + "," + tipString;
							startShare(v, tipString, 2);
						}
				    }
                	break;
                }
            }
        }
    }

    private class TipLoadTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // The detail URL gets isfamily=1 appended. doGet fills the buffer and returns a result
            // code, and the body is parsed whatever that code is. tipData is written here, off the
            // UI thread, and read in onPostExecute.
            UrlBuilder builder = new UrlBuilder(detailUrl);
            builder.addParam("isfamily", "1");
            NetworkUtils util = new NetworkUtils(DetailTipAty.this);
            StringBuffer buffer = new StringBuffer();
            int resultCode = util.doGet(builder.toString(), buffer);
            tipData = DetailParser.parse(DetailTipAty.this, buffer.toString());
            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            // The spinner stops whether or not parsing produced data. When tipData is null,
            // nothing is shown and the refresh view stays visible.
            refreshView.stopRefresh();
            if (tipData != null) {
                showData();
            }
        }
    }

    private void loadData() {
        new TipLoadTask().execute();
    }

    private void showData() {
    	cityNameView.setText(tipData.getCityName());
    	String code;
    	
		weatherView.setText(tipData.getWeather());
		temperatureView.setText(tipData.getTemperature());
        // A city code from the intent wins and overwrites the parsed one, so later
        // tipData.getCityCode calls, such as the per-city preference key, return the intent's
        // code.
        if (cityCode != null && !TextUtils.isEmpty(cityCode)) {
        	code = cityCode;
        	tipData.setCityCode(code);
        } else {
        	code = tipData.getCityCode();	
        }
        boolean isDisplayed = false;
        // When this city has already been displayed, the arrow slider is hidden. The same flag is
        // also passed to the pager adapter.
        if (code != null && !TextUtils.isEmpty(code)) {
        	isDisplayed = ImageCacheChecker.isDisplayed(this, code);
        	// 显示过的就不需要显示左右的箭头了
        	if (isDisplayed) {
        		sliderImage.setVisibility(View.GONE);
        	}
        }
    	
        DetailSliderPagerAdapter adapter = new DetailSliderPagerAdapter(this, tipData, isDisplayed);
    	viewPager.setAdapter(adapter);
    	
    	// Positions 0 and 1 update the slider state; other positions leave it unchanged. Each
    	// selection stores the position under "tip_sex" and "tip_sex:" plus the city code, then
    	// commits.
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
    	    @Override
    	    public void onPageSelected(int position) {
    	    	DetailTipAty.pageChanged = true;
           	 	if (position == 0) {
           	 		sliderImage.setState(0);
           	 	} else if (1 == position){
           	 		sliderImage.setState(1);
           	 	}
           	    prefs.putInt("tip_sex", position); // 记录最后一次的性别选项
           	    final String objectName = tipData.getCityCode();
           	    prefs.putInt("tip_sex:"+objectName, position); // 记录每一项最后一次选择
           	    prefs.commit();
    	    }
    	    @Override
    	    public void onPageScrolled(int arg0, float arg1, int arg2) {
    	    }
    	    @Override
    	    public void onPageScrollStateChanged(int arg0) {
    	    }
    	});

    	// Every option whose gender equals the extra moves the pager, so the last match wins.
    	// Because the page listener is already attached, a page change here also saves the
    	// selection to preferences.
    	if(gender != null){
    		for(int i = 0 ; i < tipData.getOptions().size() ; i++){
    			if(gender.equals(((TipOption) tipData.getOptions().get(i)).gender)){
    				viewPager.setCurrentItem(i);
    			}
    		}
    	}
    	
        publishTimeView.setText(tipData.getPublishTime()); // 设置发布时间
        // The tip image is loaded asynchronously, and the callback is bound to the center layout.
        ImageLoader.with(centerLayout).load(tipData.getImageUrl()).into(new ImageLoadCallback(centerLayout));
        
        bottomView.setTomorrow(tipData.getTomorrow());
        bottomView.setAcquired(tipData.getAcquired());
        // The content replaces the refresh view only after all fields are filled.
        centerLayout.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        
        // For each non-null ad with a view that was created and not closed, an analytics event
        // keyed "placeId_title" is sent and the ad view is appended to the end of the root layout.
        if(tipData.getAdList() != null){
            for(int i = 0 ; i < tipData.getAdList().size(); i++){
             	AdPlaceInfo ad = (AdPlaceInfo) tipData.getAdList().get(i);
        	 	if(ad != null){
        	 		AdView adView = AdFactory.createAdView(this, ad,null);
        	 		if(adView != null && !AdFactory.isAdClosed(ad)){
        	 			Analytics.submitEvent(this, 460007 , ad.placeId + "_" + ad.title );
            	 	 	rootLayout.addView(adView.getView());
        	 		}
        	 	}
            }
        }
    }
    
    /**
     * A push open is reported only when the "submit" extra is true; the item type defaults to 0.
     */
    private void handlePushIntent() {
        boolean doSubmit = getIntent().getBooleanExtra("submit", false);
        if (doSubmit) {
            int itemType = getIntent().getIntExtra("push_item_type", 0);
            PushHelper.reportPushOpen(this, itemType);
        }
    }
}
