/*
 * Builds the whole browser screen in code: a 48dp title bar, a FrameLayout holding the WebView
 * that takes all remaining height, and a 48dp toolbar of four equal slots. Back, forward and
 * refresh each get an active icon stacked over a faded copy, so hiding the active one shows the
 * disabled look; share has no faded copy. The view only exposes its parts through getters, and
 * enabling, hiding and click handling are left to whoever holds it.
 */
package com.jalrarel.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 落地页浏览器界面:标题栏、网页区域和底部的后退/前进/刷新/分享工具栏。
 * 每个导航按钮与它的不可用图标叠放在同一位置
 */
public class BrowserView extends LinearLayout {

	private final TextView titleView;
	private final FrameLayout webLayout;
	private final WebView webView;
	private final ImageView backButton, forwardButton, refreshButton, shareButton;
	private final ImageView backDisabledIcon, forwardDisabledIcon, refreshDisabledIcon;

	public BrowserView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		// The bar has a fixed 48dp height, and the title is single-line, so long titles never make
		// the bar taller.
		addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		webLayout = new FrameLayout(context);
		webView = new WebView(context);
		webLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// A height of 0 with weight 1 lets the web area take whatever space the two fixed bars
		// leave.
		addView(webLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout toolbar = new LinearLayout(context);
		toolbar.setOrientation(HORIZONTAL);
		toolbar.setBackgroundColor(Color.parseColor("#f5f5f5"));
		addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		backButton = icon(android.R.drawable.ic_media_previous, true);
		backDisabledIcon = icon(android.R.drawable.ic_media_previous, false);
		addSlot(toolbar, backButton, backDisabledIcon);

		forwardButton = icon(android.R.drawable.ic_media_next, true);
		forwardDisabledIcon = icon(android.R.drawable.ic_media_next, false);
		addSlot(toolbar, forwardButton, forwardDisabledIcon);

		refreshButton = icon(android.R.drawable.ic_menu_rotate, true);
		refreshDisabledIcon = icon(android.R.drawable.ic_menu_rotate, false);
		addSlot(toolbar, refreshButton, refreshDisabledIcon);

		shareButton = icon(android.R.drawable.ic_menu_share, true);
		addSlot(toolbar, shareButton, null);
	}

	private ImageView icon(int res, boolean enabled) {
		ImageView view = new ImageView(getContext());
		view.setImageResource(res);
		view.setScaleType(ImageView.ScaleType.CENTER);
		// Disabled copies use the same drawable, drawn at 30% opacity.
		if (!enabled) {
			view.setAlpha(0.3f);
		}
		return view;
	}

	private void addSlot(LinearLayout toolbar, View button, View disabledIcon) {
		FrameLayout slot = new FrameLayout(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The disabled icon is added first so it lies underneath, because FrameLayout draws later
		// children on top.
		if (disabledIcon != null) {
			slot.addView(disabledIcon, lp);
		}
		slot.addView(button, new FrameLayout.LayoutParams(lp));
		// Width 0 with weight 1 gives each slot an equal share of the toolbar width.
		toolbar.addView(slot, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	private int dp(int value) {
		// Converts dp to pixels for the current screen density, truncating the result; for
		// example, 48dp at density 2.0 is 96 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public WebView getWebView() {
		return webView;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public ImageView getBackButton() {
		return backButton;
	}

	public ImageView getForwardButton() {
		return forwardButton;
	}

	public ImageView getRefreshButton() {
		return refreshButton;
	}

	public ImageView getBackDisabledIcon() {
		return backDisabledIcon;
	}

	public ImageView getForwardDisabledIcon() {
		return forwardDisabledIcon;
	}

	public ImageView getRefreshDisabledIcon() {
		return refreshDisabledIcon;
	}

	public ImageView getShareButton() {
		return shareButton;
	}

	public FrameLayout getWebLayout() {
		return webLayout;
	}
}
