/*
 * Lists widget skins in two tabs: a paged list of skins fetched from the network and a list of
 * locally installed skins. Background threads fetch pages or rebuild the installed list, then post
 * messages to a main-thread Handler, which updates the tip views and tells the matching grid
 * adapter to redraw. Both threads and the Handler share skinList, setupedList and the loading,
 * endReached, pageIndex and mode fields. Each fetched skin's installed flag comes from matching
 * its id against the installed list. Scrolling to the end loads the next page, and file broadcasts
 * trigger a forced rebuild of the installed list.
 */
package com.ralrazo.UI.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.Control.SkinGridAdapter;
import com.ralrazo.UI.R;
import com.ralrazo.UI.HintDialogHelper;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.cache.SkinInfo;
import com.ralrazo.Widget.cache.SkinList;
import com.ralrazo.core.SkinManager;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;

import java.util.ArrayList;

public class UIWidgetSkinMgrAty extends UIBaseAty implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener {
	private SkinManager skinManager;
	private SettingsStore prefs;
	private SkinGridAdapter skinAdapter;
	private SkinGridAdapter setupedAdapter;
	private SkinList skinList;
	private SkinList setupedList;
	private String logTag = "UIWidgetSkinMgrAty";
	private LinearLayout tipsLayout;
	private GridView gridView;
	private TextView tipsView;
	private ProgressBar progressBar;
	private TextView netTipView;
	private View switchLine;
	/**
	 * These values double as tab indices and as the tags set on the two tab views, so switchTab
	 * can take either one.
	 */
	private final int modeSort = 0;
	private final int modeSetuped = 1;
	private Button refreshButton = null;
	private View[] tabViews = new View[2];
	private int pageIndex = 0;
	private boolean loading = false;
	/**
	 * Starts true so the load tips stay hidden until reload() clears it for a fresh fetch.
	 */
	private boolean endReached = true;
	private int mode = modeSort;
	/**
	 * Set once by the first visit to the installed tab and never cleared here, so later visits
	 * start no new thread from showSetupedTab.
	 */
	Thread refreshThread = null;
	/**
	 * A returned page smaller than this marks the last page.
	 */
	private final int pageSize = 8;
	private final int msgLoaded = 1;
	private final int msgSortRefresh = 3;
	private final int msgSetupedRefresh = 4;
	/**
	 * Runs on the thread that created the activity, so worker threads change views only by posting
	 * these messages.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgLoaded: {
				int loadState = msg.arg1;
				loading = false;
				progressBar.setVisibility(View.INVISIBLE);
				// arg1 is the loader state passed on by SkinPageThread: 0 is failure, 1 carries a
				// page in obj, and other values only restore the normal tip.
				if(loadState==0){ //failure
					tipsView.setText(getString(R.string.wSkin_mgr_list_failure));
					tipsView.setCompoundDrawables(null, null, null, null);
					if(mode==modeSort)
						tipsLayout.setVisibility(View.VISIBLE);
				} else {
					tipsView.setText(getString(R.string.wSkin_mgr_tips));
					tipsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_arr_slideup, 0, 0, 0);
					if(loadState==1){ // addData;
						SkinList page = (SkinList) msg.obj;
						// Appends under the skinList lock, because SkinRefreshThread iterates the
						// same list under this lock.
						synchronized (skinList) {
							skinList.addAll(page);
							skinList.setTotalCount(page.getTotalCount());
						}
						if(mode==modeSort){
							skinAdapter.notifyDataSetChanged();
							Log.d(logTag, "notify change");
						}
					}
				}
				// Runs after either branch, so on the last page even the failure tip is hidden.
				if(endReached){
					tipsLayout.setVisibility(View.GONE);
				}
				break;
			}
			case  msgSortRefresh:
			case msgSetupedRefresh:
				// arg1 names the adapter to redraw; updateSkinList forwards its delayMsc argument
				// here, and SkinRefreshThread passes the mode in that slot.
				if(msg.arg1 == modeSort){
					skinAdapter.notifyDataSetChanged();
				}
				else
					setupedAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_skin_mgr);
		initViews();
		initData();
		this.setTitleText("WidgetSkinMgr");
	}

	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void onStop(){
		super.onStop();
		// Saves 0 for the network tab and 1 for the installed tab, so the tab is restored on the
		// next start.
		int tabInt = (mode == modeSort)?0:1;
		prefs.putInt("WidgetSkinTab", tabInt);
		prefs.commit();
	}

	
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// set initial switchLine's width
			try {
				ViewGroup.LayoutParams params = switchLine.getLayoutParams();
				// The cursor line is two thirds of a tab's measured width; a 180 px tab gives a
				// 120 px line. Exceptions are swallowed, so a failure only leaves the line at its
				// layout width.
				params.width = tabViews[0].getMeasuredWidth()*2/3;
				switchLine.setLayoutParams(params);
			}catch (Exception e) {}
			// move cursor to current tab
			HintDialogHelper.moveTabLine(switchLine, tabViews,mode, null);
		}
	}
	
	void initViews() {
		adaptViewToScreen(R.id.viewbkId);
		tipsLayout = (LinearLayout)findViewById(R.id.widget_skin_mgr_ll_tips);
		refreshButton = (Button)findViewById(R.id.widget_skin_mgr_btn_refresh);
		gridView = (GridView)findViewById(R.id.widget_skin_mgr_gridview);
		tipsView = (TextView)findViewById(R.id.widget_skin_mgr_tips);
		progressBar = (ProgressBar)findViewById(R.id.widget_skin_mgr_progress);
		netTipView = (TextView)findViewById(R.id.widget_skin_mgr_net);
		switchLine = findViewById(R.id.switch_line);
		tabViews[0] = findViewById(R.id.widget_skin_mgr_btn_sort);
		tabViews[1] = findViewById(R.id.widget_skin_mgr_btn_setuped);
		tabViews[0].setTag(modeSort);
		tabViews[1].setTag(modeSetuped);
		tabViews[0].setOnClickListener(this);
		tabViews[1].setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);
		refreshButton.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// refresh when skins are downloaded or deleted, or storage is mounted
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrazo.skin.downloaded");
		filter.addAction("com.ralrazo.skin.delete");
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Because the filter declares a file scheme, an intent matches only if it carries file
		// data, including the two custom actions.
		filter.addDataScheme("file");
		registerReceiver(receiver, filter);
	}

	/**
	 * init data,this function can be called only one time
	 */
	private void initData(){
		skinManager = SkinManager.getInstance(this.getApplicationContext());
		prefs = SettingsStore.getInstance(getApplicationContext());
		skinList = new SkinList();
		setupedList = new SkinList();
		skinAdapter = new SkinGridAdapter(this);
		setupedAdapter = new SkinGridAdapter(this);
		skinAdapter.setSkinList(this.skinList);
		skinAdapter.setLocalMode(false);
		setupedAdapter.setLocalMode(true);
		// show new-flag
		boolean isNew =  prefs.getBoolean("widget_skin_new", false);
		// The new-skin flag is shown once; the preference is cleared right away, so the next start
		// hides it.
		findViewById(R.id.widget_skin_new_flag).setVisibility(isNew?View.VISIBLE:View.GONE);
		if(isNew){
			prefs.putBoolean("widget_skin_new", false);
			prefs.commit();
		}
		// A missing preference gives 1, and any stored value other than 0 also opens the installed
		// tab.
		int defTab = prefs.getInt("WidgetSkinTab", 1)==0?0:1; // default is setuped tab

		switchTab(defTab);
		

	}
	
	

