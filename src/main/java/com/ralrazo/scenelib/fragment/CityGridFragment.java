/*
 * Shows scenes for the user's current city in a pull-to-refresh grid list, fetching pages of 20
 * from SceneRepository on background tasks. onResume decides whether to reload: when the city code
 * differs from lastCityCode or the adapter is empty, it resets the list and, after the first
 * resume, starts a refresh through cancelSceneLoad. CityRefreshTask loads the newest page, and
 * CityLoadMoreTask continues from lastRequestTime, the create_time of the last item received. Both
 * tasks hand their results to uiHandler2, which sets, clears or appends adapter data, and both
 * share isLoading and refreshFromTop with the base class.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.SceneActivity;
import com.ralrazo.scenelib.data.PrefsHelper;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase.Mode;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.LoadingLayout;
import com.nd.calendar.common.net.NetworkUtils;

import java.util.ArrayList;

public class CityGridFragment extends BaseDataCol3ListFragment {

	//懒加载标记
	private boolean firstResume = true;

	/**
	 * City code seen at the last onResume, or null when no city is set; a null or different value
	 * makes the next resume reset and reload the list.
	 */
	protected String lastCityCode;

	/**********************************************************************************
	 * LifeCycle
	 **********************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.scene_fragment_city_datagrid, null);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Rearms the lazy-load flag so the first resume after the view is rebuilt again skips
		// calling cancelSceneLoad.
		firstResume = true;
	}

	/**********************************************************************************
	 * Framework
	 **********************************************************************************/
	@Override
	protected void cancelSceneLoad() {
		// After the base implementation runs, a new CityRefreshTask starts only when a city is
		// set; without a city no request is sent.
		super.cancelSceneLoad();

		cityWeather = CalendarController.getInstance(context).getCityWeather();
		if(cityWeather != null){
			sceneLoadTask = new CityRefreshTask();
			sceneLoadTask.execute();
		}
		
		if (context instanceof SceneActivity) {
			((SceneActivity) context).loadHotBk();
		}
	}
	

	@Override
	protected String getUpdateTimeKey() {
		// Key under which the time of the last successful refresh is stored in the
		// SCENE_UPDATE_TIME preferences.
		return "city";
	}

	@Override
	protected void cancelFooterTask() {
		// Load-more starts only when a city is set, and the analytics event is submitted only when
		// a task actually starts.
		super.cancelFooterTask();
		cityWeather = CalendarController.getInstance(context).getCityWeather();
		if(cityWeather != null){
			footerLoadTask = new CityLoadMoreTask();
			footerLoadTask.execute();
			Analytics.submitEvent(context, 460020);
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHandler2.removeCallbacks(null);
		// Detaches the position listener so the list stops calling back into this fragment once it
		// is destroyed.
		pullListView.setOnPositionChangeListener(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(NetworkUtils.isNetworkAvailable(getActivity())){
			cityWeather = CalendarController.getInstance(context).getCityWeather();
			if (cityWeather != null) {
				pullListView.setVisibility(View.VISIBLE); // 每次onResume  都要显示一次 datagrid
				// Resets when there was no previous city, the city changed, or the list is empty;
				// for example, switching from city A to city B clears the time panel, scrolls to
				// the top and shows the loading indicator.
				if (TextUtils.isEmpty(lastCityCode)|| !lastCityCode.equals(cityWeather.getCityCode()) || adapter.getCount() == 0) {
					noDataHint.setVisibility(View.GONE);

					setLoadingVisible(true);
					pullListView.setTimePanelNeedShow(false);
					((ListView) pullListView.getRefreshableView()).setSelection(0);
					// All footer states get the same refreshing label, so pulling from the bottom
					// shows one text throughout.
					LoadingLayout footerLoadingLayout = pullListView.getFooterLayout();
					String label = getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
					footerLoadingLayout.setRefreshingLabel(label);
					footerLoadingLayout.setReleaseLabel(label);
					footerLoadingLayout.setPullLabel(label);
					footerLoadingLayout.setLastUpdatedLabel(null);
					footerLoadingLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.scene_pull_to_refresh_rotate));
					// BOTH allows pulling from the top to refresh and from the bottom to load
					// more.
					pullListView.setMode(Mode.BOTH);
					pullListView.setVisibility(View.INVISIBLE);//setVisibilty(invisible) , because refreshableView;
					// On the very first resume the list is only reset here, with no request
					// started.
					if(!firstResume){ //已经请求过  预加载 方案
						cancelSceneLoad(); //预加载
					}
				} 
				// Recorded even when no reset happened, so the next resume compares against the
				// current city.
				lastCityCode = cityWeather.getCityCode();
			} else {
				// No city is set: the list is cleared, the grid hidden and the city forgotten, so
				// adding a city later triggers a reload on the next resume.
				this.getCurrentAdapter();
				pullListView.setVisibility(View.GONE);
				lastCityCode = null;
				noDataHint.setText(R.string.scene_please_add_city_first);

			}
		} else if (cityWeather == null || TextUtils.isEmpty(lastCityCode) || !lastCityCode.equals(cityWeather.getCityCode())) {
			this.getCurrentAdapter(); 
			noDataHint.setText(R.string.please_connect_network);
			if(cityWeather != null ) lastCityCode = cityWeather.getCityCode();
		}
		firstResume = false;

	}


	/**********************************************************************************
	 * Helper
	 **********************************************************************************/

	private void getCurrentAdapter() {
		pullListView.onRefreshComplete();
		noDataHint.setVisibility(View.VISIBLE);
		uiHandler2.sendEmptyMessage(1);
		setLoadingVisible(false);
	}


	// 0: 设置数据, 1: 清空数据, 2: 追加数据
	private Handler uiHandler2 = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: 
				adapter.setData((ArrayList<SceneInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 1: 
				adapter.clearData();
				adapter.notifyDataSetChanged();
				break;
			case 2: 
				// A null or non-list payload appends nothing but still notifies the adapter.
				if (msg.obj != null && msg.obj instanceof ArrayList) {
					adapter.appendData((ArrayList<SceneInfo>) msg.obj);
				}

				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};


	/**********************************************************************************
	 * inner class 
	 **********************************************************************************/
	private class CityRefreshTask extends AsyncTask<Void, Void, Integer> {
		StringBuilder logBuilder = new StringBuilder();
		ArrayList<SceneInfo> sceneList;
		long startTime;
		String cityCode;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			sceneList = new ArrayList<SceneInfo>();
			// Captured on the UI thread before the background work; callers start this task only
			// after checking that getCityWeather() is non-null.
			cityCode =  CalendarController.getInstance(context).getCityWeather().getCityCode();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			startTime = System.currentTimeMillis();
			// A 0L time cursor asks for the newest page of 20; load-more passes lastRequestTime in
			// the same position.
			return SceneRepository.getInstance().loadCityScenes(getActivity(), sceneList, cityCode, 1, 0L, 20, logBuilder);
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			boolean scrollToFirstPos = false;
			super.onPostExecute(resultCode);
			try {
				isLoading = false;
				pullListView.onRefreshComplete();
				// The isLoading reset and onRefreshComplete run before this check, so the pull
				// indicator stops even when the result is discarded.
				if (!isAdded() || isCancelled()) {
					return;
				}
				if (resultCode == 0) {
					pullListView.getHeaderLayout().setLastUpdatedLabel(TimeFormatter.formatUpdateTime(startTime));
					getActivity().getSharedPreferences("SCENE_UPDATE_TIME", Context.MODE_MULTI_PROCESS).edit()
					.putLong(getUpdateTimeKey(), startTime).commit();

					if (!sceneList.isEmpty()) {
						pullListView.setMode(Mode.BOTH);
						// create_time is scaled by 1000 before it is shown, so 1500 becomes
						// 1500000.
						pullListView.setTimePaneText(sceneList.get(0).create_time*1000L);
						pullListView.setTimePanelNeedShow(true);

						// The oldest item's create_time becomes the cursor CityLoadMoreTask passes
						// for the next page.
						lastRequestTime = sceneList.get(sceneList.size() - 1).create_time;
						// The newest item's time is stored per city code.
						PrefsHelper.getInstance(context).setLatestSceneTime(cityCode, sceneList.get(0).create_time);
						scrollToFirstPos = true; 
					} else {
						pullListView.setMode(Mode.PULL_FROM_START);
					}
					// 服务器端连续不变 就要显示没有更多了.
					refreshFromTop = sceneList.size() == 0 ? false : true;
					pullListView.setTimePaneVisibility(View.GONE);

					if(!refreshFromTop){
						showNoMoreFooter();
					}
					// Message 0 replaces the adapter data with this page.
					uiHandler2.sendMessage(uiHandler2.obtainMessage(0, sceneList));
					noDataHint.setText(R.string.scene_no_data);
				} else {
					// On failure the list is cleared and only pulling from the top is allowed.
					uiHandler2.sendEmptyMessage(1);
					noDataHint.setText(R.string.scene_get_data_error);
					pullListView.setMode(Mode.PULL_FROM_START);
				}
				showContent(scrollToFirstPos);
				pullListView.setVisibility(View.VISIBLE); 
			} catch (Exception e) {
				e.printStackTrace(); 
				try {
					pullListView.setMode(Mode.PULL_FROM_START);
					pullListView.setVisibility(View.VISIBLE); 
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} 
		}
	}


	/**
	 * Loads the next 20 scenes older than lastRequestTime and appends them.
	 */
	private class CityLoadMoreTask extends AsyncTask<Void, Void, Integer> {
		StringBuilder logBuilder = new StringBuilder();
		ArrayList<SceneInfo> sceneList;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			sceneList = new ArrayList<SceneInfo>();
			adapter.prepareLoadMore();
		}

		protected Integer doInBackground(Void... params) {
			// Re-reads the city code on the background thread rather than capturing it in
			// onPreExecute.
			return SceneRepository.getInstance().loadCityScenes(getActivity(), sceneList, CalendarController.getInstance(context).getCityWeather().getCityCode(), 1,
					lastRequestTime, 20, logBuilder);
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode); 
			try {
				isLoading = false;
				pullListView.onRefreshComplete();
				// The mode goes back to BOTH before the isAdded check.
				pullListView.setMode(Mode.BOTH);
				if (!isAdded() || isCancelled()) {
					return;
				}

				LoadingLayout footerLoadingLayout = pullListView.getFooterLayout();
				String label = getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
				footerLoadingLayout.setRefreshingLabel(label);
				footerLoadingLayout.setReleaseLabel(label);
				footerLoadingLayout.setPullLabel(label);
				footerLoadingLayout.setLastUpdatedLabel(null);
				if (resultCode == 0) {
					if (!sceneList.isEmpty()) {
						// An empty page keeps the old cursor; refreshFromTop becomes false and the
						// no-more footer is shown.
						lastRequestTime = sceneList.get(sceneList.size() - 1).create_time;
					}
					refreshFromTop = sceneList.size() != 0;
					if(!refreshFromTop) {
						showNoMoreFooter();
					}
					// Message 2 appends the page. On failure nothing is sent, so the list stays
					// unchanged.
					uiHandler2.sendMessage(uiHandler2.obtainMessage(2, sceneList));
				}
			} catch (Exception e) {
				e.printStackTrace(); 
			}
			
		}
		
	}


}
