/*
 * Adapts SheetDialogBase to its own color enum and listener type: each added item turns the enum
 * into a text color by its name and the listener into an ItemAction. init() must run before the
 * setters and show(), because they work on the dialog that buildViews creates.
 */
package com.commonUi.commonDialog;

import android.content.Context;

/**
 * Bottom sheet of actions (the same sheet as ActionSheetDialog, with ItemColor and
 * ItemClickListener). Items are numbered from 1 in the order they are added.
 */
public class ActionDialog extends SheetDialogBase {

	public enum ItemColor {
		Blue, Gray, Red
	}

	public interface ItemClickListener {
		void onItemClick(int which);
	}

	public ActionDialog(Context context) {
		super(context, 1);
	}

	public ActionDialog init() {
		buildViews();
		return this;
	}

	public ActionDialog setCancelable(boolean cancelable) {
		cancelable(cancelable);
		return this;
	}

	public ActionDialog setCanceledOnTouchOutside(boolean cancel) {
		canceledOnTouchOutside(cancel);
		return this;
	}

	public ActionDialog addItem(String text, ItemColor color, final ItemClickListener listener) {
		// A null color falls back to blue through color(); a null listener adds a row whose tap
		// only closes the sheet.
		item(text, color(color == null ? null : color.name()), listener == null ? null : new ItemAction() {
			@Override
			public void run(int which) {
				listener.onItemClick(which);
			}
		});
		return this;
	}
}
