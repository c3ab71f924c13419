/*
 * Builds one banner page in code: a full-size, centre-cropped image with a title strip along the
 * bottom. setData loads the image, stores the index later passed to the listener and decides
 * whether the title is shown.
 */
package com.ralrazo.UI.AD;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.utils.image.ImageLoader;

/**
 * 横幅广告的一页：广告图，样式 1 时在图下方叠一行标题；点击交给监听者（带真实的广告序号）。
 */
public class AdItemView {

	public interface AdItemViewListener {
		void onItemClick(int position);
	}

	private final FrameLayout root;
	private final ImageView image;
	private final TextView title;
	private AdItemViewListener listener;
	private int position;
	private int style;

	public AdItemView(Context context) {
		root = new FrameLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		root.addView(image, new FrameLayout.LayoutParams(-1, -1));
		title = new TextView(context);
		title.setBackgroundColor(0x66000000);
		title.setTextColor(0xffffffff);
		// These are raw pixels, not scaled by density.
		title.setPadding(12, 6, 12, 6);
		root.addView(title, new FrameLayout.LayoutParams(-1, -2, android.view.Gravity.BOTTOM));
		// The position is read at click time, so a reused page reports the index stored by the
		// last setData; with no listener set, clicks are ignored.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
	}

	public void setListener(AdItemViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes effect only on later setData calls, since title visibility is computed there; set the
	 * style first.
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	public void setData(AdItem item, int position) {
		this.position = position;
		ImageLoader.with(image).load(item.logo).into(image);
		title.setText(item.title);
		title.setVisibility(style == 1 && !TextUtils.isEmpty(item.title) ? View.VISIBLE : View.GONE);
	}

	public View getView() {
		return root;
	}
}