	/**
	 * show sorted list widget-skin tab
	 */
	void showSortTab() {
		mode = modeSort;
		gridView.setAdapter(skinAdapter);
		// When offline, only the network tip is shown and nothing is fetched.
		if(NetworkUtils.getActiveNetwork(this.getApplicationContext()) == null){
			netTipView.setVisibility(View.VISIBLE);
		}else{
			// Skins already loaded are not fetched again; only their installed flags are
			// refreshed.
			if(skinList.size()>0){
				// refresh the download states of the loaded skins
				SkinRefreshThread thread = new SkinRefreshThread();
				thread.start();
			} else {
				reload();
			}
		}
		// show load tips
		if(!endReached){
			tipsLayout.setVisibility(View.VISIBLE);
		} 
	}

	/**
	 * show setuped list widget-skin tab
	 */
	void showSetupedTab(){
		mode = modeSetuped;
		gridView.setAdapter(this.setupedAdapter);
		// The installed list is built only on the first visit; later changes arrive through the
		// refresh button or the broadcast receiver.
		if(refreshThread == null){
			refreshThread = new SkinRefreshThread();
			refreshThread.start();
		}
		// hide load tips
		netTipView.setVisibility(View.GONE);
		tipsLayout.setVisibility(View.GONE);
	}
	
	void switchTab(int tabIndex){
		if(tabIndex==0){ // sort tab
			this.showSortTab();
		}else // setuped tab
			this.showSetupedTab();
	}
	
	/**
	 * load the next page of data
	 */
	private void loadNextPage(){
		// With pageIndex 2, this asks for page 3; pageIndex itself changes only when the page
		// thread finishes.
		loadPage(this.pageIndex+1);
	}
	
