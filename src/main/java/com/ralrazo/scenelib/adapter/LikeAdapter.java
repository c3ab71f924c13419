package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.model.LikeItem;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.utils.image.ImageDisplayOptions;

import java.util.ArrayList;

/**
 * 赞过照片的用户。
 */
public class LikeAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<LikeItem> items = new ArrayList<LikeItem>();
    private final ImageDisplayOptions avatarOptions = new ImageDisplayOptions().setDefaultImage(R.drawable.scene_default_avater);

    public LikeAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<LikeItem> list) {
        items.clear();
        items.addAll(list);
    }

    public void appendItems(ArrayList<LikeItem> list) {
        items.addAll(list);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LikeItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        LikeItem item = getItem(position);
        return item == null ? 0 : item.id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViews row = RowViews.of(context, convertView);
        LikeItem item = items.get(position);
        TimeFormatter.loadAvatar(row.avatar, item.uid, avatarOptions);
        row.name.setText(item.nickname);
        row.time.setText(TimeFormatter.format(item.create_time * 1000L));
        row.text.setText(item.city);
        return row.root;
    }
}
