/*
 * Builds a bottom sheet whose rows come from a list filled by item(); the subclasses only
 * translate their own enums and listeners into a color and an ItemAction. buildViews must run
 * before title, cancelable, the cancel setters and show(), which use the views and dialog it
 * creates. The row views are rebuilt from the list on every show().
 */
package com.commonUi.commonDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet at the bottom of the screen: an optional title, a list of text items and a cancel
 * button below them. Tapping an item closes the sheet and reports the item's number
 * (firstIndex for the first item added).
 */
abstract class SheetDialogBase {
	interface ItemAction {
		void run(int which);
	}

	private static class Item {
		final String text;
		/**
		 * The color holds a final ARGB text color already chosen by color(), not a style name.
		 */
		final int color;
		final ItemAction action;

		Item(String text, int color, ItemAction action) {
			this.text = text;
			this.color = color;
			this.action = action;
		}
	}

	protected final Context context;
	/**
	 * firstIndex is added to each row's 0-based position to give the number sent to its action.
	 */
	private final int firstIndex;
	private final List<Item> items = new ArrayList<Item>();
	private Dialog dialog;
	private TextView titleView;
	private LinearLayout itemLayout;

	SheetDialogBase(Context context, int firstIndex) {
		this.context = context;
		this.firstIndex = firstIndex;
	}

	void buildViews() {
		int pad = DialogViews.dp(context, 8);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundDrawable(DialogViews.panel(context));
		titleView = DialogViews.text(context, "", 13, DialogViews.GRAY);
		titleView.setMinHeight(DialogViews.dp(context, 45));
		titleView.setVisibility(View.GONE);
		panel.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The ScrollView lets a list taller than the screen scroll, while the cancel button stays
		// below it.
		ScrollView scroll = new ScrollView(context);
		itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(itemLayout);
		panel.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView cancel = DialogViews.text(context, "取消", 18, DialogViews.BLUE);
		cancel.setBackgroundDrawable(DialogViews.panel(context));
		cancel.setMinHeight(DialogViews.dp(context, 45));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel(), unlike the dismiss() used for rows, also fires the listener set
				// through onCancel.
				dialog.cancel();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad;
		root.addView(cancel, lp);

		dialog = DialogViews.dialog(context, root, true);
	}

	void title(String title) {
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	void cancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	void canceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
	}

	void onCancel(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
	}

	void item(String text, int color, ItemAction action) {
		// Only appends to the list; rows appear at the next show(), and equal texts give separate
		// rows.
		items.add(new Item(text, color, action));
	}

	public void show() {
		// Clearing first lets a second show() include newly added items without doubling the
		// earlier rows.
		itemLayout.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			final Item item = items.get(i);
			// For example, with firstIndex 1 the third item added reports 3.
			final int which = i + firstIndex;
			// A divider goes before every row but the first, and also before the first when a
			// title is shown; the title's visibility is read here, so set the title before show().
			if (i > 0 || titleView.getVisibility() == View.VISIBLE) {
				itemLayout.addView(DialogViews.divider(context, true));
			}
			TextView tv = DialogViews.text(context, item.text, 18, item.color);
			tv.setMinHeight(DialogViews.dp(context, 45));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet closes before the action runs, so the action may open another
					// dialog.
					dialog.dismiss();
					if (item.action != null) {
						item.action.run(which);
					}
				}
			});
			itemLayout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		dialog.show();
	}

	static int color(String name) {
		// Only "Red" and "Gray" are matched; null, "Blue" and any other name give blue.
		if ("Red".equals(name)) {
			return DialogViews.RED;
		}
		if ("Gray".equals(name)) {
			return DialogViews.GRAY;
		}
		return DialogViews.BLUE;
	}
}
