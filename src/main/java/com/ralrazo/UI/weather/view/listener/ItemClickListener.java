/*
 * Click hook for list items that reports the clicked view and its position.
 */
package com.ralrazo.UI.weather.view.listener;

import android.view.View;

public interface ItemClickListener {
	void onItemClick(View view, int position);
}
