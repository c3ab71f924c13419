/*
 * Shows an ad place's items as an auto-advancing, endlessly swipeable banner and handles its close
 * and click actions. The constructor inflates the layout, wires the close button and creates a
 * handler that moves the pager one page every AD_SWITCH_INTERVAL_MS. bindAdPlaceInfo must run
 * before anything shows, since it installs the AdPagerAdapter and the page listener. For two or
 * more items the adapter reports a huge page count and maps each pager position back to an item by
 * modulo, reusing item views from a small cache. Attaching to and detaching from the window starts
 * and stops the timer.
 */
package com.ralrazo.UI.AD;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.Ctrl.BannerViewPager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.view.gesture.helper.ImageResultHelper;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.util.DensityUtils;

public class AdBannerView implements View.OnClickListener, AdView {

	/**
	 * Delay between automatic page advances; used both when the timer starts and when each tick
	 * re-posts itself.
	 */
	private static int AD_SWITCH_INTERVAL_MS = 3500;

	private Context context;
	private AdBannerListener listener;
	View rootView;
	private AdPlaceInfo adPlaceInfo;
	private AdPagerAdapter pagerAdapter;
	private View[] pageViews = new View[3];
	/**
	 * Item views keyed by item index modulo the array length. bindAdPlaceInfo replaces the array
	 * with max(3, item count) empty slots, so views from an earlier binding are not reused.
	 */
	private AdItemView[] itemViewCache = new AdItemView[3];
	private BannerViewPager viewPager;
	private int bannerHeight = 0;
	private Handler autoScrollHandler;

	private View closeButton;
	private LinearLayout dotLayout;
	private boolean showDots = false;
	private AdView.AdBannerCallbackItem callback;
	private boolean isPageScrolling = false;
	private int openFrom;

	/**
	 * initViews has to run first: bindCloseButton needs closeButton, and createAutoScrollHandler
	 * registers its listener on rootView.
	 */
	public AdBannerView(Context context, AdView.AdBannerCallbackItem callback) {
		this.context = context;
		this.callback = callback;
		initViews();
		bindCloseButton();
		createAutoScrollHandler();
	}

