/*
 * Shows a paged grid of voice items fetched from a voice service and marks each one as downloaded
 * and in use by matching it against the locally downloaded list. PageLoaderThread fetches one page
 * of pageSize items, and RefreshThread re-matches the loaded items. Both run off the main thread
 * and post messages to uiHandler, which appends pages to loadedItems and redraws the adapter.
 * Scrolling to the bottom asks for the next page; the loading flag stops a second load from
 * starting until the result message clears it, and endReached stops further loads. Download,
 * delete and media broadcasts each start a fresh RefreshThread.
 */
package com.ralrazo.UI.Alarm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.common.SettingsStore;

public class UIVoiceMgrListAty extends UIBaseAty implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private String logTag = "UIVoiceMgrAty";

    private final int startPage = 0;
    /**
     * Holds the last page fetched; it is written by the loader thread, so loadNextPage asks for
     * the page after the one that actually arrived.
     */
    private int currentPage = startPage;
    private boolean loading = false;
    /**
     * Starts true so that no tips or further loads appear until reload sets it to false.
     */
    private boolean endReached = true;
    Thread workerThread = null;
    /**
     * A page that returns fewer items than this is taken as the last one.
     */
    private final int pageSize = 8;
    /**
     * Equals the literal 1 that PageLoaderThread passes as the message code, so both its failure
     * and result messages reach the addedResult case.
     */
    private final int addedResult = 1;
    /**
     * Both refresh codes only redraw the adapter; arg1 carries the reason passed to refreshData.
     */
    private final int refreshWhat = 3;
    private final int refreshWhatAlt = 4;

    /**
     * Set to true by refreshData when any refreshed item is not in use.
     */
    Boolean dataChanged = false;
    
    int scrollState;

    private VoiceManager voiceManager;
    private SettingsStore settingsStore;

    /**
     * The same list instance is handed to the adapter, so appending to it and notifying is enough
     * to show new items. Threads that change or walk it synchronize on it.
     */
    private VoiceItemList loadedItems;
    /**
     * Locally downloaded items, loaded lazily by refreshData and guarded by its own monitor.
     */
    private VoiceItemList refreshedItems;
	private VoiceListAdapter adapter;
	private LinearLayout tipsLayout;
	private GridView gridView;
	private TextView tipsView;
	private ProgressBar progressBar;
	private TextView netView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.voice_list_mgr);
			initViews();
			initData();
			setTitleText("UIVoiceMgrListAty");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initViews.
        unregisterReceiver(actionReceiver);
        super.onDestroy();
    }
    
    void initViews() {
    	tipsLayout = (LinearLayout) findViewById(R.id.voice_mgr_ll_tips);
    	gridView = (GridView) findViewById(R.id.voice_mgr_gridview);
    	tipsView = (TextView) findViewById(R.id.voice_mgr_tips);
    	progressBar = (ProgressBar) findViewById(R.id.voice_mgr_progress);
    	netView = (TextView) findViewById(R.id.voice_mgr_net);
    	gridView.setOnItemClickListener(this);
    	gridView.setOnScrollListener(this);
    	findViewById(R.id.btn_back).setOnClickListener(this);
    	
        // init ui receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrazo.voice.downloaded");
        filter.addAction("com.ralrazo.voice.delete");
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addDataScheme("file");
        // Every broadcast that matches this filter starts a RefreshThread through actionReceiver.
        registerReceiver(actionReceiver, filter);
    }

    private void initData() {
        voiceManager = VoiceManager.getInstance(getApplicationContext());
        settingsStore = SettingsStore.getInstance(getApplicationContext());
        loadedItems = new VoiceItemList();
        refreshedItems = new VoiceItemList();
        // init adapter for list
        adapter = new VoiceListAdapter(this);
        // The adapter starts in non-edit mode and shows the still-empty loadedItems list.
        adapter.setData(loadedItems);
        adapter.setEditMode(false);
        // set list
        setupList();
    }
    
    /**
     * set up the list, start load data if necessary.
     */
    void setupList() {
        // set adapter initial data
        gridView.setAdapter(adapter);
        // check whether the network is available; refresh the loaded data if
        // there is any, otherwise load the first page
        if (NetworkUtils.getActiveNetwork(getApplicationContext()) != null) {
            // Right after initData loadedItems is still empty, so the first create takes the
            // reload branch.
            if (loadedItems.size() > 0) {
                RefreshThread refreshTask = new RefreshThread();
                refreshTask.start();
            } else {
                reload();
            }
        } else {
        	// When offline nothing is loaded; only the network notice is shown.
        	netView.setVisibility(View.VISIBLE);
        }

        // endReached is false only after reload, so the tips row appears only once a load has
        // started.
        if (!endReached) {
        	tipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * load the next page
     */
    private void loadNextPage() {
        loadPage(currentPage + 1);
    }

    /**
     * Load the target page in background, unless a load is already running
     *
     * @param targetPage
     *            the page to load
     */
    private void loadPage(int targetPage) {
        // A load is already running; its result message will clear the flag.
        if (loading) {
            return;
        }
        loading = true;
        // Clamps a negative page to the first page.
        if (targetPage < 0) {
            targetPage = 0;
        }
        tipsLayout.setVisibility(View.VISIBLE);
        // Offline clears loading again, since no result message will arrive to clear it.
        if (NetworkUtils.getActiveNetwork(getApplicationContext()) == null) {
        	// No thread is started on this path, so no result message will clear the flag.
        	loading = false;
        	tipsView.setText("当前处于离线状态");
        	tipsView.setCompoundDrawables(null, null, null, null);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
        	progressBar.setVisibility(View.VISIBLE);
            tipsView.setText(getString(R.string.wSkin_mgr_waiting));
            tipsView.setCompoundDrawables(null, null, null, null);
            PageLoaderThread loader = new PageLoaderThread(targetPage);
            loader.start();
        }
    }

    /**
     * copy the state of the matching item of itemList into itemToMatch
     *
     * @param itemToMatch
     *            the data to change
     * @param itemList
     *            the data set to match
     */
    final void matchItem(VoiceItem itemToMatch, VoiceItemList itemList) {
        // This is a linear search by id, and the first match wins. For example, an item with id 5
        // checked against ids 3 and 5 takes id 5's in-use flag and becomes downloaded; with no
        // match it becomes not downloaded.
        for (VoiceItem pkgItem : itemList) {
            if (itemToMatch.getId() == pkgItem.getId()) {
                itemToMatch.setInUse(pkgItem.isInUse());
                itemToMatch.setDownloaded(true);
                return;
            }
        }
        itemToMatch.setDownloaded(false);
    }

    /**
     * Reload list: clear the loaded voices, then load the first page
     */
    void reload() {
        // This clears the shown items and resets the page and end flag before asking for page 0,
        // so no stale pages stay in the list.
        loadedItems.clear();
        currentPage = startPage;
        endReached = false;
        netView.setVisibility(View.GONE);
        loadPage(currentPage);
    }

    /**
     * reload the local voice data and merge it with the loaded items
     */
    void refreshData(Boolean allowRefresh, boolean refreshUi, int reason) {
    	// needRefel records whether the local list was loaded during this call.
    	boolean needRefel = false;
        synchronized (refreshedItems) {
        	// allowRefresh forces a fresh load by emptying the cached local list; otherwise the
        	// cache is reused unless it is empty.
        	if (allowRefresh) {
        		refreshedItems.clear();
        	}
            if (refreshedItems.size() == 0) {
                VoiceManager.loadDownloaded(refreshedItems);
                needRefel = true;
            } 
        }
        if (refreshUi) {
        	// The first redraw is sent before the states are merged; a second one follows below
        	// only when the local list was newly loaded and is not empty.
        	uiHandler.sendMessage(uiHandler.obtainMessage(refreshWhat, reason, 0));
        }
        // The merge runs outside the refreshedItems lock.
        voiceManager.mergeStates(refreshedItems, loadedItems);
		for (VoiceItem pkgItem : refreshedItems) {
			if (!pkgItem.isInUse()) {
				this.dataChanged = true;
				break;
			}
		}
        if (needRefel && refreshedItems.size() > 0 && refreshUi) {
        	uiHandler.sendMessage(uiHandler.obtainMessage(refreshWhat, reason, 0));
        }
    }

    /**
     * refresh the local data and set the state of each item of itemList
     * 
     * @param allowRefresh
     *            reload the local data or not
     * @param itemList
     *            the items to update
     */
    final void refreshAll(Boolean allowRefresh, VoiceItemList itemList) {
    	// Passing refreshUi false means no messages are sent from here; callers post their own
    	// redraw afterwards. The reason -1 is then never used.
    	refreshData(allowRefresh, false, -1);
        // Matching holds the refreshedItems lock so that a concurrent refresh cannot clear the
        // list mid-walk.
        synchronized (refreshedItems) {
            for (VoiceItem pkgItem : itemList) {
                matchItem(pkgItem, refreshedItems);
            }
        }
    }

    /**
     * refresh background tasks thread
     *
     */
    class RefreshThread extends Thread { 
    	
    	int delayMillis = 0;
    	/**
    	 * Defaults to true, so every RefreshThread reloads the local list whichever constructor is
    	 * used.
    	 */
    	boolean refreshing = true;
        public RefreshThread() {
        }
        public RefreshThread(int millis) {
        	delayMillis = millis;
        }
        
        public void allowRefresh(){
        	refreshing = true;
        }

        @Override
        public void run() {
            super.run();
            // An interrupted sleep is ignored, and the refresh still runs.
            if (delayMillis > 0) {
                try {
					Thread.sleep(delayMillis);
				} catch (InterruptedException e) {}
            }
            Log.d(logTag, "start refresh");
            // Holding the loadedItems lock blocks the handler's addAll on the main thread until
            // matching is done.
            synchronized (loadedItems) {
            	refreshAll(refreshing, loadedItems);
            }
            uiHandler.sendMessage(uiHandler.obtainMessage(refreshWhat, 0));
        }
    }

    private class PageLoaderThread extends Thread {

        private int page = 0;

        public PageLoaderThread(int loadPage) {
            page = loadPage;
        }

        @Override
        public void run() {
            super.run();
            VoiceItemList tmpList = new VoiceItemList();
            // The code returned here decides the path: 0 is a failure, 1 means items were added,
            // -4 means the list has ended. Any other code still updates currentPage and posts the
            // result, without setting endReached.
            int ret = uiController.getVoiceService().fetchVoiceList(tmpList, page, pageSize);
            if (ret == 0) {
                Message msgNetFailure = uiHandler.obtainMessage(1, ret, 0);
                uiHandler.sendMessage(msgNetFailure);
                return;
            } 
            if (ret == 1) {
                Log.d(logTag, "Add Data");
                // With a pageSize of 8, a page of 5 items sets endReached, so scrolling stops
                // asking for more.
                if (tmpList.size() < pageSize) {
                    endReached = true;
                }
            } else if (ret == -4) {
                // -4 marks the end of the list
                endReached = true;
            }
            currentPage = page;
            Message msgResult = uiHandler.obtainMessage(1, ret, 0, tmpList);
            uiHandler.sendMessage(msgResult);
            // Runs after the result message is posted, so the adapter may first show items whose
            // downloaded and in-use state is still unset; the refreshWhat message below redraws
            // them once matched. The lock keeps the main thread from appending this page while the
            // loaded items are matched.
            synchronized (loadedItems) {
                // Passing false reuses the cached local list, so a page load reads the downloaded
                // items from disk only when the cache is empty.
                refreshAll(false, tmpList);
            }
            uiHandler.sendMessage(uiHandler.obtainMessage(refreshWhat, 0, 0));
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshWhat:
                case refreshWhatAlt:
                    adapter.notifyDataSetChanged();
                    break;
                case addedResult:
                    int resultCode = msg.arg1;
                    // Clearing the flag here, including on failure, lets the next scroll to the
                    // bottom retry.
                    loading = false;
                    progressBar.setVisibility(View.INVISIBLE);
                    if (resultCode == 0) {
                    	tipsView.setText(getString(R.string.wSkin_mgr_list_failure));
                    	tipsView.setCompoundDrawables(null, null, null, null);
                    	tipsLayout.setVisibility(View.VISIBLE);
                    } else {
                    	tipsView.setText(getString(R.string.wSkin_mgr_tips));
                    	tipsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_arr_slideup, 0, 0, 0);
                        // Only code 1 appends items; -4 and other codes just reset the tips text.
                        if (resultCode == 1) {
                            VoiceItemList pageItems = (VoiceItemList) msg.obj;
                            synchronized (loadedItems) {
                                loadedItems.addAll(pageItems);
                                loadedItems.setTotal(pageItems.getTotal());
                            }
	            			adapter.notifyDataSetChanged();
	            			Log.d(logTag, "notify change");
                        }
					}
                    // Once the end is reached the tips row stays hidden, even after a successful
                    // append.
                    if (endReached) {
                    	tipsLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * the interface of AdapterView.OnItemClickListener
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        switch (parent.getId()) {
            case R.id.voice_mgr_gridview:
                Object tag = view.getTag();
                if (tag != null && tag instanceof VoiceItem) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * interface of AbsListView.OnScrollListener
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row is the last item. For example, with first 4, visible 4
        // and total 8, 4 + 4 = 8, so page currentPage + 1 is requested. The total > 0 check skips
        // the empty grid at start.
        if (totalItemCount > 0
                && firstVisibleItem + visibleItemCount == totalItemCount) {
            if (!endReached && !loading) {
                loadNextPage();
            }
        }
    }

    /**
     * interface of AbsListView.OnScrollListener
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    // updating the List when the package state was changed
    private RefreshThread refreshTask = null; 
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action are ignored.
            if (intent.getAction() != null) {
                Log.d(logTag, "action " + intent.getAction());
            	refreshTask = new RefreshThread(0);
            	refreshTask.allowRefresh();
            	refreshTask.start();
            }
        }
    };

}
