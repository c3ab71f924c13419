/*
 * Shows one topic's scenes in a grid list under a header that holds the topic's banner, title,
 * scene count, description, and either a post button or a date range. The topic comes lazily from
 * a SceneTopicActivity host and is cached. Refresh and load-more each run an AsyncTask that fills
 * a SceneListResult through SceneDataApi off the UI thread. Back on the UI thread, each task
 * updates the adapter, the list's pull mode and the paging cursor loadTimestamp. bindViews must
 * run after onCreateView, since it reads headerView and getView().
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.adapter.SceneGridAdapter;
import com.ralrazo.common.DisplayUtils;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.scenelib.TopicBannerLoadListener;
import com.ralrazo.scenelib.adapter.SceneListAdapter;
import com.ralrazo.scenelib.activity.BasePostSceneActivity;
import com.ralrazo.scenelib.activity.SceneTopicActivity;
import com.ralrazo.scenelib.api.SceneDataApi;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.scenelib.customeview.PullToRefreshTimeScrollListView;
import com.ralrazo.scenelib.image.SceneImageUrls;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.SceneListResult;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase.Mode;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.LoadingLayout;
import com.ralrazo.utils.DateFormatter;
import com.ralrazo.utils.image.ImageDisplayOptions;
import com.ralrazo.utils.image.ImageLoader;

import java.util.ArrayList;

public class TopicDetailFragment extends BaseDataCol2ListFragment
{
	private int screenWidth;

	private TopicInfo topicInfo = null;

	private View headerView;

	private View postButton;

	private ImageView topicPic;

	private TextView titleText;

	private View emptyLayout;

	private TextView sceneNumText;

	private TextView stateText;

	private TextView timeText;

	private TextView descText;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// Inflated with no parent so it can be handed to the list as a header view; its child
		// views, including emptyLayout, are looked up later in bindViews.
		headerView = (View) inflater.inflate( R.layout.topic_header, null );
		View contentView = inflater.inflate( R.layout.scene_fragment_topic_grid, null );
		PullToRefreshTimeScrollListView headerView2 = (PullToRefreshTimeScrollListView) contentView
				.findViewById( R.id.data_grid );

		headerView2.addHeaderView( headerView );

		// Kept for updateHeader, which asks SceneImageUrls for a banner URL sized to this width.
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		return contentView;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		// Runs after onCreateView has set headerView and the fragment view, both of which
		// bindViews reads.
		bindViews();
		super.onActivityCreated( savedInstanceState );
		Reporter.getInstance().reportAction( "P105" );
	}

	/**
	 * Refreshes the header from the topic, then goes through cancelRefreshTask, which starts a
	 * fresh first-page load.
	 */
	public void getCurrentAdapter()
	{
		updateHeader();
		cancelRefreshTask();
	}

	@Override
	protected void cancelRefreshTask()
	{
		super.cancelRefreshTask();
		// No load starts until the topic is known; with a null topic only the gallery step below
		// runs.
		if( getTopicInfo() != null )
		{
			refreshTask = new TopicDetailRefreshTask();
			refreshTask.execute();
		}
		if( context instanceof SceneTopicActivity )
		{
			( (SceneTopicActivity) context ).openGallery();
		}
	}

	@Override
	protected void cancelLoadMoreTask()
	{
		super.cancelLoadMoreTask();
		// Each load-more gets its own task instance, since an AsyncTask can be executed only once.
		loadMoreTask = new TopicDetailLoadMoreTask();
		loadMoreTask.execute();
	}

	private class TopicDetailRefreshTask extends AsyncTask<Void, Integer, Integer>
	{

		StringBuilder requestLog = new StringBuilder();

		/**
		 * Taken when the request starts; on success it becomes both the last-updated label and the
		 * stored update time.
		 */
		long startTime;

		SceneListResult result;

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
			// Built on the UI thread before doInBackground, so the API call fills an empty result,
			// and a failed call leaves an empty scene list rather than null.
			result = new SceneListResult();
			result.scenes = new ArrayList<SceneInfo>();
			result.nextTimestamp = 0;
			result.total = 0;
		}

		protected Integer fetchFirstPage( Void... params )
		{
			startTime = System.currentTimeMillis();
			// Zero asks for the newest page; later pages send loadTimestamp instead.
			long beginTimestamp = 0;

			return SceneDataApi.getInstance().getTopicScenes( getActivity(), result, getTopicInfo().topicId, beginTimestamp,
					30, getTopicInfo().state, requestLog );
		}

		protected void handleResult( Integer result )
		{
			super.onPostExecute( result );
			try
			{
				// Loading state and the spinner are reset before the attached check, so a detached
				// fragment or cancelled task still leaves the list idle.
				isLoading = false;
				sceneListView.onRefreshComplete();
				if( !isAdded() || isCancelled() )
				{
					return;
				}

				boolean hasData = true;
				if( result == 0 )// 成功
				{
					sceneListView.getHeaderLayout().setLastUpdatedLabel( TimeFormatter.formatUpdateTime( startTime ) );

					// Stored under getUpdateTimeKey(), here "topic", in a preferences file opened
					// in multi-process mode.
					SharedPreferences updatePrefs = getActivity().getSharedPreferences( "SCENE_UPDATE_TIME",
							Context.MODE_MULTI_PROCESS );
					Editor ed = updatePrefs.edit();
					ed.putLong( getUpdateTimeKey(), startTime );
					ed.commit();

					ArrayList<SceneInfo> scenes = this.result.scenes;

					adapter.setData( scenes );

					if( scenes.isEmpty() )
					{
						hasData = false;
						sceneListView.setMode( Mode.PULL_FROM_START );
					}
					else
					{
						sceneListView.setMode( Mode.BOTH );
						// The long factor keeps the product in long arithmetic, e.g. 1500000000
						// becomes 1500000000000 without int overflow.
						long timestamp = scenes.get( 0 ).create_time * 1000L;
						sceneListView.setTimePaneText( timestamp );
						sceneListView.setTimePanelNeedShow( true );
						// The server's nextTimestamp becomes the cursor that
						// TopicDetailLoadMoreTask sends for the next page.
						loadTimestamp = this.result.nextTimestamp;
					}
					// An empty first page sets refreshFromTop false and shows the no-more footer
					// at once.
					refreshFromTop = scenes.size() != 0;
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
					// A non-zero result code clears old scenes, shows the error hint and leaves
					// only pull-from-start so the user can retry.
					hasData = false;
					adapter.clear();
					adapter.notifyDataSetChanged();
					noDataHint.setText( R.string.scene_get_data_error );
					sceneListView.setMode( Mode.PULL_FROM_START );
				}
				setContentVisible( hasData );
				sceneListView.setVisibility( View.VISIBLE );
			}
			catch( Exception e )
			{
				// On any failure the list is still made visible with pull-from-start, so it is not
				// left hidden or stuck in a pull mode.
				e.printStackTrace();
				try
				{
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

	@Override
	protected void setContentVisible( boolean hasData )
	{
		setLoadingVisible( false );
		if( hasData )
		{
			sceneListView.setVisibility( View.VISIBLE );
			emptyLayout.setVisibility( View.GONE );
		}
		else
		{
			// Only the empty layout changes here; it lives inside the list header, so the list
			// itself must stay visible for it to show, which handleResult does right after.
			emptyLayout.setVisibility( View.VISIBLE );
		}
	}

	private class TopicDetailLoadMoreTask extends AsyncTask<Void, Integer, Integer>
	{

		StringBuilder requestLog = new StringBuilder();

		SceneListResult result;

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
			// Tells the adapter a page is coming before the request starts.
			adapter.onLoadMoreStart();
			result = new SceneListResult();
			result.scenes = new ArrayList<SceneInfo>();
			result.nextTimestamp = 0;
			result.total = 0;
		}

		protected Integer fetchNextPage( Void... params )
		{
			// Without a topic this returns 0 with an empty result, which handleResult treats as
			// success with no data: the cursor stays put and the no-more footer shows.
			if( getTopicInfo() == null )
				return 0;
			return SceneDataApi.getInstance().getTopicScenes( getActivity(), result, getTopicInfo().topicId, loadTimestamp,
					30, getTopicInfo().state, requestLog );
		}

		protected void handleResult( Integer result )
		{
			super.onPostExecute( result );
			try
			{
				isLoading = false;
				sceneListView.onRefreshComplete();
				// Both pull directions are restored even when the task was cancelled or the
				// fragment detached.
				sceneListView.setMode( Mode.BOTH );
				if( !isAdded() || isCancelled() )
				{
					return;
				}

				// Every footer label is set to the refreshing text and its time label is cleared.
				LoadingLayout endLabels = sceneListView.getFooterLayout();
				String pullLabel = getString( R.string.pull_to_refresh_from_bottom_refreshing_label );
				endLabels.setRefreshingLabel( pullLabel );
				endLabels.setReleaseLabel( pullLabel );
				endLabels.setPullLabel( pullLabel );
				endLabels.setLastUpdatedLabel( null );

				ArrayList<SceneInfo> data = this.result.scenes;
				// On a non-zero code nothing is appended and loadTimestamp stays, so the next pull
				// from the bottom asks for the same page.
				if( result == 0 )
				{
					if( !data.isEmpty() )
					{
						// The cursor advances only when the page had scenes.
						loadTimestamp = this.result.nextTimestamp;
						adapter.appendData( data );
					}
					refreshFromTop = data.size() != 0;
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
	protected SceneListAdapter createAdapter( Context context, ArrayList<SceneInfo> sceneInfos,
			ImageDisplayOptions fetchOptions )
	{
		// The first adapter is kept for the fragment's life; later calls return it and ignore
		// their arguments.
		if( adapter == null )
		{
			adapter = new SceneGridAdapter( context, sceneInfos, fetchOptions );
		}
		return adapter;
	}

	@Override
	protected String getUpdateTimeKey()
	{
		return "topic";
	}

	private void bindViews()
	{
		topicPic = (ImageView) headerView.findViewById( R.id.topic_pic );
		titleText = (TextView) headerView.findViewById( R.id.tvTitle );
		sceneNumText = (TextView) headerView.findViewById( R.id.tvSceneNum );

		sceneNumText = (TextView) headerView.findViewById( R.id.tvSceneNum );
		stateText = (TextView) headerView.findViewById( R.id.tvState );
		timeText = (TextView) headerView.findViewById( R.id.tvTime );
		postButton = getView().findViewById( R.id.txt_postbtn );
		descText = (TextView) headerView.findViewById( R.id.topic_des_txt );
		emptyLayout = headerView.findViewById( R.id.layout_empty );

		// Before layout the measured width is 0, so the banner is measured at exactly screen width
		// with an unspecified height.
		int width = topicPic.getMeasuredWidth();
		if( width == 0 )
		{
			int widthSpec = View.MeasureSpec.makeMeasureSpec( DisplayUtils.getScreenWidth( topicPic.getContext() ),
					View.MeasureSpec.EXACTLY );
			topicPic.measure( widthSpec, 0 );
			width = topicPic.getMeasuredWidth();
		}
		// banner height keeps a 160:49 ratio to its width
		ViewGroup.LayoutParams params = topicPic.getLayoutParams();
		// E.g. width 1080 gives 1080 * 49 / 160 = 330.75, truncated to 330 pixels.
		params.height = (int) ( width * 49.0 / 160.0 );
		topicPic.setLayoutParams( params );

		updateHeader();
	}

	private void updateHeader()
	{
		// getTopicInfo also fills the topicInfo field, so the direct field reads below see the
		// same non-null topic.
		TopicInfo topic = getTopicInfo();
		if( topic == null )
			return;

		titleText.setText( topicInfo.title );
		sceneNumText.setText( topicInfo.sceneNum + "" );
		if( !TextUtils.isEmpty( topicInfo.description ) )
		{
			// An empty description leaves whatever text the view already shows.
			descText.setText( topicInfo.description );
		}

		// state 1: the topic still accepts posts
		if( 1 == topicInfo.state )
		{
			stateText.setVisibility( View.VISIBLE );
			timeText.setVisibility( View.GONE );
			postButton.setVisibility( View.VISIBLE );

			// Hands the post button and the topic to a posting host.
			if( this.getActivity() instanceof BasePostSceneActivity )
			{
				( (BasePostSceneActivity) this.getActivity() ).setPostButton( postButton );
				( (BasePostSceneActivity) this.getActivity() ).setTopic( topicInfo );
			}
		}
		else
		{
			stateText.setVisibility( View.GONE );
			timeText.setVisibility( View.VISIBLE );
			// Closed topics show their start and end dates joined by a dash; the post button is
			// made invisible but keeps its layout space.
			String start = DateFormatter.format( "yyyy年M月d日", DateFormatter.toDate( topicInfo.startTime ) );
			String end = DateFormatter.format( "yyyy年M月d日", DateFormatter.toDate( topicInfo.endTime ) );
			timeText.setText( start + "-" + end );
			postButton.setVisibility( View.INVISIBLE );
		}

		String topicPicUrl;
		String bannerUrl = getTopicInfo().picUrl;
		SceneImageUrls.init( context );
		topicPicUrl = SceneImageUrls.getSizedUrl( bannerUrl, screenWidth );

		ImageDisplayOptions options = new ImageDisplayOptions().setDefaultImage( R.drawable.bg_topic_banner );
		// The same URL is set as the view's tag and passed to TopicBannerLoadListener with the
		// view.
		topicPic.setTag( topicPicUrl );
		ImageLoader.with( topicPic ).options( options ).load( topicPicUrl )
				.display( new TopicBannerLoadListener( topicPic, topicPicUrl ) );
	}

	private TopicInfo getTopicInfo()
	{
		// Asks the host only while the field is null: a non-null topic is cached, while a null
		// answer or another host type means the next call asks again.
		if( topicInfo == null && getActivity() instanceof SceneTopicActivity )
		{
			topicInfo = ( (SceneTopicActivity) getActivity() ).chooseImageSource();
		}
		return topicInfo;
	}
}
