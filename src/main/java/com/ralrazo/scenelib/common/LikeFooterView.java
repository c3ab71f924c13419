package com.ralrazo.scenelib.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.SceneActivity;

/**
 * 实景列表的页脚与几个界面小工具。
 */
public class LikeFooterView {

    /** “加载中”页脚 */
    public static View create(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.scene_list_loading_footer, null);
    }

    /** “没有更多”页脚 */
    public static View create(Context context, String text) {
        return create(context, text, true);
    }

    /** showDivider 为false时不要顶部分隔线 */
    public static View create(Context context, String text, boolean showDivider) {
        View view = LayoutInflater.from(context).inflate(R.layout.scene_list_nomore_footer, null);
        ((TextView) view.findViewById(R.id.tvNoMore)).setText(text);
        view.findViewById(R.id.vDivider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        return view;
    }

    /** 按下时变暗的图标 */
    public static StateListDrawable createStateDrawable(Context context, Drawable drawable) {
        Drawable pressed = drawable.getConstantState().newDrawable(context.getResources()).mutate();
        pressed.setColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, drawable);
        return states;
    }

    /** 在桌面添加“晒美图”快捷方式（打开实景页） */
    public static void createDesktopShortcut(Context context) {
        Intent launch = new Intent(context, SceneActivity.class);
        launch.setAction(Intent.ACTION_MAIN);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.scene_shortcut_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.scene_shortcut_icon));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }
}
