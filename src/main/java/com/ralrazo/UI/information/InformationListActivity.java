/*
 * Downloads a channel list from the URL given by getInfoUrl, then builds one
 * InformationDetailFragment page and one text tab per channel. Tapping a tab moves the pager, and
 * swiping the pager recolours the tabs. A single container serves as the loading spinner and as
 * the tap-to-retry panel. Subclasses change the URL source and whether a back button is shown.
 */
package com.ralrazo.UI.information;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.net.http.JsonRequest;
import com.ralrazo.UI.R;
import com.ralrazo.UI.information.adpter.InformationDetailPagerAdapter;
import com.ralrazo.UI.information.bean.DetailBean;
import com.ralrazo.UI.information.bean.InformationBean;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 资讯列表：从 extra "infoAct" 的地址读取频道（items: title、act、selected），每个频道一页
 * InformationDetailFragment，频道标签与页面联动；页面显示时才加载。
 */
public class InformationListActivity extends FragmentActivity implements View.OnClickListener {

	private TextView titleText;
	private LinearLayout tabsLayout;
	private ViewPager pager;
	private View refreshContainer;
	private View rotateView;
	private TextView hintText;
	private InformationDetailPagerAdapter pagerAdapter;
	/**
	 * This list is passed to the pager adapter by reference, so filling it in showChannels changes
	 * the adapter's pages.
	 */
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_list);
		titleText = (TextView) findViewById(R.id.tv_title);
		tabsLayout = (LinearLayout) findViewById(R.id.info_tabs);
		pager = (ViewPager) findViewById(R.id.info_pager);
		refreshContainer = findViewById(R.id.refreshContianer);
		rotateView = findViewById(R.id.rototateView);
		hintText = (TextView) findViewById(R.id.hintTextView);
		View back = findViewById(R.id.btn_back);
		// Subclasses may hide the back button by overriding showBack.
		back.setVisibility(showBack() ? View.VISIBLE : View.GONE);
		back.setOnClickListener(this);
		// The loading/retry panel is also the retry button: tapping it starts the channel request
		// again.
		refreshContainer.setOnClickListener(this);
		pagerAdapter = new InformationDetailPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		loadChannels();
	}

	/** 频道列表的地址 */
	protected String getInfoUrl() {
		return getIntent().getStringExtra("infoAct");
	}

	protected boolean showBack() {
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.refreshContianer) {
			loadChannels();
		}
	}

	private void loadChannels() {
		String url = getInfoUrl();
		// Without a URL or a network connection, no request is made and the retry panel is shown
		// straight away.
		if (TextUtils.isEmpty(url) || !NetworkUtils.isNetworkAvailable(this)) {
			showRetry();
			return;
		}
		// Shows the panel in its loading state: spinning icon and loading text.
		refreshContainer.setVisibility(View.VISIBLE);
		rotateView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.detail_rotate));
		hintText.setText(R.string.news_loading);
		JsonRequest.create(this, url).send(new JsonRequest.JsonCallback() {
			@Override
			public void onResult(boolean success, JSONObject result) {
				// The callback can arrive after the activity starts finishing; in that case its
				// views are not touched.
				if (isFinishing()) {
					return;
				}
				InformationBean bean = null;
				// Gson runs only when the response has an "items" array; failure, a null body or a
				// missing array leads to retry.
				if (success && result != null && result.optJSONArray("items") != null) {
					bean = new Gson().fromJson(result.toString(), InformationBean.class);
				}
				// An empty channel list is treated the same as a failed request.
				if (bean == null || bean.items == null || bean.items.isEmpty()) {
					showRetry();
					return;
				}
				// The screen title is replaced only when the response carries a non-empty "title".
				String title = result.optString("title");
				if (!TextUtils.isEmpty(title)) {
					titleText.setText(title);
				}
				showChannels(bean);
			}
		});
	}

	/**
	 * Stops the spinner, hides the pager and shows the retry text in the panel.
	 */
	private void showRetry() {
		rotateView.clearAnimation();
		refreshContainer.setVisibility(View.VISIBLE);
		pager.setVisibility(View.GONE);
		hintText.setText(R.string.news_retry_hint);
	}

	/**
	 * Called on each successful load, so it clears the previous fragments and tabs before
	 * rebuilding them.
	 */
	private void showChannels(InformationBean bean) {
		rotateView.clearAnimation();
		refreshContainer.setVisibility(View.GONE);
		pager.setVisibility(View.VISIBLE);
		fragments.clear();
		tabsLayout.removeAllViews();
		for (int i = 0; i < bean.items.size(); i++) {
			DetailBean detail = bean.items.get(i);
			InformationDetailFragment fragment = new InformationDetailFragment();
			Bundle args = new Bundle();
			args.putSerializable("bean", detail);
			fragment.setArguments(args);
			// Both flags are set before the fragment is added, while it has only its "bean"
			// argument.
			fragment.needReloadArgs = true;
			fragment.setPendingVisible(true);
			fragments.add(fragment);

			TextView tab = new TextView(this);
			tab.setText(detail.title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(30, 0, 30, 0);
			// Final copy so each tab's listener jumps to its own page.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			tabsLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Runs after the fragment list is filled, so the adapter's pages and details match one to
		// one.
		pagerAdapter.setDetails(bean.items);
		int selected = pagerAdapter.getSelectedIndex();
		// Jumps without the scroll animation.
		pager.setCurrentItem(selected, false);
		// Colours the tabs directly, because onPageSelected may not fire when the selected page is
		// already current.
		selectTab(selected);
	}

	/**
	 * Colours the tab at position blue and every other tab grey; a position outside the tab range
	 * leaves all of them grey.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < tabsLayout.getChildCount(); i++) {
			((TextView) tabsLayout.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#FF4A90E2")
					: Color.parseColor("#FF444444"));
		}
	}
}
