/*
 * Screen that loads a grouped list of life services from the URL passed in the intent and shows it
 * in a GroupListView. requestData runs a JsonRequest; handleResponse sets the title, parses
 * groups, and shows either the list or a tap-to-retry panel. Item taps are logged with a label
 * built from the incoming BaseAnalyzeLabel and the item title. Scroll callbacks keep a top and
 * bottom range that is handed to ToolCache along with the current scroll offset.
 */
package com.ralrazo.UI.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.GroupListView;
import com.ralrazo.Ctrl.MainScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.ToolCache;
import com.ralrazo.common.DisplayUtils;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.net.http.JsonRequest;
import com.nd.calendar.net.http.UrlBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class UIMoreLifeServicesAty extends Activity implements MainScrollView.ScrollListener {
	View backButton;
	private GroupListView groupListView;
	String url = "";
	private TextView titleView;
	private MainScrollView scrollContainer;
	private View rotateView;
	private View refreshContainer;
	private TextView hintTextView;
	private final String noNetworkText = "无网络\n请连接网络重新刷新下试试";
	private final String loadingText = "加载中~~~";

	public String analyticsLabel = "";
	/**
	 * The default event id, replaced by BaseAnalyzeID when the launching intent carries one;
	 * screens launched from code 521 items receive this id plus 1.
	 */
	public int analyticsId = 230109;
	
	private boolean initialLoad = true;

	private LifeServiceAdapter adapter = new LifeServiceAdapter() {
		@Override
		public void onItemClick(int groupPosition, int childPosition, ServiceGroup.ServiceItem cgroup, Intent intent) {
			// Items whose act yields -1 are not logged.
			int otherCode = JumpUrlControl.getCAct(new UrlBuilder(cgroup.act));
			if(otherCode == -1){				
			}else{
				switch (otherCode) {
				case 521:
					// Label life, title Taxi and subTag hot give life_Taxi_hot; the subTag part is
					// added only for code 521.
					String analyzeLabel = analyticsLabel + "_" + cgroup.title;
					if(!TextUtils.isEmpty(cgroup.subTag))
						analyzeLabel += "_" + cgroup.subTag;
									
					intent.putExtra("BaseAnalyzeLabel", analyzeLabel);
					// The launched screen receives the extended label and analyticsId+1, e.g.
					// 230110 with the default id.
					intent.putExtra("BaseAnalyzeID", analyticsId+1);					
					Analytics.submitEvent(getApplicationContext(),  analyticsId, analyzeLabel);
					break;
	
				default:
					String analyzeLabel1 = analyticsLabel + "_" + cgroup.title;
					Analytics.submitEvent(getApplicationContext(), analyticsId, analyzeLabel1);
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_life_services_aty);
		Intent intent = this.getIntent();
		if (intent != null) {
			url = intent.getStringExtra("URL");
			analyticsLabel = intent.getStringExtra("BaseAnalyzeLabel");
			analyticsId = intent.getIntExtra("BaseAnalyzeID", 230109);
		}
		groupListView = (GroupListView) this.findViewById(R.id.more_life_services);
		groupListView.setGroupListAdapter(adapter);
		backButton = this.findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView = (TextView) this.findViewById(R.id.tv_title);
		scrollContainer = (MainScrollView) findViewById(R.id.list_container);
		scrollContainer.setOnScrollChangeListener(this);
		refreshContainer = findViewById(R.id.refreshContianer);
		rotateView = findViewById(R.id.rototateView);
		hintTextView = (TextView) findViewById(R.id.hintTextView);
		refreshContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays unfocusable while a retry is in flight; showNetworkError makes it
				// focusable again when the response arrives.
				refreshContainer.setFocusable(false);
				retryLoad();
			}
		});

		requestData();
	}
	private void requestData() {
        // The success flag is ignored; every callback goes to handleResponse.
        JsonRequest.create(this, url, null).execute(new JsonRequest.JsonCallback() {
            public void onResult(boolean isSuccess, JSONObject json) {
                handleResponse(json);
            }
        });
    }
	private void handleResponse(JSONObject json) {
		try {
			String title = json.optString("title", "");
			if (title.length() != 0) {
				titleView.setText(title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every response: it stops the spinner and resets the hint, which is seen only if
		// the retry panel becomes visible below.
		showNetworkError();
		ArrayList<ServiceGroup> groups = ServiceGroup.parseGroups(json);
		// No groups, whether null or empty, hides the list and shows the retry panel.
		if (groups == null || groups.size() <= 0) {
			scrollContainer.setVisibility(View.GONE);
			refreshContainer.setVisibility(View.VISIBLE);
		} else {
			scrollContainer.setVisibility(View.VISIBLE);
			refreshContainer.setVisibility(View.GONE);
			adapter.groups = groups;
			groupListView.populateGroups();
			// Saved after populateGroups so the cached view already holds the new rows.
			saveScrollState();
		}
	}

	private void retryLoad() {
		// A running rotation means a request is in flight, so repeated taps send nothing until
		// showNetworkError clears it.
		if (rotateView.getAnimation() == null) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.detail_rotate);
			rotateView.setAnimation(animation);
			hintTextView.setText(loadingText);
			requestData();
		}
	}

	private void showNetworkError() {
		rotateView.clearAnimation();
		refreshContainer.setFocusable(true);
		hintTextView.setText(noNetworkText);
	}

	// ////////////////保持滚动状态///////////////////
	private int savedScrollTop = 0;
	private int scrollBottom = 0;

	@Override
	public void onScrolled(int top) {
		// savedScrollTop only moves to a lower nonnegative top; larger tops update the bottom
		// edge, e.g. top 120, height 800 and 3dp at density 2 give 926.
		if (top > savedScrollTop) {
			scrollBottom = top + scrollContainer.getHeight() + DisplayUtils.dpToPx(this, 3.0F);
		} else if (top >= 0) {
			savedScrollTop = top;
		}
	}

	@Override
	public void onScrollIdle() {
		updateScrollPosition();
	}

	private void updateScrollPosition() {
		ToolCache.getInstance().setScrollState(savedScrollTop, scrollBottom, scrollContainer.getScrollY());
		ToolCache.getInstance().applyCache();
	}

	/**
	 * Starts the range at the current viewport, then posts the cache update so it runs after the
	 * current UI-thread work.
	 */
	public void saveScrollState() {
		ToolCache.getInstance().cacheView(scrollContainer);
		savedScrollTop = scrollContainer.getScrollY();
		scrollBottom = savedScrollTop + scrollContainer.getHeight();
		scrollContainer.post(new Runnable() {
			@Override
			public void run() {
				updateScrollPosition();
			}
		});
	}
}
