package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageDisplayOptions;

import java.util.ArrayList;

/**
 * 话题下的实景：两列，图片下显示说明。
 */
public class SceneGridAdapter extends SceneListAdapter {

    public SceneGridAdapter(Context context, ArrayList<SceneInfo> scenes, ImageDisplayOptions options) {
        super(context, scenes, options, 2, 0);
    }

    @Override
    protected void bindCell(View cell, SceneInfo scene, int index, int size) {
        super.bindCell(cell, scene, index, size);
        TextView desc = (TextView) cell.findViewWithTag("desc");
        desc.setText(scene.desc);
        desc.setVisibility(TextUtils.isEmpty(scene.desc) ? View.GONE : View.VISIBLE);
    }
}