	/**
	 * load data by page index
	 * @param index: the page index
	 */
	private void loadPage(int index){
			// The loading flag lets only one page fetch run at a time; the Handler clears it when
			// the result arrives.
			if(!loading){
				loading = true;
				// Negative indices are clamped, so -1 loads page 0.
				index = index<0?0:index;
				tipsLayout.setVisibility(View.VISIBLE);
				if(NetworkUtils.getActiveNetwork(this.getApplicationContext()) == null){
					// Clears the flag at once when offline, since no thread will run to clear it.
					loading = false;
					tipsView.setText("当前处于离线状态");
					tipsView.setCompoundDrawables(null, null, null, null);
					progressBar.setVisibility(View.INVISIBLE);
				}
				else{
					progressBar.setVisibility(View.VISIBLE);
					tipsView.setText(getString(R.string.wSkin_mgr_waiting));
					tipsView.setCompoundDrawables(null, null, null, null);
					SkinPageThread pageThread = new SkinPageThread(index);
					pageThread.start();
				}
			}
		
	}
	
	/**
	 * keep download state
	 * @param skin the skin whose state is matched against setupedList
	 * @param setupedList the list contains the 'download' state
	 */
	final void matchSkinState(SkinInfo skin,SkinList setupedList){
		for (SkinInfo skinInfo : setupedList) {
			// A skin counts as installed if its id appears in the installed list; otherwise the
			// flag is cleared, so a skin deleted locally shows as not installed after the next sync.
			if(skin.getId() == skinInfo.getId()){
				// The skin is reset before the local path and installed flag are copied from the
				// matching installed entry.
				SkinManager.resetSkin(skin);
				skin.setPath(skinInfo.getPath());
				skin.setInstalled(true);
				return;
			}			
		}
		skin.setInstalled(false);
	}
	
	/**
	 * add default Skin object into 'installed list'
	 */
	private void addDefaultSkin(SkinList list){
		SkinInfo defaultInfo = new SkinInfo();
		defaultInfo.setRemote(false);
		defaultInfo.setId(-1);
		// Always the first entry of a rebuilt installed list, with id -1 and installed set, ahead
		// of the skins found on disk.
		defaultInfo.setFolder("skin1/"); // original skin
		defaultInfo.setPreviewFile("preview.jpg");
		defaultInfo.setSource("91");
		defaultInfo.setName(getString(R.string.app_name) + "官方风格");
		defaultInfo.setRating(5.0F);
		defaultInfo.setInstalled(true);
		list.add(defaultInfo);
	}

	void reload(){
		skinList.clear();
		pageIndex = 0;
		// Clearing endReached here is what lets onScroll request further pages.
		endReached = false;
		netTipView.setVisibility(View.GONE);
		loadPage(pageIndex);
	}
	
	/**
	 * fill the installed list when it is empty and notify the adapter
	 */
	void updateSkinList(Boolean forceRefresh,boolean notify,int delayMsc){
		boolean hasEdited = false;
		synchronized (setupedList) {
			if(forceRefresh){
				setupedList.clear();
			}
			// Rebuilds only when empty, so without forceRefresh an existing list is kept as it is.
			if(setupedList.size()==0){ // initial a empty-list
				addDefaultSkin(setupedList);
				SkinManager.loadLocalSkins((ArrayList) setupedList);
				// The adapter gets a new SkinList object built from setupedList, not setupedList
				// itself.
				setupedAdapter.setSkinList(new SkinList(setupedList));
				hasEdited = true;
			}
		}
		if(notify)
			handler.sendMessage(handler.obtainMessage(msgSortRefresh, delayMsc,0));
		// hasEdited implies the default skin was added, so the size check always passes after a
		// rebuild; a second redraw is sent only if updateSkinStates reports a change.
		if(hasEdited && setupedList.size()>0){
			if(skinManager.updateSkinStates(setupedList) && notify)
				handler.sendMessage(handler.obtainMessage(msgSortRefresh, delayMsc,0));
		}
	}
	
