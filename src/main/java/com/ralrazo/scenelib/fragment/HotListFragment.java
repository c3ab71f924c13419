/*
 * Shows hot scenes in a pull-to-refresh list, fetched 30 at a time from SceneRepository.
 * HotRefreshTask loads the first page with zero cursors. HotLoadMoreTask continues from
 * lastHotScore and loadTimestamp, the hot score and create_time of the last item received. Both
 * tasks update the adapter directly in onPostExecute. onResume starts a refresh only when the
 * network is available and the list is empty.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase.Mode;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.LoadingLayout;
import com.nd.calendar.common.net.NetworkUtils;

import java.util.ArrayList;

public class HotListFragment extends BaseDataCol2ListFragment { 

	/**
	 * Hot score of the last loaded item; it is paired with loadTimestamp as the cursor for the
	 * next page.
	 */
	private int lastHotScore;

	/**********************************************************************************
	 * LifeCycle
	 **********************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.scene_fragment_hot_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter.setHotMode(true);
		

		// All footer states show the same refreshing label.
		LoadingLayout footerLoadingLayout = sceneListView.getFooterLayout();
		String label = getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
		footerLoadingLayout.setRefreshingLabel(label);
		footerLoadingLayout.setReleaseLabel(label);
		footerLoadingLayout.setPullLabel(label);
		footerLoadingLayout.setLastUpdatedLabel(null);
	}
 
	
	/**********************************************************************************
	 * Framework
	 **********************************************************************************/
	@Override
	protected void cancelRefreshTask() {
		// After the base implementation runs, starts a new HotRefreshTask every time.
		super.cancelRefreshTask();
		refreshTask = new HotRefreshTask();
		refreshTask.execute();
	}

	@Override
	protected String getUpdateTimeKey() {
		// Key for the refresh time; HotRefreshTask also writes the same "hot" key directly.
		return "hot";
	}

	@Override
	protected void cancelLoadMoreTask() {
		super.cancelLoadMoreTask();
		loadMoreTask = new HotLoadMoreTask();
		loadMoreTask.execute();
	}

 

	@Override
	public void onResume() {
		super.onResume();
		if(NetworkUtils.isNetworkAvailable(getActivity())){
			// Data already loaded is kept across resumes, and while offline nothing is triggered.
			if(adapter.getCount() == 0){ // 当且仅当没有数据的时候才去加载
				sceneListView.setRefreshing() ;
			}

		}
	}	
 
 


	private  class HotRefreshTask extends AsyncTask<Void, Void, Integer> {

		StringBuilder logBuilder = new StringBuilder();
		ArrayList<SceneInfo> sceneList;
		long startTime;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			sceneList = new ArrayList<SceneInfo>();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			startTime = System.currentTimeMillis();

			// Zero score and time cursors ask for the first page of 30.
			return SceneRepository.getInstance().loadHotScenes(getActivity(), sceneList, 0, 0L, 30, logBuilder);
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			boolean scrollToFirstPos = false;
			super.onPostExecute(resultCode);
			// Returns before the isLoading reset and onRefreshComplete when the fragment is
			// detached or the task is cancelled.
			if (!isAdded() || isCancelled()) {
				return;
			}
			isLoading = false;
			sceneListView.onRefreshComplete();
			if (resultCode == 0) {
				sceneListView.getHeaderLayout().setLastUpdatedLabel(TimeFormatter.formatUpdateTime(startTime));
				// The adapter data is set before the empty check, so an empty successful result
				// clears the list.
				adapter.setData(sceneList);

				// 统一更新时间
				context.getSharedPreferences("SCENE_UPDATE_TIME", Context.MODE_MULTI_PROCESS).edit()
				.putLong("hot", startTime).commit();


				if (!sceneList.isEmpty()) {
					sceneListView.setMode(Mode.BOTH);
					sceneListView.setTimePaneText(sceneList.get(0).create_time*1000L);
					sceneListView.setTimePanelNeedShow(true);
					scrollToFirstPos = true;
					// refreshFromTop is set true only here; on an empty page it keeps its earlier
					// value, and the no-more footer shows only if that value is already false.
					refreshFromTop = true;
					lastHotScore = sceneList.get(sceneList.size() - 1).hotscore;
					loadTimestamp = sceneList.get(sceneList.size() - 1).create_time; 
				} else {
					sceneListView.setMode(Mode.PULL_FROM_START);
				}
				sceneListView.setTimePaneVisibility(View.GONE);

				if(!refreshFromTop){
					showNoMoreFooter();
				}

				adapter.notifyDataSetChanged();
			} else {
				sceneListView.setMode(Mode.PULL_FROM_START);
				noDataHint.setText(R.string.scene_get_data_error);
			}
			setContentVisible(scrollToFirstPos);
			sceneListView.setVisibility(View.VISIBLE); // 每次加载完成之后都要显示一次 sceneListView;
		}
	}



	private  class HotLoadMoreTask extends AsyncTask<Void, Void, Integer> {
		StringBuilder logBuilder = new StringBuilder();
		ArrayList<SceneInfo> sceneList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			sceneList = new ArrayList<SceneInfo>();
			adapter.prepareLoadMore();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Cursors come from the last item of the previous page, for example score 80 and time
			// 1500 from the prior result.
			return SceneRepository.getInstance().loadHotScenes(getActivity(), sceneList, lastHotScore, loadTimestamp, 30, logBuilder);
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			if (isCancelled() || !isAdded()) {
				return;
			}

			isLoading = false;
			sceneListView.onRefreshComplete();
			sceneListView.setMode(Mode.BOTH);
			// On failure the list stays unchanged while the mode is still reset to BOTH.
			if (resultCode == 0) {
				if (!sceneList.isEmpty()) {
					lastHotScore = sceneList.get(sceneList.size() - 1).hotscore;
					loadTimestamp = sceneList.get(sceneList.size() - 1).create_time; 
					adapter.appendData(sceneList);
				}
				// 服务器端连续不变 就要显示没有更多了.
				refreshFromTop = sceneList.size() == 0 ? false : true;
				
				if(!refreshFromTop) {
					showNoMoreFooter();
				}

				adapter.notifyDataSetChanged();
			}
		}
	}

}
