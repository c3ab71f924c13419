/*
 * Lists items under an optional title on SheetDialogBase, reporting each tap with its 0-based
 * position so callers can index their own lists. Two addItem overloads take separate enum and
 * listener types that behave the same.
 */
package com.commonUi.commonDialog;

import android.content.Context;

/**
 * Bottom sheet listing items under a title. Items are numbered from 0 in the order they are
 * added (the callers index their lists with it).
 */
public class ListDialog extends SheetDialogBase {

	public enum ItemStyle {
		Blue, Gray, Red
	}

	public enum ColorStyle {
		Blue, Gray, Red
	}

	public interface OnItemClickListener {
		void onItemClick(int which);
	}

	public interface ItemClickListener {
		void onItemClick(int which);
	}

	public ListDialog(Context context) {
		super(context, 0);
	}

	public ListDialog builder() {
		buildViews();
		return this;
	}

	public ListDialog initialize() {
		return builder();
	}

	public ListDialog setTitle(String title) {
		title(title);
		return this;
	}

	/**
	 * A call with null for both style and listener matches both overloads and will not compile; at
	 * least one argument must be typed.
	 */
	public ListDialog addItem(String text, ItemStyle style, final OnItemClickListener listener) {
		item(text, color(style == null ? null : style.name()), listener == null ? null : new ItemAction() {
			@Override
			public void run(int which) {
				listener.onItemClick(which);
			}
		});
		return this;
	}

	public ListDialog addItem(String text, ColorStyle style, final ItemClickListener listener) {
		item(text, color(style == null ? null : style.name()), listener == null ? null : new ItemAction() {
			@Override
			public void run(int which) {
				listener.onItemClick(which);
			}
		});
		return this;
	}
}
