package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.SceneTopicActivity;
import com.ralrazo.scenelib.image.SceneImageUrls;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.utils.image.ImageDisplayOptions;
import com.ralrazo.utils.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 往期话题：横幅、标题、时间与实景数。点一个话题打开话题页。
 */
public class TopicListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<TopicInfo> topics = new ArrayList<TopicInfo>();
    private final ImageDisplayOptions options = new ImageDisplayOptions().setDefaultImage(R.drawable.bg_topic_banner);
    private boolean loadingMore;

    public TopicListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<TopicInfo> list) {
        loadingMore = false;
        topics.clear();
        topics.addAll(list);
    }

    public void appendData(ArrayList<TopicInfo> list) {
        loadingMore = false;
        topics.addAll(list);
    }

    public void clear() {
        loadingMore = false;
        topics.clear();
    }

    public void onLoadMoreStart() {
        loadingMore = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics.size() + (loadingMore ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < topics.size() ? topics.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < topics.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            return convertView != null ? convertView : new ProgressBar(context);
        }
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (8 * density);
            item.setPadding(pad, pad, pad, pad);
            ImageView banner = new ImageView(context);
            banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(banner);
            TextView title = new TextView(context);
            title.setTextSize(16);
            title.setTextColor(0xff333333);
            item.addView(title);
            TextView info = new TextView(context);
            info.setTextSize(12);
            info.setTextColor(Color.GRAY);
            item.addView(info);
        }
        final TopicInfo topic = topics.get(position);
        int width = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        ImageView banner = (ImageView) item.getChildAt(0);
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 49 / 160));
        SceneImageUrls.init(context);
        ImageLoader.with(banner).options(options).load(SceneImageUrls.getSizedUrl(topic.picUrl, width)).into(banner);
        ((TextView) item.getChildAt(1)).setText("#" + topic.title + "#");
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
        ((TextView) item.getChildAt(2)).setText(format.format(new Date(topic.startTime)) + "-"
                + format.format(new Date(topic.endTime)) + "  " + topic.sceneNum + "张");
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SceneTopicActivity.class);
                IntentHelper.putTopic(intent, topic);
                context.startActivity(intent);
            }
        });
        return item;
    }
}
