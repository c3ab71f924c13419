/*
 * Builds a horizontal two-item popup in code, with no layout file, for share and delete actions.
 * setData puts the same tag on both items, so each wrapped listener, which dismisses the popup
 * before calling through, receives a view that carries the tag. show measures the content and
 * places the menu to the left of the anchor, centred on it vertically.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 实景的“更多”菜单：分享、删除。被点的菜单项带着 setData 设置的 tag（列表中的行号）交给监听者。
 */
public class ScenePopupMenu extends PopupWindow {

    private final TextView shareItem;
    private final TextView deleteItem;

    public ScenePopupMenu(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundColor(0xee333333);
        shareItem = createItem(context, "分享", density);
        deleteItem = createItem(context, "删除", density);
        content.addView(shareItem);
        content.addView(deleteItem);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView createItem(Context context, String text, float density) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setTextSize(14);
        item.setGravity(Gravity.CENTER);
        // Padding is scaled by density: at density 2.0, pad is 24 px on each side and 12 px above
        // and below.
        int pad = (int) (12 * density);
        item.setPadding(pad, pad / 2, pad, pad / 2);
        return item;
    }

    public void setShareListener(final View.OnClickListener listener) {
        // The popup closes before the caller's listener runs, and v is the tapped item, carrying
        // the tag from setData.
        shareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
    }

    public void setDeleteListener(final View.OnClickListener listener) {
        deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
    }

    public void setData(Object tag) {
        shareItem.setTag(tag);
        deleteItem.setTag(tag);
    }

    /** 显示在 anchor 左边 */
    public void show(View anchor) {
        // Measured with UNSPECIFIED specs because the popup is not shown yet and has no size of
        // its own.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = getContentView().getMeasuredWidth();
        int height = getContentView().getMeasuredHeight();
        // The x offset of minus width puts the menu's right edge on the anchor's left edge. The y
        // offset lifts the menu from below the anchor until it is centred on it: an anchor of 100
        // px and a menu of 60 px give -80, so the menu spans 20–80 px of the anchor.
        showAsDropDown(anchor, -width, -(anchor.getHeight() + height) / 2);
    }
}
