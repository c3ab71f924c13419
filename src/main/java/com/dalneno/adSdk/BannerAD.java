/*
 * Shows a banner ad inside a view group supplied by the caller. The constructor checks permission
 * and network, resets load state, inflates the banner layout and registers the platform handlers.
 * It then requests the ad configuration, sized to the root view, and passes a successful result to
 * the inherited onAdConfigRequestSuccess. loadAd hands an item to the first platform that accepts
 * it. That platform's callbacks go through tempAdListener, which forwards them to the user
 * listener, tries the next queued item on failure and, once the ad is presented, polls visibility
 * to report the show.
 */
package com.dalneno.adSdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalneno.adSdk.request.AdRequest;
import com.dalneno.adSdk.request.RequestManager;
import com.dalneno.adSdk.request.RequestResult;
import com.dalneno.felinksdk.R;
import com.google.gson.Gson;

public class BannerAD extends BaseAD {
	
	/**
	 * Inflated with adRootView as its layout parent but not attached to it; loadAd passes both
	 * views to the chosen platform.
	 */
	private ViewGroup adView;
	
	private boolean hasReportVisible = false;
	
	/**
	 * 检查广告是否可见,如果可见,就上报广告
	 */
	protected Handler reportVisibleCheckHandler = new Handler() {
		
		public void dispatchMessage(android.os.Message msg) {
			
			// The show counts only above 80% visible height in integer maths. For a 200 px root,
			// 170 px on screen gives 170*100/200 = 85 and is reported, while 160 px gives exactly
			// 80 and is not.
			if (adRootView.isShown()) {
				Rect bound = new Rect();
				if (adRootView.getLocalVisibleRect(bound)
						&& bound.height() > 0
						&& bound.height() * 100 / adRootView.getHeight() > 80) {
					
					currentPlatformAdProcessor.reportOnShow(adRootView.getContext(), currentPlatformAdProcessor.getAdShowUrls(currentDataItem));
					
					hasReportVisible = false;
					return;
				}
				
			} 
			
			// If the view is not visible enough, the check reposts itself every 500 ms until a
			// report is made or onDestroy removes the message.
			if (!hasReportVisible) {
				Message message = reportVisibleCheckHandler.obtainMessage(0);
				reportVisibleCheckHandler.sendMessageDelayed(message, 500);
			} 
			
		
		}
	}; 
	
	private Object currentDataItem;
	
	private ViewGroup adRootView;
	
	private Activity context;
	
	private AdPlatform currentPlatformAdProcessor;
	
	/**
	 * 代理类监听回调,监听回调失败后,判断是否有广告数据队列,如果有就开启下一个尝试
	 */
	private AdListener tempAdListener = new AdListener() {
		
		@Override
		public void onAdPresent() {
			// Cancels the pending load-timeout message first. The visibility poll is cleared
			// before it is re-posted, so only one poll chain runs.
			loadAdTimeoutHandler.removeMessages(0);
			userAdListener.onAdPresent();
			
			//开始监听广告是否显示超过80%
			reportVisibleCheckHandler.removeMessages(0);
			Message message = reportVisibleCheckHandler.obtainMessage(0);
			reportVisibleCheckHandler.sendMessageDelayed(message, 500);
			
			
		}
		
		@Override
		public void onAdDismissed() {
			userAdListener.onAdDismissed();
		}
		
		@Override
		public boolean onDalnenoAdClickCallBack(String keyWord, Object extra) {
			return userAdListener.onDalnenoAdClickCallBack(keyWord, extra);
		}
		
		
		@Override
		public void onAdFailed(String message) {
			//数据加载超时
			if (loadAdTimeout) {
				// After a timeout no other queued item is tried; the failure goes straight to the
				// user.
				userAdListener.onAdFailed(message);
			} else {
				//加载失败后,尝试加载队列中的下一个广告
				while (adQueue.size() != 0) {
					// Polls queued items one at a time; an item that no platform accepts is
					// dropped and the next one is tried.
					if (BannerAD.this.loadAd(adQueue.poll())) {
						//如果加载成功,就跳出循环,不然继续加载
						break;
					}
				}
			}
		}
		
		@Override
		public void onAdClick() {
			userAdListener.onAdClick();
		}
	};
	
	public BannerAD(Activity context,
			AdListener adListener, ViewGroup adRootView, String adCode) {
		// All setup, including the config request, runs only when both checks pass.
		if (processPermission(context, adListener) && checkNetwork(context, adListener)) {
			this.context = context;
			this.adRootView = adRootView;
			this.userAdListener = adListener;
			init(context);
			RequestManager.getInstance().init(context);
			AdRequest request = new AdRequest();
			// Before layout the root view reports a size of 0, so a default request size of 600 x
			// 300 is used whenever either dimension is zero.
			int bannerAdWidth = adRootView.getWidth();
			int bannerAdHeight = adRootView.getHeight();
			if (bannerAdWidth == 0 || bannerAdHeight == 0) {
				bannerAdWidth = 600;
				bannerAdHeight = 300;
			}
			request.requestAd(context, new AdRequest.OnGetAdListener() {
				
				@Override
				public void onGetAd(boolean success, String message,
						RequestResult adConfig) {
					// A successful response with a null item list is still passed to the user as a
					// failed config request.
					if (success && adConfig.itemsList != null) {
						BannerAD.this.adConfig = adConfig;
						
						onAdConfigRequestSuccess();
						
						 Log.e("xxx", new Gson().toJson(adConfig));
					} else {
						userAdListener.onAdFailed("request ad config fail");
					}
				}
			}, 0, adCode, bannerAdWidth, bannerAdHeight);
		}
	}

	/**
	 * 初始化对象属性
	 * 
	 * @param adActivity
	 *            广告显示的Activity
	 */
	private void init(Context adActivity) {
		// Resets timing and timeout state, so each instance starts its own load window.
		adLoadStartTime = System.currentTimeMillis();
		loadAdTimeout = false;
		//初始配置信息为null
		adConfig = null;
		//加载广告布局
		adView = (ViewGroup)LayoutInflater.from(adActivity).inflate(R.layout.banner_ad_layout, adRootView, false);
		//初始化平台广告获取器
		adPlatforms.add(new DalnenoAdPlatform());
		adPlatforms.add(new PartnerAdPlatform());
		adPlatforms.add(new NetworkAdPlatform());
		adPlatforms.add(new ChannelAdPlatform());
	}

	/**
	 * 当activity,fragment,view等的onDestroy执行的时候调用
	 */
	public void onDestroy() {
		// Stops the pending visibility checks before the active platform releases its resources.
		reportVisibleCheckHandler.removeMessages(0);
		if (currentPlatformAdProcessor != null) {
			currentPlatformAdProcessor.onDestroy();
		}
	}
	
	protected void processOnShow() {
	}
	
	/**
	 * 加载广告
	 * 
	 * @param dataItem
	 *            当前广告数据
	 * @return 是否加载成功
	 */
	@Override
	protected boolean loadAd(Object dataItem) {
		// Platforms are tried in the order init added them, and the first whose isThisTypeAd
		// accepts the item wins. Returns false when none accepts it or the list is empty.
		if (adPlatforms != null && adPlatforms.size() > 0) {

			for (AdPlatform platform : adPlatforms) {
				if (platform.isThisTypeAd(dataItem)) {
					currentPlatformAdProcessor = platform;
					platform.showBannerAd(context, dataItem, adRootView,
							adView, tempAdListener);
					// Kept so the visibility check can fetch this item's show URLs from the
					// current platform.
					this.currentDataItem = dataItem;
					return true;
				}
			}

		}
		return false;
	}
}
