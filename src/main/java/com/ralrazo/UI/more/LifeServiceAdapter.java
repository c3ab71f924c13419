/*
 * Renders life-service groups for GroupListView: a titled header, a white container and one
 * inflated row per item, with no footer. On a click, the item's act is turned into an intent by
 * JumpUrlControl, the subclass gets a chance to add to it, and then the activity is started.
 */
package com.ralrazo.UI.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.GroupListView;
import com.ralrazo.UI.R;
import com.ralrazo.utils.image.ImageLoader;

/**
 * 生活服务分组列表：组标题、白底组容器，每个服务一行（图标、名称、标签）。
 * 点击时按服务的 act 生成跳转 Intent，先交给 onItemClick 补充统计参数再打开。
 */
public abstract class LifeServiceAdapter extends GroupAdapter {

	/**
	 * Called just before startActivity with the same Intent, so extras set here go with the
	 * launch.
	 */
	public abstract void onItemClick(int groupPosition, int childPosition, ServiceGroup.ServiceItem item, Intent intent);

	@Override
	public LinearLayout getGroupContainer(Context context, int group, GroupListView parent) {
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(Color.WHITE);
		return container;
	}

	@Override
	public View getGroupHeader(Context context, int group, GroupListView parent) {
		// Inflating with the parent and attachToRoot false applies the parent's layout params
		// without adding the view; the caller adds it.
		TextView header = (TextView) LayoutInflater.from(context).inflate(R.layout.more_life_service_header, parent, false);
		header.setText(groups.get(group).title);
		return header;
	}

	@Override
	public View getGroupFooter(Context context, int group, GroupListView parent) {
		// Returning null means groups have no footer.
		return null;
	}

	@Override
	public View getItemView(Context context, int group, int item, GroupListView parent) {
		GroupInfo.ItemInfo info = groups.get(group).items.get(item);
		View view = LayoutInflater.from(context).inflate(R.layout.more_life_service_item, parent, false);
		((TextView) view.findViewById(R.id.life_service_title)).setText(info.title);
		TextView tag = (TextView) view.findViewById(R.id.life_service_tag);
		tag.setText(info.subTag);
		// The tag view is hidden when subTag is null or empty.
		tag.setVisibility(TextUtils.isEmpty(info.subTag) ? View.GONE : View.VISIBLE);
		// Without a logo, the icon keeps whatever the layout declares.
		if (!TextUtils.isEmpty(info.logo)) {
			ImageView icon = (ImageView) view.findViewById(R.id.life_service_icon);
			ImageLoader.with(icon).load(info.logo).into(icon);
		}
		return view;
	}

	@Override
	public View.OnClickListener getItemClickListener(final int group, final int item) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the group's items to be ServiceItem instances, as parseGroups
				// creates them.
				ServiceGroup.ServiceItem info = (ServiceGroup.ServiceItem) groups.get(group).items.get(item);
				Intent intent = JumpUrlControl.getActionIntent(v.getContext(), info.act);
				// An act that JumpUrlControl cannot resolve returns null, and the click then does
				// nothing.
				if (intent != null) {
					onItemClick(group, item, info, intent);
					v.getContext().startActivity(intent);
				}
			}
		};
	}
}
