/*
 * Shows a two-item list dialog for a ContentItem. The first item sends the title and videoUrl
 * through the system share chooser, and the second puts the same text on the clipboard. Either way
 * the optional ShareCallback is then told, with the item, and pressing cancel calls nothing.
 */
package com.dalneno.videopaper.activity.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.videopaper.activity.share.ShareCallback;

/**
 * 分享视频：复制或通过系统分享发出视频标题和播放地址
 */
public class ShareDialog {

    private final Context context;
    private final ContentItem item;
    private final ShareCallback callback;

    public ShareDialog(Context context, ContentItem item, ShareCallback callback) {
        this.context = context;
        this.item = item;
        this.callback = callback;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle("分享")
                .setItems(new String[]{"分享给好友", "复制链接"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null title gives just the URL; otherwise the text is the title, a
                        // space, then the URL, so title "Cat" with URL u gives "Cat u". An empty
                        // but non-null title still adds a leading space.
                        String text = (item.title == null ? "" : item.title + " ") + item.videoUrl;
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                            context.startActivity(Intent.createChooser(intent, "分享"));
                        } else {
                            android.content.ClipboardManager cm = (android.content.ClipboardManager)
                                    context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setPrimaryClip(android.content.ClipData.newPlainText("video", text));
                        }
                        // This runs after either choice, even though the user can still back out
                        // of the chooser.
                        if (callback != null) {
                            callback.onShared(item);
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }
}
