/*
 * Adapts SheetDialogBase to the Style enum and Listener interface; builder() creates the views and
 * must come before the setters and show(). Each added item maps its style name to a text color and
 * wraps the listener so it receives the item's number.
 */
package com.commonUi.commonDialog;

import android.content.Context;

/**
 * Bottom sheet of choices (the same sheet as ActionSheetDialog, with Style and Listener).
 * Items are numbered from 1 in the order they are added.
 */
public class ActionSheet extends SheetDialogBase {

	public enum Style {
		Blue, Gray, Red
	}

	public interface Listener {
		void onItemClick(int which);
	}

	public ActionSheet(Context context) {
		super(context, 1);
	}

	public ActionSheet builder() {
		buildViews();
		return this;
	}

	public ActionSheet setCancelable(boolean cancelable) {
		cancelable(cancelable);
		return this;
	}

	public ActionSheet setCanceledOnTouchOutside(boolean cancel) {
		canceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheet addSheetItem(String text, Style style, final Listener listener) {
		// A null style gives blue text; a null listener gives a row that only closes the sheet
		// when tapped.
		item(text, color(style == null ? null : style.name()), listener == null ? null : new ItemAction() {
			@Override
			public void run(int which) {
				listener.onItemClick(which);
			}
		});
		return this;
	}
}
