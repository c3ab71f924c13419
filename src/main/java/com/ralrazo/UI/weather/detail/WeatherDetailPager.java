/*
 * Fragment that shows the weather detail for one day. Its arguments carry a WeatherDetailBean
 * under "bean". On the scroll view's first pre-draw, it shows the bean's content directly; if the
 * bean has no content but does have an act, it requests JSON, takes each item flagged selected and
 * reports its content through OnGetDataListener. Rendering fills the info card, then appends extra
 * bottom views and news cards to the card container. Loading and failure states are just
 * visibility toggles on two overlay views. Scrolling fades the shared date header handed in by the
 * adapter.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.Ctrl.MainScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.card.NewsCardFactory;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.card.NewsCard;
import com.google.gson.Gson;
import com.nd.calendar.net.http.JsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherDetailPager extends Fragment 
{	
	public final static int MSCROLLVIEWHIGHT = 80;
	public final static int MSCROLLVIEWHIGHT2 = 65;
	public final static int MSCREENWIDTH  = 480;
	
	private View mContentView;
	
	private View mLoadingPage;
	private View mFailedPage;
	private ImageView mLoadingImage;
	private Animation mRotateAnim;
	private MainScrollView mScrollView;
	private LinearLayout mCardContainer;
	
	private ImageView mWeatherIcon;
	
	private WeatherDetailInfoCard mWeatherInfoCard;
	
	/**
	 * Replaced in onPreDraw by the argument bean, which may be null, and again by each selected
	 * item parsed from the JSON response.
	 */
	private WeatherDetailBean mDetailBean = new WeatherDetailBean();
	/**
	 * Set by setData before anything is appended. initView runs again whenever the view is
	 * recreated, and this flag stops the cached content view from getting duplicate cards.
	 */
	private boolean mDataShown = false;
	/**
	 * Both fields are assigned by the adapter before the fragment is shown. When _ctx is null,
	 * createNewsCard returns null and no news cards are added.
	 */
	public TextView _tv_date = null;
	public Context _ctx = null;
	public interface OnGetDataListener{
		void saveData(WeatherDetailBean.DetailBean content);
	}
	public OnGetDataListener listener;
	public void setOnGetDataLister(OnGetDataListener getDataListener) {
		listener = getDataListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and returned again when the view is recreated. Cards already
		// added to the container survive, which is why mDataShown exists.
		if(mContentView == null) {
			mContentView = inflater.inflate(R.layout.weather_detail_pager, null);
		}
		return mContentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}
	
	private void initView() {
		mLoadingPage = (View) mContentView.findViewById(R.id.loading_layout);
		mFailedPage = (View) mContentView.findViewById(R.id.failed_layout);
		mLoadingImage = (ImageView) mContentView.findViewById(R.id.iv_loading);
		mRotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.detail_rotate);
		mScrollView = (MainScrollView) mContentView.findViewById(R.id.weather_scroll);
		mCardContainer = (LinearLayout) mContentView.findViewById(R.id.container);
		mWeatherIcon = (ImageView)mContentView.findViewById(R.id.icon_weather);
		// The info card is rebuilt on every initView, but it wraps the same cached views.
		mWeatherInfoCard = new WeatherDetailInfoCard(mContentView.findViewById(R.id.weather_card));
		
		mScrollView.setOnScrollChangeListener(_scroll_listener);
		// Data loading waits for the first pre-draw. The listener removes itself first, so it runs
		// once per initView call.
		mScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
				if(mDataShown)
					return true;
				// 参数中已有内容则直接显示，否则按 act 加载数据
				mDetailBean = (WeatherDetailBean) getArguments().getSerializable("bean");
				if(mDetailBean != null && mDetailBean.content != null) {
					setData();
				} else {
					// When the arguments hold no bean, act is null and the failed page is shown.
					String act = mDetailBean != null ? mDetailBean.act : null;
					// With act null, for example when the arguments hold no bean, nothing can be
					// requested, so the failed page is shown instead of the spinner.
					if(act == null)
						showLoadFailed();
					else {
						showLoadingPage();
						getDataAndShow(act);			
					}
				}
				return true;
			}
		});
	}

	protected void getDataAndShow(String act) {
		// The act string is passed to JsonRequest as the request target. The callback reports
		// success along with the parsed response object.
		JsonRequest.create(getActivity(), act).execute(new JsonRequest.JsonCallback() { 

			@Override
			public void onResult(boolean success, JSONObject object) {
				
				if(success){
					try {
						// Called before parsing, so a parse exception leaves both overlays hidden
						// and the error is only printed.
						closeLoadingPage();
						Gson gson = new Gson();
						JSONArray arrJso = object.getJSONArray("items");
						for(int i = 0; i < arrJso.length(); i++) {
							JSONObject json = arrJso.optJSONObject(i);
							// Every entry with "selected" set is parsed into mDetailBean,
							// rendered, and its content handed to the listener, which caches it in
							// the adapter.
							if(json != null && json.optBoolean("selected")) {
								mDetailBean = gson.fromJson(json.toString(), WeatherDetailBean.class);
								setData();
								if(listener != null) 
									listener.saveData(mDetailBean.content);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					showLoadFailed();
				}
			}
		});
	}

	private void setData() {
		// When content is missing or its string form is empty, the whole page view is hidden.
		if(mDetailBean == null || mDetailBean.content == null || mDetailBean.content.toString().equals("")){
			mContentView.setVisibility(View.GONE);
			return;
		}

		mDataShown = true;
		mWeatherInfoCard.setData(mDetailBean.content);
		
		WeatherDetailBean.DetailBottom bottom = mDetailBean.content.bottom;
		if(bottom != null && bottom.items != null && bottom.items.size() > 0 && !bottom.items.toString().equals("")){
			// The loop starts at 1 because the info card's embedded BottomView already shows item
			// 0.
			for(int i = 1; i < bottom.items.size(); i++) {
				BottomView view = new BottomView(getActivity());
				view.setData(bottom.items.get(i));
				mCardContainer.addView(view.getView());
			}

		}
		
		if(mDetailBean.content.information != null && mDetailBean.content.information.items != null && mDetailBean.content.information.items.size() > 0 && !mDetailBean.content.information.toString().equals("")){
			for(NewsCardInfo info : mDetailBean.content.information.items) {
				// A null card from the factory is skipped.
				NewsCard card = createNewsCard(_ctx, info);
				if(card != null && card.getView() != null)
					mCardContainer.addView(card.getView());
			}
		}	
	}
	
	private NewsCard createNewsCard(Context context, NewsCardInfo itemInfo) {
		// A null context or item gives null, and setData skips that entry.
		if(context == null || itemInfo == null) {
			return null;
		}
		// The card type is chosen by the item's style; the factory may return null, which is
		// passed through unchanged.
		NewsCard card = NewsCardFactory.create(context, itemInfo.style);
		if(card != null) {
			// Every card gets position 0, whatever its place in the list.
			card.setPosition(0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The only spacing between cards is a bottom margin of news_card_spacing pixels.
			params.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.news_card_spacing));
			if(card.getView() != null) {
				card.getView().setLayoutParams(params);
				card.setData(itemInfo);
			}
		}
		return card;
	}
	
	/**
	 * 显示加载页
	 */
	private void showLoadingPage() {
		// If the loading page is already visible, nothing changes, so the rotation is not
		// restarted.
		if(!isLoading()) {
			mLoadingPage.setVisibility(View.VISIBLE);
			mFailedPage.setVisibility(View.GONE);
			mLoadingImage.clearAnimation();
			mLoadingImage.startAnimation(mRotateAnim);
		}
	}
	
	/**
     * 显示加载失败页
     */
    private void showLoadFailed() {
    	mLoadingImage.clearAnimation();
        mLoadingPage.setVisibility(View.GONE);
        mFailedPage.setVisibility(View.VISIBLE);
    }
	
	/**
     * 关闭加载页
     */
    private void closeLoadingPage() {
    	// Acts only while loading is visible, so a failed page already on screen stays up.
    	if(isLoading()) {
    		mLoadingImage.clearAnimation();
    		mLoadingPage.setVisibility(View.GONE);
    		mFailedPage.setVisibility(View.GONE);
    	}
    }
    
    public boolean isLoading() {
        return mLoadingPage.getVisibility() == View.VISIBLE;
    }

	/*
	 * 滚动时根据滚动位置设置_tv_date的透明度
	 */
	MainScrollView.ScrollListener _scroll_listener = new MainScrollView.ScrollListener() {
		
		@Override
		public void onScrollIdle() {
		}

		@Override
		public void onScrolled(int scrollY) {
			try{
				if(_tv_date != null){
					// The date header fades linearly over its own height. With a height of 40 and
					// scrollY 10, f = 0.25 and alpha = 0.75; any scrollY past 40 gives alpha 0. A
					// height of 0 leaves the alpha unchanged.
					if(scrollY > _tv_date.getHeight()){
						_tv_date.setAlpha(0);
					}else{
						if(_tv_date.getHeight() > 0){
							float f = (1.0f * scrollY / _tv_date.getHeight());
							_tv_date.setAlpha(1 - f);
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
}
