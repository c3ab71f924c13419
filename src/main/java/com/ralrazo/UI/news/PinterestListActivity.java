/*
 * Shows a paged, staggered list of news cards loaded as JSON from a URL passed in the launching
 * intent. onCreate reads the url and navColor extras, keeps the url as baseUrl, binds the views,
 * and hands off to initView. initView wires the back button, the retry panel, card taps and the
 * pull/scroll listeners, then starts the first load. loadNews adds a vi parameter to currentUrl,
 * requests it, and in the callback fills the adapter and moves currentUrl to the response's
 * nextPage. The fields isRefreshing, firstLoad and currentUrl decide whether a response replaces
 * the list or extends it, and whether more pages can be loaded.
 */
package com.ralrazo.UI.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.adapter.NewsAdapter2;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.bean.NewsEntity;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshBase;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshPinterestView;
import com.ralrazo.util.ToastUtil;
import com.ralrazo.util.NetworkUtil;
import com.google.gson.Gson;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.huewu.pla.lib.internal.PLA_ListView;
import com.nd.calendar.net.http.JsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PinterestListActivity extends Activity {

	/**
	 * Intent extra key under which callers pass the first page URL.
	 */
	public static String urlExtra = "url";
	
	/**
	 * First-page URL, kept so pull-down can restart from page one and so a response whose nextPage
	 * equals it scrolls back to the top.
	 */
	private String baseUrl = "";
	/**
	 * URL of the next request; each response with items replaces it with nextPage, and an empty
	 * value means there are no more pages.
	 */
	private String currentUrl = "";

	private String navColor = "";
	
	private TextView titleView = null;
	private PullToRefreshPinterestView pullToRefresh;


	private View refreshContainer;
	private View rotateView;
	private TextView hintTextView;
	
	private final String noNetworkHint = "无网络\n请连接网络重新刷新下试试";
	private final String loadingHint = "加载中~~~";
	
	/**
	 * True means the next response replaces the list and sets the title; it starts true so the
	 * first load behaves like a refresh.
	 */
	private boolean isRefreshing = true;

	private PLA_ListView listView;

	private NewsEntity newsEntity = new NewsEntity();

	private NewsAdapter2 adapter;
	
	/**
	 * Forces an adapter to be created on the first response even if a scroll load cleared
	 * isRefreshing before it arrived.
	 */
	boolean firstLoad = true;
	private ArrayList<NewsCardInfo> cardList = new ArrayList();
	int pageIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentUrl = getIntent().getStringExtra(urlExtra);
		// The nav colour is not used for drawing here; it is forwarded to every screen opened from
		// a card.
		navColor = getIntent().getExtras().getString("navColor");
		
		baseUrl = currentUrl;
		setContentView(R.layout.pinterest_list);
		
		pullToRefresh = (PullToRefreshPinterestView) this.findViewById(R.id.pulltorefresh_pinterest);
		
		
		titleView = (TextView) findViewById(R.id.tv_title);
		
		refreshContainer = this.findViewById(R.id.refreshContianer);
		
		rotateView = findViewById(R.id.rototateView);
		hintTextView = (TextView) findViewById(R.id.hintTextView);
		
		initView();
	}	
	
	private void initView(){
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		refreshContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stays unfocusable while a reload runs; showNetworkError makes it focusable
				// again.
				refreshContainer.setFocusable(false);
				
				showLoadingAndReload();
			}
		});
		
		
		// When offline at start, the retry panel replaces the list, but loadNews below is still
		// called.
		if (!NetworkUtil.isNetworkAvailable(PinterestListActivity.this)) {
			refreshContainer.setVisibility(View.VISIBLE);
			pullToRefresh.setVisibility(View.GONE);
			showNetworkError();			
		}
		
		// More pages load when the list is scrolled to the end, not by a pull-up gesture.
		pullToRefresh.setPullLoadEnabled(false);
		pullToRefresh.setScrollLoadEnabled(true);
		listView = pullToRefresh.getRefreshableView();
		listView.setCacheColorHint(1);
		listView.setOnItemClickListener (new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> adapterView, View view, int position, long id) {
				// Reports the click label first, then opens act only if it is non-empty and
				// JumpUrlControl turns it into an intent; the new-task flag is added because the
				// start uses the view's context.
				NewsCardInfo info = (NewsCardInfo) adapter.getItem(position);
				String adUrl = info.act;
				info.reportClickLabel(view.getContext());
                String tagId = info.tagId;
				if (!TextUtils.isEmpty(adUrl)) {
					final Intent intent = JumpUrlControl.getActionIntent(view.getContext(), adUrl);
					if (intent != null) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("is_from_pinterest_list_activity", true);
                        intent.putExtra("tagId", tagId);
						intent.putExtra("navColor",navColor);
						view.getContext().startActivity(intent);
					}
				}
				
			}
			
		});
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PLA_ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<PLA_ListView> refreshView) {
				if (NetworkUtil.isNetworkAvailable(PinterestListActivity.this)) {
					
					isRefreshing = true;
					
					// Pull-down starts again from the first page.
					pageIndex = 0;
					currentUrl = baseUrl;
					
					loadNews();
					
				} else {
					ToastUtil.show(PinterestListActivity.this, R.string.please_connect_network);
					pullToRefresh.onPullDownRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<PLA_ListView> refreshView) {
				if (NetworkUtil.isNetworkAvailable(PinterestListActivity.this)) {
					
					// Load-more continues from the nextPage stored by the previous response.
					isRefreshing = false;
					
					loadNews();
					
				} else {
					ToastUtil.show(PinterestListActivity.this, R.string.please_connect_network);
					// Load-more without network ends the load-more state, so the footer does
					// not keep spinning.
					pullToRefresh.onPullUpRefreshComplete(true);
				}
			}
			
		});
		// The footer reports no more data until a response supplies a next page.
		pullToRefresh.setHasMoreData(false);
		loadNews();
		
		
				
	}
	
			/**
			 * The attached animation acts as an in-progress marker: taps while it is set issue no
			 * extra request, and showNetworkError clears it so a later tap can retry.
			 */
			private void showLoadingAndReload(){
				if (rotateView.getAnimation() == null) {
					Animation ani = AnimationUtils.loadAnimation(this,R.anim.detail_rotate);
					rotateView.setAnimation(ani);
					hintTextView.setText(loadingHint);
					
					loadNews();
				}
					
			}	
			
			private void showNetworkError(){
				if (rotateView != null) {
					rotateView.clearAnimation();
				}
				refreshContainer.setVisibility(View.VISIBLE);
				pullToRefresh.setVisibility(View.GONE);
				refreshContainer.setFocusable(true);
				hintTextView.setText(noNetworkHint);
			}
			
			
			/**
			 * Mutates currentUrl in place, e.g. "/list" with pageIndex 0 becomes "/list?vi=0" and
			 * "/list?a=1" becomes "/list?a=1&vi=0".
			 */
			private void appendVisitIndex(){
				if (!TextUtils.isEmpty(currentUrl)) {
					if (currentUrl.indexOf("?") < 0) {
						currentUrl += "?vi=" + pageIndex;
					} else {
						currentUrl += "&vi=" + pageIndex;
					}
				}
			}
			
			private void loadNews() {
			
				
				// An empty currentUrl, as left after the last page, falls back to the first page.
				if (TextUtils.isEmpty(currentUrl)) {
					currentUrl = baseUrl;
				}
				Log.e("newsUrl", currentUrl);
				appendVisitIndex();
				
				JsonRequest.create(PinterestListActivity.this, currentUrl).execute(new JsonRequest.JsonCallback() {

					@Override
					public void onResult(boolean isCache, JSONObject data) {
						
						// A null response is treated as a failure and shows the retry panel.
						if (data == null) {
							showNetworkError();
							
							return;
						} 
						
						// The title only changes on refresh; a response without a title key throws
						// here and the old title stays.
						if (isRefreshing) {
						    try {
                                String title = data.getString("title");
                                titleView.setText(title);
                            } catch (Exception e) {

                            }
						}
						
						
						// A new adapter replaces the old one so refreshed items are not appended
						// to stale ones.
						if (firstLoad || isRefreshing) {
							firstLoad = false;
							adapter = new NewsAdapter2(PinterestListActivity.this);
							adapter.init();
							listView.setAdapter(adapter);
						}
						
						List<NewsCardInfo> items = null;
						
						// Without an items array nothing is parsed, items stays null and
						// currentUrl keeps its value.
						if (data.optJSONArray("items") != null) {
							
							NewsEntity entity = new Gson().fromJson(data.toString(), NewsEntity.class);
						
							items = entity.items;
							
							// A missing or empty nextPage ends paging in the checks below.
							currentUrl = entity.nextPage;
						}
						
						adapter.addData(items);
						pullToRefresh.setVisibility(View.VISIBLE);
						refreshContainer.setVisibility(View.GONE);
						
						try {
							// An empty page shows the retry panel only if the list holds nothing
							// at all; otherwise it just updates the footer state.
							if (items == null || items.size() == 0) {
								if (adapter.getCount() == 0) {
									showNetworkError();
								} else {										
									
									boolean hasExistData = false;
									
									if (TextUtils.isEmpty(currentUrl)) {
										//没有更多数据了
										pullToRefresh.setHasMoreData(false);
									} else {
										
										hasExistData = true;
										
										//有更多
										pullToRefresh.setHasMoreData(true);
										// When the next page is the first page again, the list
										// jumps back to its top.
										if (currentUrl.equals(baseUrl)) {
											((PLA_ListView)pullToRefresh.getRefreshableView()).setSelection(0);
										}
										
																	
									}
										
									// Both indicators are ended whichever gesture started the
									// load, since the callback does not track it.
									pullToRefresh.onPullDownRefreshComplete();
									pullToRefresh.onPullUpRefreshComplete(hasExistData);
								}
								
							} else {
								
								if (TextUtils.isEmpty(currentUrl)) {
									//没有更多数据了
									
									pullToRefresh.setHasMoreData(false);
								} else {
									//有更多
									
									pullToRefresh.setHasMoreData(true);
									
									if (currentUrl.equals(baseUrl)) {
										
										((PLA_ListView)pullToRefresh.getRefreshableView()).setSelection(0);
									}
									
								}
								
								
								// More data exists exactly when a next-page URL is present.
								boolean hasExistData = !TextUtils.isEmpty(currentUrl);
								
								
								pullToRefresh.onPullDownRefreshComplete();
								pullToRefresh.onPullUpRefreshComplete(hasExistData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					
				});
			}
}
