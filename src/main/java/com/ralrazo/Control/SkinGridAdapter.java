/*
 * Feeds a grid of skins where each cell shows a preview image, the skin name and, outside local
 * mode, whether the skin is downloaded. setSkinList swaps the whole list and refreshes the grid.
 * setLocalMode only changes how the state text is filled the next time a cell is bound. A preview
 * comes either from a remote address through ImageLoader or from a file decoded under the skin's
 * own folder.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.Widget.cache.SkinInfo;
import com.ralrazo.Widget.cache.SkinList;
import com.ralrazo.utils.image.ImageLoader;

import java.io.File;

/**
 * 皮肤商店的格子：预览图、名称和状态（已安装/未下载）；每格的 tag 为其 SkinInfo。
 */
public class SkinGridAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Starts empty so the grid can be shown before any list arrives; getCount also treats a null
	 * list as zero cells.
	 */
	private SkinList skinList = new SkinList();
	/** 本机（已安装）列表 */
	private boolean localMode;

	public SkinGridAdapter(Context context) {
		this.context = context;
	}

	public void setSkinList(SkinList skinList) {
		this.skinList = skinList;
		notifyDataSetChanged();
	}

	public void setLocalMode(boolean localMode) {
		this.localMode = localMode;
	}

	@Override
	public int getCount() {
		return skinList == null ? 0 : skinList.size();
	}

	@Override
	public Object getItem(int position) {
		return skinList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.widget_skin_grid_item, parent, false);
		}
		SkinInfo skin = skinList.get(position);
		ImageView preview = (ImageView) convertView.findViewById(R.id.widget_skin_item_preview);
		TextView name = (TextView) convertView.findViewById(R.id.widget_skin_item_name);
		TextView state = (TextView) convertView.findViewById(R.id.widget_skin_item_state);
		name.setText(skin.getName());
		if (localMode) {
			state.setText("");
		} else {
			state.setText(skin.isInstalled() ? "已下载" : "未下载");
		}
		// Cleared first so a recycled cell never keeps the previous skin's picture while a remote
		// image loads or when no local file exists.
		preview.setImageDrawable(null);
		if (skin.getPreviewFile() != null && skin.getPreviewFile().startsWith("http")) {
			// 在线皮肤：预览图地址
			ImageLoader.with(preview).load(skin.getPreviewFile()).into(preview);
		} else if (skin.getPath() != null && skin.getPreviewFile() != null) {
			File file = new File(skin.getPath(), skin.getPreviewFile());
			if (file.isFile()) {
				preview.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			}
		}
		// The tag lets anyone holding the cell view get its SkinInfo back without going through
		// the position.
		convertView.setTag(skin);
		return convertView;
	}
}
