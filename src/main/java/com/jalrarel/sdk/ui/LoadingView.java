/*
 * White full-screen panel with two centred layers stacked in one FrameLayout. The first is a
 * progress spinner with a message, visible at start; the second is an invisible failure layer with
 * a message and retry and close buttons. Nothing here switches between them: callers do that
 * through getProgressLayout and getContentLayout, and wire the buttons themselves.
 */
package com.jalrarel.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 调起京东App时的加载页:加载中显示进度,失败时显示重试与关闭
 */
public class LoadingView extends FrameLayout {

	private final LinearLayout progressLayout;
	private final LinearLayout contentLayout;
	private final Button retryButton;
	private final Button closeButton;

	public LoadingView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		LayoutParams center = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		progressLayout = new LinearLayout(context);
		progressLayout.setOrientation(LinearLayout.VERTICAL);
		progressLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		progressLayout.addView(new ProgressBar(context));
		progressLayout.addView(text(context, "正在打开京东..."));
		addView(progressLayout, center);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// It starts INVISIBLE, so only the progress layer shows until a caller switches the
		// layers.
		contentLayout.setVisibility(View.INVISIBLE);
		contentLayout.addView(text(context, "打开京东失败"));
		retryButton = new Button(context);
		retryButton.setText("重试");
		contentLayout.addView(retryButton);
		closeButton = new Button(context);
		closeButton.setText("关闭");
		contentLayout.addView(closeButton);
		// A copy of center is used so the two children do not share one LayoutParams object.
		addView(contentLayout, new LayoutParams(center));
	}

	private static TextView text(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.DKGRAY);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// The padding is 16 raw pixels, not dp, unlike the text size, which is set in sp.
		view.setPadding(0, 16, 0, 16);
		return view;
	}

	public Button getCloseButton() {
		return closeButton;
	}

	public Button getRetryButton() {
		return retryButton;
	}

	public LinearLayout getProgressLayout() {
		return progressLayout;
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}
}
