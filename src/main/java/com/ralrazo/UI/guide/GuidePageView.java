/*
 * Builds a guide pager in code. getGuideView lazily creates a ViewPager with one page per PAGES
 * entry, each page colored from COLORS at the same index. Every page has a skip label that calls
 * the action listener; the last page also gets the optional download checkbox and a start button
 * that calls the finish listener with true. setAppItem may run before or after the pager exists,
 * because a data change forces pages to be rebuilt. release drops the pager, so the next
 * getGuideView builds a fresh one.
 */
package com.ralrazo.UI.guide;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.GuideAppItems;

/**
 * 新版本引导页：几页说明，最后一页"立即体验"（有推荐应用时带一个"同时下载"的勾选框）；每页都可"跳过"。
 */
public class GuidePageView {

	public interface GuideFinishListener {
		void onFinish(boolean isFinished);
	}

	public interface GuideActionListener {
		void onAction();
	}

	static final String[] PAGES = {"天气、黄历、万年历\n一个应用全都有", "实景看天气\n身边的天气一眼就知道", "每日运程\n宜忌吉时随时查"};
	/**
	 * Must have at least as many entries as PAGES, since createPage indexes both arrays by
	 * position.
	 */
	static final int[] COLORS = {0xff3a8ee6, 0xff35b58f, 0xffe6913a};

	/** 0：普通引导页 */
	public int guideType = 0;
	/**
	 * A single shared view that createPage moves onto whichever last page is being built.
	 */
	public CheckBox downloadCheckBox;

	private final Context context;
	private ViewPager pager;
	private Button startButton;
	private GuideFinishListener finishListener;
	private GuideActionListener actionListener;

	public GuidePageView(Context context) {
		this.context = context;
	}

	public View getGuideView() {
		if (pager == null) {
			pager = new ViewPager(context);
			pager.setAdapter(new PagerAdapter() {
				@Override
				public int getCount() {
					return PAGES.length;
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					View page = createPage(position);
					container.addView(page);
					return page;
				}

				@Override
				public int getItemPosition(Object object) {
					// POSITION_NONE makes every page be recreated on notifyDataSetChanged, so a
					// checkbox set later reaches the last page.
					return POSITION_NONE;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View) object);
				}
			});
		}
		return pager;
	}

	private View createPage(int position) {
		FrameLayout page = new FrameLayout(context);
		page.setBackgroundColor(COLORS[position]);
		TextView text = new TextView(context);
		text.setText(PAGES[position]);
		text.setTextColor(Color.WHITE);
		text.setTextSize(22);
		text.setGravity(Gravity.CENTER);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		page.addView(text, new FrameLayout.LayoutParams(-1, -1));

		TextView skip = new TextView(context);
		skip.setText("跳过");
		skip.setTextColor(Color.WHITE);
		skip.setPadding(30, 30, 30, 30);
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onAction();
				}
			}
		});
		page.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));

		if (position == PAGES.length - 1) {
			LinearLayout bottom = new LinearLayout(context);
			bottom.setOrientation(LinearLayout.VERTICAL);
			bottom.setGravity(Gravity.CENTER_HORIZONTAL);
			if (downloadCheckBox != null) {
				// A view may have only one parent. When the last page is rebuilt, the checkbox is
				// detached from the old page before being added, since addView would throw
				// otherwise.
				if (downloadCheckBox.getParent() != null) {
					((ViewGroup) downloadCheckBox.getParent()).removeView(downloadCheckBox);
				}
				bottom.addView(downloadCheckBox);
			}
			startButton = new Button(context);
			startButton.setText("立即体验");
			startButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (finishListener != null) {
						finishListener.onFinish(true);
					}
				}
			});
			bottom.addView(startButton);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
			lp.bottomMargin = 120;
			page.addView(bottom, lp);
		}
		return page;
	}

	public void setFinishListener(GuideFinishListener listener) {
		finishListener = listener;
	}

	public void setActionListener(GuideActionListener listener) {
		actionListener = listener;
	}

	/** 推荐应用：有时在最后一页加"同时下载"勾选框（默认勾上） */
	public void setAppItem(GuideAppItems.AppItem item) {
		if (item == null) {
			// Null clears the field, but a checkbox already on a page stays there until that page
			// is rebuilt.
			downloadCheckBox = null;
			return;
		}
		downloadCheckBox = new CheckBox(context);
		downloadCheckBox.setText("同时下载 " + item.title);
		downloadCheckBox.setTextColor(Color.WHITE);
		downloadCheckBox.setChecked(true);
		// Before getGuideView runs there is no pager yet, and createPage picks up the checkbox
		// when the pages are first made.
		if (pager != null && pager.getAdapter() != null) {
			pager.getAdapter().notifyDataSetChanged();
		}
	}

	public void release() {
		pager = null;
		startButton = null;
	}
}
