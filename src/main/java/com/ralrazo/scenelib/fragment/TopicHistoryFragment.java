/*
 * Lists past topics with pull-to-refresh from the top and load-more from the bottom, using the
 * list state held by BaseDataTopicListFragment. cancelSceneLoad starts a first-page task and
 * cancelFooterTask starts a next-page task. Each task fills an ArrayList of TopicInfo through
 * SceneDataApi.getTopics off the UI thread, then updates the adapter, pull mode and loadTimestamp
 * on the UI thread. Paging is keyed on the startTime of the last topic received, and the refresh
 * time is stored under the key history_topic.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.api.SceneDataApi;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase.Mode;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.LoadingLayout;

import java.util.ArrayList;

public class TopicHistoryFragment extends BaseDataTopicListFragment
{

	private int screenWidth;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View view = inflater.inflate( R.layout.scene_fragment_topic_grid, null );
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

		return view;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
	}

	@Override
	protected void cancelSceneLoad()
	{
		super.cancelSceneLoad();
		// A new task is made on each call, because an AsyncTask instance can be executed only
		// once.
		loadTask = new TopicHistoryRefreshTask();
		loadTask.execute();
	}

	@Override
	protected void cancelFooterTask()
	{
		super.cancelFooterTask();
		footerLoadTask = new TopicHistoryLoadMoreTask();
		footerLoadTask.execute();
	}

	private class TopicHistoryRefreshTask extends AsyncTask<Void, Integer, Integer>
	{

		StringBuilder requestLog = new StringBuilder();

		long startTime;

		ArrayList<TopicInfo> result;

		@Override
		protected Integer doInBackground( Void... params )
		{
			return fetchFirstPage( params );
		}

		@Override
		protected void onPostExecute( Integer result )
		{
			handleResult( result );
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			isLoading = true;
			// Created on the UI thread before the request, so getTopics adds into an empty list.
			result = new ArrayList<TopicInfo>();
		}

		protected Integer fetchFirstPage( Void... params )
		{
			startTime = System.currentTimeMillis();
			// Timestamp 0 requests the first page of 20 topics.
			long beginTimestamp = 0;
			return SceneDataApi.getInstance().getTopics( getActivity(), result, beginTimestamp, 20, 0,
					requestLog );
		}

		protected void handleResult( Integer result )
		{
			super.onPostExecute( result );
			try
			{
				// The loading flag and spinner are reset before the attached check, so they never
				// stay on after a cancel or detach.
				isLoading = false;
				sceneListView.onRefreshComplete();
				if( !isAdded() || isCancelled() )
				{
					return;
				}
				setLoadingVisible( false );
				boolean hasData = true;
				if( result == 0 )// 成功
				{
					sceneListView.getHeaderLayout().setLastUpdatedLabel( TimeFormatter.formatUpdateTime( startTime ) );

					// Writes the request's start time under history_topic in the SCENE_UPDATE_TIME
					// preferences.
					SharedPreferences updatePrefs = getActivity().getSharedPreferences( "SCENE_UPDATE_TIME",
							Context.MODE_MULTI_PROCESS );
					Editor ed = updatePrefs.edit();
					ed.putLong( getUpdateTimeKey(), startTime );
					ed.commit();

					adapter.setData( this.result );

					if( this.result.isEmpty() )
					{
						hasData = false;
						sceneListView.setMode( Mode.PULL_FROM_START );
					}
					else
					{
						sceneListView.setMode( Mode.BOTH );

						// The last topic's startTime becomes the cursor; e.g. if 20 topics arrive,
						// topic 20's startTime is what TopicHistoryLoadMoreTask sends next.
						loadTimestamp = this.result.get( this.result.size() - 1 ).startTime;
					}
					// An empty first page shows the no-more footer straight away.
					refreshFromTop = this.result.size() != 0;
					sceneListView.setTimePaneVisibility( View.GONE );
					if( !refreshFromTop )
					{
						showNoMoreFooter();
					}
					adapter.notifyDataSetChanged();
					noDataHint.setText( R.string.scene_no_data );
				}
				else
				{
					// A failed request clears the list, shows the error hint and allows only pull
					// from the top, so the user can retry.
					hasData = false;
					adapter.clear();
					adapter.notifyDataSetChanged();
					noDataHint.setText( R.string.scene_get_data_error );
					sceneListView.setMode( Mode.PULL_FROM_START );
				}
				showContent( hasData );
				sceneListView.setVisibility( View.VISIBLE );
			}
			catch( Exception e )
			{
				e.printStackTrace();
				try
				{
					// After an exception the list is still shown with pull-from-start so the user
					// can retry.
					sceneListView.setMode( Mode.PULL_FROM_START );
					sceneListView.setVisibility( View.VISIBLE );
				}
				catch( Exception e1 )
				{
					e1.printStackTrace();
				}
			}
		}
	}

	private class TopicHistoryLoadMoreTask extends AsyncTask<Void, Integer, Integer>
	{

		StringBuilder requestLog = new StringBuilder();

		ArrayList<TopicInfo> result;

		@Override
		protected Integer doInBackground( Void... params )
		{
			return fetchNextPage( params );
		}

		@Override
		protected void onPostExecute( Integer result )
		{
			handleResult( result );
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			isLoading = true;
			result = new ArrayList<TopicInfo>();
			// The adapter is told a page is loading before the request starts.
			adapter.onLoadMoreStart();
		}

		protected Integer fetchNextPage( Void... params )
		{
			// Continues from the loadTimestamp set by the previous page.
			return SceneDataApi.getInstance().getTopics( getActivity(), result, loadTimestamp, 20, 0, requestLog );
		}

		protected void handleResult( Integer result )
		{
			super.onPostExecute( result );
			try
			{
				isLoading = false;
				sceneListView.onRefreshComplete();
				sceneListView.setMode( Mode.BOTH );
				if( !isAdded() || isCancelled() )
				{
					return;
				}
				setLoadingVisible( false );
				LoadingLayout endLabels = sceneListView.getFooterLayout();
				String pullLabel = getString( R.string.pull_to_refresh_from_bottom_refreshing_label );
				endLabels.setRefreshingLabel( pullLabel );
				endLabels.setReleaseLabel( pullLabel );
				endLabels.setPullLabel( pullLabel );
				endLabels.setLastUpdatedLabel( null );
				// On a non-zero code nothing changes, so the next bottom pull asks for the same
				// page again.
				if( result == 0 )
				{
					if( !this.result.isEmpty() )
					{
						loadTimestamp = this.result.get( this.result.size() - 1 ).startTime;
						adapter.appendData( this.result );
					}
					// An empty page ends paging by showing the no-more footer.
					refreshFromTop = this.result.size() != 0;
					if( !refreshFromTop )
					{
						showNoMoreFooter();
					}
					adapter.notifyDataSetChanged();
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getUpdateTimeKey()
	{
		return "history_topic";
	}

}
