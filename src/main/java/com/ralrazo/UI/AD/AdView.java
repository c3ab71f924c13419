package com.ralrazo.UI.AD;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.utils.image.ImageLoader;

/**
 * 一个广告位的视图：第一条广告的图片与标题。
 */
public class AdView {

	private final View view;

	AdView(Context context, AdPlaceInfo info) {
		AdItem item = info.adItemList.get(0);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (!TextUtils.isEmpty(item.logo)) {
			ImageView image = new ImageView(context);
			image.setAdjustViewBounds(true);
			layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageLoader.with(context).load(item.logo).into(image);
		}
		if (!TextUtils.isEmpty(item.title)) {
			TextView title = new TextView(context);
			title.setText(item.title);
			layout.addView(title);
		}
		view = layout;
	}

	public View getView() {
		return view;
	}
}