	private void createAutoScrollHandler() {
		// The no-argument Handler binds to the looper of the thread running the constructor, so
		// ticks and page changes run on that thread. Message 0 is the only timer message; removing
		// it before each send keeps at most one tick pending.
		autoScrollHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (viewPager != null) {
					// 没有可切换的页面时停止自动滚动
					if (null == pagerAdapter || adPlaceInfo.adItemList.size() <= 1) {
						return;
					}
					// Always moves forward. Because the count is huge the pager does not reach an
					// end; for example, page 7 of three items shows item 7 % 3 = 1.
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				}
				autoScrollHandler.removeMessages(0);
				autoScrollHandler.sendEmptyMessageDelayed(0, AD_SWITCH_INTERVAL_MS);
			}
		};
		// A banner that is not VISIBLE when attached does not start the timer. Detaching always
		// cancels the pending tick, so pages do not change off screen.
		rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (null != pagerAdapter && rootView.getVisibility() == View.VISIBLE) {
					autoScrollHandler.removeMessages(0);
					autoScrollHandler.sendEmptyMessageDelayed(0, AD_SWITCH_INTERVAL_MS);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				autoScrollHandler.removeMessages(0);
			}
		});
	}

	private void bindCloseButton() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the current time as the place's closeTime and persists it, then hides the
				// banner and stops the timer before telling the listener. This reads adPlaceInfo,
				// so it relies on bindAdPlaceInfo having run.
				adPlaceInfo.closeTime = System.currentTimeMillis();
				CalendarController.getInstance(context).getAdManager().saveAdPlaceInfo(adPlaceInfo);
				rootView.setVisibility(View.GONE);
				autoScrollHandler.removeMessages(0);
				if (null != listener) {
					listener.onClose();
				}
			}
		});
	}

	private void initViews() {
		rootView = LayoutInflater.from(context).inflate(R.layout.main_ad_layout, null, false);
		dotLayout = (LinearLayout) rootView.findViewById(R.id.dot_layout);
		closeButton = rootView.findViewById(R.id.close_btn);
		viewPager = (BannerViewPager) rootView.findViewById(R.id.ad_info_pager);
	}

	/**
	 * 设置布局的View高
	 */
	public void setBannerHeight(int width, int height) {
		// width is not used. height goes straight onto the pager's layout params, which are cast
		// to RelativeLayout.LayoutParams, so the pager's parent in main_ad_layout must be a
		// RelativeLayout.
		this.bannerHeight = height;
		ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
		RelativeLayout.LayoutParams RLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
		RLayoutParams.height = this.bannerHeight;
		viewPager.setLayoutParams(RLayoutParams);
		// -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT; in that case the pager is also
		// flagged through its matchParent field.
		if (-1 == height) {
			viewPager.matchParent = true;
		}

	}

	/**
	 * 绑定数据
	 * @param adPlaceInfo
	 */
	public void bindAdPlaceInfo(AdPlaceInfo adPlaceInfo) {
		// Clearing the adapter first lets the pager tear down the previous binding's pages before
		// the cache array is replaced.
		viewPager.setAdapter(null);
		this.adPlaceInfo = adPlaceInfo;
		// At least three slots, or one per item when there are more; five items give five slots,
		// and two items give three.
		itemViewCache = new AdItemView[Math.max(3, adPlaceInfo.adItemList.size())];
		pagerAdapter = new AdPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// The close button shows only for a positive expireln; zero or a negative value hides it.
		if (this.adPlaceInfo.expireln > 0 ) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// True from the start of a drag until the pager is idle again; the settling state
				// leaves it unchanged.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					isPageScrolling = true;
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					isPageScrolling = false;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (showDots) {
					// Dots are indexed by item, so the pager position is reduced by the item
					// count; position 10 with four items selects dot 2.
					position = position % (adPlaceInfo.adItemList.size());
					for (int i = 0; i < dotLayout.getChildCount(); ++i) {
						ImageView view = (ImageView) dotLayout.getChildAt(i);
						if (i == position) {
							view.setImageResource(R.drawable.page_dot_selected);
						} else {
							view.setImageResource(R.drawable.page_dot_normal);
						}
					}
				}
			}
		});

		if (showDots) {
			createDots();
		} else {
			dotLayout.setVisibility(View.INVISIBLE);
		}

		// Rebinding restarts the timer instead of adding a second one; a banner not yet shown
		// starts it once attached.
		autoScrollHandler.removeMessages(0);
		if (rootView.isAttachedToWindow())
			autoScrollHandler.sendEmptyMessageDelayed(0, AD_SWITCH_INTERVAL_MS);
	}

	/**
	 * 滚动点
	 */
	private void createDots() {
		int count = adPlaceInfo.adItemList.size();
		// With one item or none the dot layout is hidden. The loop below still builds that many
		// dots.
		if (count <= 1) {
			dotLayout.setVisibility(View.INVISIBLE);
		}
		dotLayout.removeAllViews();
		// Each dot is 10 dp square with a 3 dp left margin, converted to pixels. Dot 0 starts
		// selected to match the first page.
		for (int i = 0; i < count; ++i) {
			ImageView view = new ImageView(context);
			LinearLayout.LayoutParams params =
					new LinearLayout.LayoutParams(DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F));
			params.leftMargin = DensityUtils.dp2px(3.0F);
			dotLayout.addView(view, params);
			if (i == 0) {
				view.setImageResource(R.drawable.page_dot_selected);
			} else {
				view.setImageResource(R.drawable.page_dot_normal);
			}
		}
	}

	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setListener(AdBannerListener listener) {
		this.listener = listener;
	}

	@Override
	public void setOpenFrom(int openFrom) {
		this.openFrom = openFrom;
	}


	/**
	 * 自定义ViewPager的View适配器
	 */
	public class AdPagerAdapter extends PagerAdapter
			implements AdItemView.AdItemViewListener {

		@Override
		public int getCount() {
			if (adPlaceInfo == null) {
				return 0;
			}
			// Zero or one item gives the plain count, so the pager cannot scroll. Two or more
			// report Integer.MAX_VALUE so that swiping and the timer can keep advancing, with
			// positions mapped to items by modulo.
			return (adPlaceInfo.adItemList.size() <= 1) ? adPlaceInfo.adItemList.size()
					: Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The list is non-empty whenever this runs, because an empty list gives a count of
			// zero; otherwise this modulo would divide by zero.
			position %= adPlaceInfo.adItemList.size();
			// Views are cached in one slot per item when there are more than three items, otherwise
			// in three slots keyed by item index modulo 3. For example, item 4 of 5 uses slot 4.
			AdItemView adItemView = itemViewCache[position % itemViewCache.length];
			// An empty slot gets a new view that reports clicks back to this adapter. A view
			// already in its slot is rebound to the current style and item.
			if (null == adItemView) {
				adItemView = new AdItemView(context);
				adItemView.setListener(this);
				itemViewCache[position % itemViewCache.length] = adItemView;
			}

			AdItem adItem = adPlaceInfo.adItemList.get(position);
			adItemView.setStyle(adPlaceInfo.style);
			// setData receives the item index after the modulo, not the pager position.
			adItemView.setData(adItem, position);
			// 是否绑定的条件，防止多个相同的View同时绑定到一个父View上面出现异常
			if (null == adItemView.getView().getParent()) {
				container.addView(adItemView.getView());
			}
			return adItemView.getView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Emptying the slot before removing the view makes the next instantiateItem for that
			// item build a fresh view.
			position %= adPlaceInfo.adItemList.size();
			AdItemView adItemView = itemViewCache[position % itemViewCache.length];
			itemViewCache[position % itemViewCache.length] = null;

			if (null != adItemView && null != adItemView.getView()) {
				container.removeView(adItemView.getView());
			}

		}


		@Override
		public void onItemClick(int position) {

			// position is used directly as an index into adItemList. An empty list does nothing
			// and sends no callback.
			if (adPlaceInfo.adItemList.size() > 0) {
				AdItem adItem = adPlaceInfo.adItemList.get(position);

				// src 1 logs an analytics event named by place id and item title. src 2 submits a
				// click report once per item. Any other src reports nothing, and every path that
				// doesn't return early still notifies the callback.
				switch (adPlaceInfo.src) {
					case 1:
						Analytics.submitEvent(context, 460006,
								adPlaceInfo.placeId + "_" + adItem.title);
						break;
					case 2:
						// isClick is set before the report goes out, so later clicks on the same
						// item return here without reporting or calling the callback.
						if (adItem.isClick) {
							return;
						}
						// 模拟一个Item
						AdPlaceInfo plAdPlaceInfo = new AdPlaceInfo();
						// The click report takes a list, so the item is wrapped in a new place
						// that holds only it.
						plAdPlaceInfo.adItemList.add(adItem);
						adItem.isClick = true;
						if (plAdPlaceInfo.adItemList != null && plAdPlaceInfo.adItemList.size() > 0) {
							// openFrom 1, 2 and 3 select event codes 490102, 490202 and 490302;
							// any other value submits nothing.
							if (openFrom == 1) {
								ImageResultHelper.submitAdClick(context.getApplicationContext(),
										plAdPlaceInfo.adItemList, 2, 490102);
							} else if (openFrom == 2) {
								ImageResultHelper.submitAdClick(context.getApplicationContext(),
										plAdPlaceInfo.adItemList, 2, 490202);
							} else if (openFrom == 3) {
								ImageResultHelper.submitAdClick(context.getApplicationContext(),
										plAdPlaceInfo.adItemList, 2, 490302);
							}
						}
						break;
				}
				if(null!=callback){
					callback.onAdClick();
				}
			}
		}
	}


}
