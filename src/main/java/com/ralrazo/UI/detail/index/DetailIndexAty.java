/*
 * Shows one weather index detail screen: it reads a data URL from the launching intent, fetches
 * and parses it on a background task, then fills the header, center panel, bottom panel and any ad
 * views. onCreate reads the extras, looks up the views, binds the listeners and starts the first
 * load, in that order, because the listeners and the load use the views found earlier. The refresh
 * view shows a spinner until the task finishes, and each refresh starts a new load. detailInfo is
 * the shared state: the task writes it, and showData and the click handlers read it.
 */
package com.ralrazo.UI.detail.index;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.MainScrollView;
import com.ralrazo.UI.AD.AdFactory;
import com.ralrazo.UI.AD.AdView;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.detail.DetailBottomView;
import com.ralrazo.UI.detail.DetailRefreshView;
import com.ralrazo.UI.detail.ShareSuperAty;
import com.ralrazo.UI.detail.data.DetailParser;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.share.ShareHelper;
import com.ralrazo.utils.image.ImageLoadCallback;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.net.http.UrlBuilder;

public class DetailIndexAty extends ShareSuperAty {

	private TextView titleView;
	private ImageView shareButton;

	private MainScrollView scrollView;

	private ViewGroup contentLayout;

	private View centerLayout;

	private TextView cityNameView;
	private TextView weatherView;
	private TextView temperatureView;
	private ImageView closeButton;
	private TextView bigTextView;
	private TextView textView;
	private TextView infoView;
	private TextView publishTimeView;

	private DetailBottomView bottomView;

	private DetailRefreshView refreshView;

	private String detailUrl;

	private String cityName;

