/*
 * Holds the views of one inflated living_item: the card icon, the title and detail texts, and the
 * warning container, looked up once when the holder is created.
 */
package com.ralrazo.UI.customview.CircleRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class LivingViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView title;
    TextView detail;
    ViewGroup warningLayout;

    public LivingViewHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.item_icon);
        title = (TextView) view.findViewById(R.id.guide_text);
        detail = (TextView) view.findViewById(R.id.guide_text_detail);
        warningLayout = (ViewGroup) view.findViewById(R.id.layoutWarning);
    }
}
