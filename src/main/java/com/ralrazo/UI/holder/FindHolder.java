/*
 * Labels a TextView entry from the "first_to_find" flag, which defaults to true. A click clears
 * the flag, opens SceneActivity and refreshes the label, so root must be a TextView.
 */
package com.ralrazo.UI.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nd.calendar.common.SettingsStore;
import com.ralrazo.scenelib.activity.SceneActivity;

/**
 * 圈子头部"发现"：点开实景；新版本第一次进入前显示"新"。
 */
public class FindHolder {
	private final View root;

	public FindHolder(View root) {
		this.root = root;
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				SettingsStore prefs = SettingsStore.getInstance(context);
				prefs.putBoolean("first_to_find", false);
				// The flag is cleared before load() runs below, so the label drops its marker as
				// soon as the entry is clicked.
				prefs.commit();
				context.startActivity(new Intent(context, SceneActivity.class));
				load();
			}
		});
	}

	public void load() {
		boolean isNew = SettingsStore.getInstance(root.getContext()).getBoolean("first_to_find", true);
		((TextView) root).setText(isNew ? "发现 · 新" : "发现");
	}
}