	/**
	 * Parsed result of the latest load. It stays null until a load finishes, and each later load
	 * reassigns it to whatever the parser returns.
	 */
	private DetailIndexInfo detailInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_index);

		readIntentExtras();
		initViews();
		bindListeners();
		loadData();
	}

	private void readIntentExtras() {
		Intent i = getIntent();

		// A missing extra leaves the field null. detailUrl is the address every load task
		// requests.
		detailUrl = i.getStringExtra("detailUrl");
		cityName = i.getStringExtra("cityName");
	}

	private void initViews() {
		titleView = (TextView)findViewById(R.id.txt_detail_title);
		shareButton = (ImageView)findViewById(R.id.btn_detail_share);

		scrollView = (MainScrollView)findViewById(R.id.scroll_detail_index);

		contentLayout = (ViewGroup)findViewById(R.id.layout_detail_index);

		centerLayout = findViewById(R.id.layout_di_center);

		cityNameView = (TextView)findViewById(R.id.txt_di_cityname);
		weatherView = (TextView)findViewById(R.id.txt_di_weather);
		temperatureView = (TextView)findViewById(R.id.txt_di_temperature);
		closeButton = (ImageView)findViewById(R.id.img_di_close);
		textView = (TextView)findViewById(R.id.txt_di_text);
		bigTextView = (TextView)findViewById(R.id.txt_big_text);
		infoView = (TextView)findViewById(R.id.txt_di_info);
		publishTimeView = (TextView)findViewById(R.id.txt_di_publishtime);

		bottomView = (DetailBottomView)findViewById(R.id.layout_di_bottom);

		refreshView = (DetailRefreshView)findViewById(R.id.layout_di_refresh);

		titleView.setText(R.string.detail_index);

		// The spinner runs from the start and is stopped only in onFetched when a load task ends.
		refreshView.startRefresh();

		// When app config disables sharing, the button is removed from the layout, so its click
		// case cannot run.
		if (AppConfig.GetInstance().DISABLE_SHARE) {
			shareButton.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		DetailIndexClickListener clickListener = new DetailIndexClickListener();
		findViewById(R.id.btnBack).setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);

		//动态设置滚动区域高度
		scrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			// Runs once, because the listener removes itself on its first call, when the scroll
			// view is already measured. It gives 71.5% of the height to the center panel and the
			// refresh view and 28.5% to the bottom panel. For a 1000 px scroll view that is 715
			// and 285. The int casts truncate, so 1001 px also gives 715 and 285. Returning true
			// lets the current frame draw.
			public boolean onPreDraw() {
				scrollView.getViewTreeObserver().removeOnPreDrawListener(this);

				int scrHeight = scrollView.getHeight();
				ViewGroup.LayoutParams params = centerLayout.getLayoutParams();
				params.height = (int)(scrHeight*0.715);
				centerLayout.setLayoutParams(params);

				refreshView.setHeight((int)(scrHeight*0.715));

				bottomView.setHeight((int)(scrHeight*0.285));

				return true;
			}
		});

		// Each refresh starts a fresh load task, whose onFetched stops the spinner again.
		refreshView.setOnRefreshListener(new DetailRefreshView.RefreshListener() {

			@Override
			public void onRefresh() {
				loadData();
			}
		});
	}

	/**
	 * A single listener serves the back, share and icon buttons, choosing the action by view id.
	 */
	private class DetailIndexClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.img_di_close:
				// The icon button works as a link: it sends an analytics event with the title and
				// turns the jump URL into an intent. A null or empty URL does nothing, and so does
				// a URL that yields no intent.
				String jumpUrl = detailInfo.getJumpUrl();
				if (jumpUrl != null && !jumpUrl.equals("")) {
					Analytics.submitEvent(DetailIndexAty.this, 460003, detailInfo.getTitle());
					Intent i = JumpUrlControl.getActionIntent(
							DetailIndexAty.this, jumpUrl);
					if (i != null) {
						startActivity(i);
					}
				}
				break;
			case R.id.btn_detail_share: {
				Analytics.submitEvent(DetailIndexAty.this, 140101);
		        // The share text takes the form 【title：text】info, or stays empty before any data
		        // has loaded. ShareHelper formats it, and it is then passed to startShare along
		        // with the tapped view.
		        String wbtext = "";
		        if (detailInfo != null){
		            StringBuilder builder =  new StringBuilder();
		            builder.append("【").append(detailInfo.getTitle()).append("：").append(detailInfo.getText())
		                    .append("】").append(detailInfo.getInfo());
		            wbtext = wbtext + builder;
		        }
		        final String newText = ShareHelper.getInstance(DetailIndexAty.this).formatShareText(wbtext);
		        startShare(v, newText, 0);
			}
				break;
			}
		}
	}

	private void loadData() {
		new DetailIndexLoadTask().execute();
	}

	/**
	 * Fetches detailUrl over HTTP off the main thread and parses the body there; onPostExecute
	 * then hands the code back on the main thread.
	 */
	private class DetailIndexLoadTask extends AsyncTask<String, Void, Integer>{

		@Override
		protected Integer doInBackground(String... params) {
			UrlBuilder urlBuilder = new UrlBuilder(detailUrl);

			NetworkUtils utils = new NetworkUtils(DetailIndexAty.this);
			StringBuffer resultStr = new StringBuffer();
			// The body is written into resultStr and the code is returned. The body is parsed
			// whatever that code is.
			int resultCode = utils.httpGet(urlBuilder.toString(), resultStr);

			detailInfo = DetailParser.parseIndexInfo(DetailIndexAty.this, resultStr.toString());

			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			onFetched(result);
		}

		/**
		 * The result code is not checked. Data is shown whenever parsing gave a non-null
		 * detailInfo; otherwise the refresh view stays visible with its spinner stopped.
		 */
		protected void onFetched(Integer result){
			refreshView.stopRefresh();

			if (detailInfo != null) {
				showData();
			}
		}
	}

	private void showData() {
		titleView.setText(detailInfo.getTitle());

		cityNameView.setText(detailInfo.getCityName());
		weatherView.setText(detailInfo.getWeather());
		temperatureView.setText(detailInfo.getTemperature());
		// Type "clxx" switches to the large-text layout and hides the icon. getType is called
		// directly, so the parser must set it.
		if (detailInfo.getType().equals("clxx")) {
			closeButton.setVisibility(View.INVISIBLE);

			bigTextView.setVisibility(View.VISIBLE);
			bigTextView.setText(detailInfo.getText());
			textView.setVisibility(View.GONE);
		} else {
			ImageLoader.with((View)closeButton).cached().load(detailInfo.getIconUrl()).into(closeButton);

			textView.setText(detailInfo.getText());
			textView.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.VISIBLE);
		}

		infoView.setText(detailInfo.getInfo());

		publishTimeView.setText(detailInfo.getPublishTime());

		String imgUrl = detailInfo.getBgImageUrl();
		// The background is requested only when a non-empty URL is present, and the callback is
		// bound to centerLayout.
		if (imgUrl != null && !imgUrl.equals("")) {
			ImageLoader.with(centerLayout).cached().load(detailInfo.getBgImageUrl()).intoTarget(new ImageLoadCallback(centerLayout));
		}

		bottomView.setTomorrow(detailInfo.getTomorrow());
		bottomView.setAcquired(detailInfo.getAcquired());

		// The content is revealed and the refresh view hidden only after every field above is
		// filled.
		centerLayout.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);

		//网络广告
		if (detailInfo.getAdList() != null) {
			// Each non-null ad entry is turned into a view. Only ads that were created and are not
			// marked closed are logged and appended to the end of contentLayout, in list order.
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
