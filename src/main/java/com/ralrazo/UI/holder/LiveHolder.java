/*
 * Sets the header label to "超强声音" and, on tap, starts UIMainActivity with the ACT_SHOW_MORE
 * action.
 */
package com.ralrazo.UI.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.UIMainActivity;

/**
 * 圈子头部"超强声音"：切到"更多"标签。
 */
public class LiveHolder {
	private final View root;

	public LiveHolder(View root) {
		this.root = root;
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, UIMainActivity.class);
				// UIMainActivity tells this launch apart by its action.
				intent.setAction(UIMainActivity.ACT_SHOW_MORE);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Only sets the label; the click listener is already attached in the constructor.
	 */
	public void load() {
		((TextView) root).setText("超强声音");
	}
}
