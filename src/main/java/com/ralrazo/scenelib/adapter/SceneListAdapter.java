package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.image.SceneImageUrls;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageDisplayOptions;
import com.ralrazo.utils.image.ImageLoader;

import java.util.ArrayList;

/**
 * 实景宫格：每行 columns 张方形缩略图，角上是赞数。点一张打开照片详情（带整个列表，PARAM_FROM 决定详情页往后翻页的来源）。
 */
public class SceneListAdapter extends BaseAdapter {

    /** 详情页按城市翻页 */
    public static final int FROM_CITY = 1;
    /** 详情页按热门翻页 */
    public static final int FROM_HOT = 2;

    protected final Context context;
    protected final ArrayList<SceneInfo> scenes;
    protected final ImageDisplayOptions options;
    private final int columns;
    private int fromType;
    private boolean loadingMore;

    public SceneListAdapter(Context context, ArrayList<SceneInfo> scenes, ImageDisplayOptions options, int columns,
                            int fromType) {
        this.context = context;
        this.scenes = scenes == null ? new ArrayList<SceneInfo>() : scenes;
        this.options = options;
        this.columns = columns;
        this.fromType = fromType;
    }

    /** 热门列表：详情页按热门翻页 */
    public void setHotMode(boolean hot) {
        fromType = hot ? FROM_HOT : 0;
    }

    public void setData(ArrayList<SceneInfo> list) {
        loadingMore = false;
        if (list != scenes) {
            scenes.clear();
            if (list != null) {
                scenes.addAll(list);
            }
        }
    }

    public void appendData(ArrayList<SceneInfo> list) {
        loadingMore = false;
        if (list != null) {
            scenes.addAll(list);
        }
    }

    public void clear() {
        loadingMore = false;
        scenes.clear();
    }

    public void clearData() {
        clear();
    }

    /** 开始加载下一页：列表末尾显示“加载中” */
    public void prepareLoadMore() {
        loadingMore = true;
        notifyDataSetChanged();
    }

    public void onLoadMoreStart() {
        prepareLoadMore();
    }

    /** 删除id相同的实景 */
    public void removeScene(SceneInfo info) {
        for (int i = 0; i < scenes.size(); i++) {
            if (TextUtils.equals(scenes.get(i).id, info.id)) {
                scenes.remove(i);
                return;
            }
        }
    }

    /** 用 info 替换id相同的实景 */
    public void updateScene(SceneInfo info) {
        for (int i = 0; i < scenes.size(); i++) {
            if (TextUtils.equals(scenes.get(i).id, info.id)) {
                scenes.set(i, info);
                return;
            }
        }
    }

    public int getSceneCount() {
        return scenes.size();
    }

    @Override
    public int getCount() {
        return (scenes.size() + columns - 1) / columns + (loadingMore ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position * columns < scenes.size() ? scenes.get(position * columns) : null;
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
        return position * columns < scenes.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                ProgressBar bar = new ProgressBar(context);
                FrameLayout frame = new FrameLayout(context);
                frame.addView(bar, new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.CENTER));
                frame.setMinimumHeight(dp(48));
                convertView = frame;
            }
            return convertView;
        }
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            int gap = dp(2);
            row.setPadding(gap, gap, gap, 0);
            for (int i = 0; i < columns; i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                lp.setMargins(gap, 0, gap, 0);
                row.addView(createCell(), lp);
            }
        }
        int width = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        int size = width / columns;
        for (int i = 0; i < columns; i++) {
            View cell = row.getChildAt(i);
            int index = position * columns + i;
            if (index < scenes.size()) {
                cell.setVisibility(View.VISIBLE);
                bindCell(cell, scenes.get(index), index, size);
            } else {
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
            }
        }
        return row;
    }

    /** 一格：方形图片、赞数，以及（子类用的）说明 */
    protected View createCell() {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        FrameLayout frame = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setTag("image");
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView favor = new TextView(context);
        favor.setTag("favor");
        favor.setTextColor(Color.WHITE);
        favor.setTextSize(12);
        favor.setShadowLayer(2, 1, 1, Color.BLACK);
        favor.setPadding(dp(4), dp(2), dp(4), dp(2));
        frame.addView(favor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
        cell.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(100)));
        TextView desc = new TextView(context);
        desc.setTag("desc");
        desc.setSingleLine(true);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        desc.setTextSize(13);
        desc.setVisibility(View.GONE);
        cell.addView(desc);
        return cell;
    }

    protected void bindCell(View cell, final SceneInfo scene, final int index, int size) {
        View frame = ((ViewGroup) cell).getChildAt(0);
        ViewGroup.LayoutParams lp = frame.getLayoutParams();
        if (lp.height != size) {
            lp.height = size;
            frame.setLayoutParams(lp);
        }
        ImageView image = (ImageView) cell.findViewWithTag("image");
        SceneImageUrls.init(context);
        ImageLoader.with(image).options(options).load(SceneImageUrls.getThumbUrl(scene.cover, size)).into(image);
        ((TextView) cell.findViewWithTag("favor")).setText(scene.favor > 0 ? "♥ " + scene.favor : "");
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(scene);
            }
        });
    }

    protected void openDetail(SceneInfo scene) {
        Intent intent = new Intent(context, SceneDetailActivity.class);
        IntentHelper.putSceneInfo(intent, scene);
        IntentHelper.putSceneList(intent, new ArrayList<SceneInfo>(scenes));
        intent.putExtra("PARAM_FROM", fromType);
        context.startActivity(intent);
    }

    protected int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
