package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrazo.scenelib.common.MsgKind;
import com.ralrazo.scenelib.model.MsgItem;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.utils.image.ImageDisplayOptions;

import java.util.ArrayList;

/**
 * 消息列表：评论、赞与系统消息。前 msgCount 条为未读，底色加亮。
 */
public class MsgAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<MsgItem> items = new ArrayList<MsgItem>();
    private ImageDisplayOptions avatarOptions;
    private MsgKind.MsgType msgType;
    private long msgCount;

    public MsgAdapter(Context context) {
        this.context = context;
    }

    public void setAvatarOptions(ImageDisplayOptions options) {
        avatarOptions = options;
    }

    public void setItems(ArrayList<MsgItem> list) {
        items.clear();
        items.addAll(list);
    }

    public void addItems(ArrayList<MsgItem> list) {
        items.addAll(list);
    }

    public void setMsgType(MsgKind.MsgType type) {
        msgType = type;
    }

    public void setMsgCount(long count) {
        msgCount = count;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MsgItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViews row = RowViews.of(context, convertView);
        MsgItem item = items.get(position);
        TimeFormatter.loadAvatar(row.avatar, item.uid, avatarOptions);
        row.time.setText(TimeFormatter.format(item.event_time));
        switch (item.mType) {
            case comment:
                row.name.setText(item.nickname);
                row.text.setText("评论了你的照片：" + item.text);
                break;
            case favor:
                row.name.setText(item.nickname);
                row.text.setText("赞了你的照片");
                break;
            default:
                row.name.setText("系统消息");
                row.text.setText(item.text);
                break;
        }
        boolean unread = position < msgCount && (msgType == null || msgType == item.mType);
        row.root.setBackgroundColor(unread ? 0xfffff8e1 : 0x00000000);
        return row.root;
    }
}
