/*
 * Adapts SheetDialogBase to the SheetItemColor enum and OnSheetItemClickListener, and adds a title
 * and a cancel listener. builder() builds the views and must be called before any setter, since
 * the setters write to the dialog and title view it creates.
 */
package com.commonUi.commonDialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Bottom sheet of choices. Items are numbered from 1 in the order they are added.
 */
public class ActionSheetDialog extends SheetDialogBase {

	public enum SheetItemColor {
		Blue, Gray, Red
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public ActionSheetDialog(Context context) {
		super(context, 1);
	}

	public ActionSheetDialog builder() {
		buildViews();
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		title(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancelable) {
		cancelable(cancelable);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		canceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
		// The cancel listener fires for the cancel button, the back key or an outside touch when
		// allowed, but not for item taps, which dismiss instead of cancel.
		onCancel(listener);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// The color enum is matched by name in color(), so a null color means blue; without a
		// listener the row only closes the sheet.
		item(text, color(color == null ? null : color.name()), listener == null ? null : new ItemAction() {
			@Override
			public void run(int which) {
				listener.onClick(which);
			}
		});
		return this;
	}
}
