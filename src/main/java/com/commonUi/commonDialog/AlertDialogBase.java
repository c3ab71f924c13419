/*
 * Builds a centred alert in code and leaves only the body view to subclasses through createBody.
 * buildViews creates every view and the dialog and must run before any other method. The setters
 * only record texts, listeners and which buttons exist; show() then decides what is visible. Each
 * button click runs the caller's listener first and then closes the dialog when dismissOnClick
 * allows, which subclasses may turn off.
 */
package com.commonUi.commonDialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A centred alert: a title, a body (message or input field) and one or two buttons
 * (negative on the left, positive on the right). A button click runs its listener and closes the
 * dialog, unless noted otherwise by the subclass.
 */
abstract class AlertDialogBase {
	protected final Context context;
	private Dialog dialog;
	private TextView titleView;
	private TextView negativeButton;
	private TextView positiveButton;
	private View buttonDivider;
	/**
	 * These flags, not the button views, decide at show() time which buttons appear, so setters
	 * may be called in any order.
	 */
	private boolean hasNegative;
	private boolean hasPositive;

	AlertDialogBase(Context context) {
		this.context = context;
	}

	/** The view between the title and the buttons. */
	abstract View createBody();

	/** Whether a button click also closes the dialog. */
	boolean dismissOnClick() {
		return true;
	}

	void buildViews() {
		int pad = DialogViews.dp(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundDrawable(DialogViews.panel(context));

		titleView = DialogViews.text(context, "", 18, 0xFF000000);
		titleView.setPadding(pad, pad, pad, 0);
		titleView.setVisibility(View.GONE);
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// createBody runs here, so subclass fields such as the message or input view are set only
		// once buildViews has run.
		View body = createBody();
		LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		bodyLp.setMargins(pad, pad, pad, pad);
		root.addView(body, bodyLp);

		root.addView(DialogViews.divider(context, true));
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		int height = DialogViews.dp(context, 45);
		negativeButton = DialogViews.text(context, "取消", 16, DialogViews.GRAY);
		negativeButton.setVisibility(View.GONE);
		// Both buttons get width 0 and weight 1, so they split the row equally; when one is GONE,
		// the visible one takes the whole row.
		buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, height, 1));
		buttonDivider = DialogViews.divider(context, false);
		buttonDivider.setVisibility(View.GONE);
		buttons.addView(buttonDivider);
		positiveButton = DialogViews.text(context, "确定", 16, DialogViews.BLUE);
		positiveButton.setVisibility(View.GONE);
		buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, height, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// false asks DialogViews for a centred window at 85% of the screen width.
		dialog = DialogViews.dialog(context, root, false);
	}

	void title(String title) {
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	void cancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	void negative(String text, View.OnClickListener listener) {
		hasNegative = true;
		setButton(negativeButton, text, listener);
	}

	void positive(String text, View.OnClickListener listener) {
		hasPositive = true;
		setButton(positiveButton, text, listener);
	}

	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		// An empty or null text keeps the default label, "取消" or "确定".
		if (!TextUtils.isEmpty(text)) {
			button.setText(text);
		}
		// Setting a button again replaces its click handler, so only the last listener runs.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// The caller's listener has already run by now, so it can still read views such as
				// an input field before the dialog closes.
				if (dismissOnClick()) {
					dialog.dismiss();
				}
			}
		});
	}

	TextView positiveButtonView() {
		return positiveButton;
	}

	public void show() {
		// Without any button set, a single "确定" closes the dialog.
		if (!hasNegative && !hasPositive) {
			// This positive button has no listener, so a click only closes the dialog while
			// dismissOnClick is true.
			positive(null, null);
		}
		negativeButton.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
		positiveButton.setVisibility(hasPositive ? View.VISIBLE : View.GONE);
		// The vertical divider shows only between two visible buttons.
		buttonDivider.setVisibility(hasNegative && hasPositive ? View.VISIBLE : View.GONE);
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