	/**
	 * keep refresh local list UI-state according to the list downloaded
	 * @param skinList the list of skins downloaded from network
	 */
	final void syncSetupedSkins(Boolean forceRefresh, SkinList skinList){
		
		// notify is false, so the caller decides when to redraw.
		updateSkinList(forceRefresh,false,-1);
		
		// update local SkinList object by remote skinList
		synchronized (setupedList) {
			for (SkinInfo skinInfo : skinList) {
				matchSkinState(skinInfo, setupedList);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:{
			finish();
			break;
		}
		case R.id.widget_skin_mgr_btn_refresh:
			if(mode==modeSort){
				// A refresh during a fetch is refused with a toast instead of being queued.
				if(loading){
					Toast toast = Toast.makeText(this, "正在读取数据，请稍后再刷新", Toast.LENGTH_SHORT);
					toast.show();
				}
				else{
					tipsLayout.setVisibility(View.VISIBLE);
					reload();
				}
			}else{
				// The installed tab is rebuilt from scratch because markForce makes updateSkinList
				// clear the list first.
				manualRefreshThread =  new SkinRefreshThread();
				manualRefreshThread.markForce();
				manualRefreshThread.start();
			}
			break;
		case R.id.widget_skin_mgr_btn_sort:
		case R.id.widget_skin_mgr_btn_setuped:
			// The tag holds the mode value set in initViews, which is also the tab index.
			final int tabIndex = (int) v.getTag();
			HintDialogHelper.moveTabLine(switchLine, tabViews,tabIndex, new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// The tab switches only after the cursor animation ends, so the grid swaps
					// after the line has moved.
					switchTab(tabIndex);
				}
			});
			break;
		default:
			break;
		}
	}
	private class SkinPageThread extends Thread{
		private int offset = 0;
		public SkinPageThread(int offset) {
			this.offset = offset;
		}
	
		@Override
		public void run() {
			super.run();
			SkinList list = new SkinList();
			// The page index is passed to the loader as its offset, together with pageSize.
			int state = uiController.getSkinLoader().loadSkinList(list, offset, pageSize);
			if(state!=0){
				if(state == 1){ // add skins
					Log.d(logTag, "Add Data");
					// For example, 5 skins returned against a page size of 8 means no further
					// page.
					if(list.size()<pageSize)
						endReached = true;
				}
				else if(state == -4) // no more skins
					endReached = true;
				// Any nonzero state advances pageIndex, even when no skins were added.
				pageIndex = offset;
				Message msg = handler.obtainMessage(msgLoaded, state,0,list);
				handler.sendMessage(msg);
				// Installed flags are set on the page's skins after the page has been posted, so
				// the final message redraws the grid with the updated flags.
				syncSetupedSkins(false,list);
				handler.sendMessage(handler.obtainMessage(msgSortRefresh, modeSort,0));
			}else{
				Message msg = handler.obtainMessage(msgLoaded, state,0);
				handler.sendMessage(msg);
			}	
		}	
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {	
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with an action triggers a forced rebuild with no delay.
			if(intent.getAction()!=null){
				Log.d(logTag, "action "+intent.getAction());
				manualRefreshThread =  new SkinRefreshThread(0);
				manualRefreshThread.markForce();
				manualRefreshThread.start();
				return;
			}
		}
	};
	private SkinRefreshThread manualRefreshThread = null;
	class SkinRefreshThread extends Thread{
		int delayMillis = 0;
		boolean forceRefresh = false;
		
		public SkinRefreshThread() {
		}
		
		public SkinRefreshThread(int delayMillis) {
			this.delayMillis = delayMillis;
		}
		
		public void markForce(){
			forceRefresh = true;
		}
		
		@Override
		public void run() {
			super.run();
			// A positive delay postpones the refresh; an interrupt ends the sleep early and the
			// refresh still runs.
			if(delayMillis>0){
				try{
					sleep(delayMillis);
				}catch (InterruptedException e) {}
			}
			Log.d(logTag, "start refresh");
			// The mode is read once, so switching tabs during the run does not change which list
			// is refreshed.
			final int tabIndex = mode;
			if(tabIndex == modeSort){
				// Holds skinList while matching so the Handler cannot append a page mid-iteration.
				synchronized (skinList) {
					syncSetupedSkins(forceRefresh, skinList);
				}
				handler.sendMessage(handler.obtainMessage(msgSortRefresh, tabIndex,0));
				
			}else
				updateSkinList(forceRefresh,true,tabIndex);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.widget_skin_mgr_gridview:{
			// Only cells whose tag is a SkinInfo open the detail screen; the intent has no extras,
			// because the chosen skin is passed on through setCurrentSkin.
			Object skinInfo = view.getTag();
			if(skinInfo == null || !(skinInfo instanceof SkinInfo))
				break;
			Intent intent = new Intent(this, UIWidgetSkinIntroAty.class);
			SkinInfo skin = (SkinInfo)skinInfo;
			skinManager.setCurrentSkin(skin);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
	int scrollState;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads more only on the network tab, when the last item is visible and no fetch is
		// running: first 4 plus 4 visible equal to a total of 8 requests the next page.
		if ((mode!=modeSort) || (totalItemCount <= 0) || (firstVisibleItem + visibleItemCount != totalItemCount) || endReached || loading) {
			return;
		}
		loadNextPage();
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}
}
