/*
 * Supplies the row text and text color for a WheelView from a fixed array, and returns null for
 * indexes outside the array so the wheel can leave those rows blank.
 */
package thirdParty.WheelView;

import android.content.Context;

/**
 * 以数组为数据的滚轮适配器。
 */
public class ArrayWheelAdapter<T> {

	private final Context context;
	private final T[] items;
	/**
	 * Opaque gray in ARGB. WheelView copies this color into its paint only when the adapter is
	 * set, so call setTextColor before setViewAdapter.
	 */
	private int textColor = 0xFF585858;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public Context getContext() {
		return context;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		T item = items[index];
		// CharSequence items are returned as they are, keeping any styling; other types fall back
		// to toString.
		return item instanceof CharSequence ? (CharSequence) item : item.toString();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}
}
