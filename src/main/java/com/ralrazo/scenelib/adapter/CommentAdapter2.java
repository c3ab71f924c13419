package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrazo.scenelib.model.CommentItem;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.utils.image.ImageDisplayOptions;

import java.util.ArrayList;

/**
 * 照片的评论列表；回复显示为“回复 某人：正文”。
 */
public class CommentAdapter2 extends BaseAdapter {

    private final Context context;
    private final ImageDisplayOptions avatarOptions;
    private final ArrayList<CommentItem> items = new ArrayList<CommentItem>();

    public CommentAdapter2(Context context, ImageDisplayOptions avatarOptions) {
        this.context = context;
        this.avatarOptions = avatarOptions;
    }

    public void setItems(ArrayList<CommentItem> list) {
        items.clear();
        items.addAll(list);
    }

    public void appendItems(ArrayList<CommentItem> list) {
        items.addAll(list);
    }

    /** 新评论加在最前，并刷新列表（onCommentComplete 不另行通知） */
    public void addItem(CommentItem item) {
        items.add(0, item);
        notifyDataSetChanged();
    }

    public void removeItem(CommentItem item) {
        items.remove(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CommentItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        CommentItem item = getItem(position);
        return item == null ? 0 : item.id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViews row = RowViews.of(context, convertView);
        CommentItem item = items.get(position);
        TimeFormatter.loadAvatar(row.avatar, item.uid, avatarOptions);
        row.name.setText(item.nickname);
        row.time.setText(TimeFormatter.format(item.create_time * 1000L));
        if (item.reply_id > 0 && !TextUtils.isEmpty(item.reply_nickname)) {
            row.text.setText("回复 " + item.reply_nickname + "：" + item.text);
        } else {
            row.text.setText(item.text);
        }
        return row.root;
    }
}
