package com.ralrazo.scenelib.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.EditText;

import java.io.InputStream;

/**
 * 评论表情：以文字 [name] 插入，并用 assets/emoji/emoji_<name>.png 显示为图片。
 */
public class EmojiUtil {

    private static EmojiUtil instance;

    public static synchronized EmojiUtil getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiUtil();
        }
        return instance;
    }

    /** 评论的文字（表情为 [name]） */
    public static String toPlainText(Editable editable) {
        return editable == null ? "" : editable.toString();
    }

    /**
     * 在光标处插入表情，返回插入后的光标位置。
     */
    public int insertEmoji(EditText editText, String name, Context context) {
        String text = "[" + name + "]";
        int start = Math.max(editText.getSelectionStart(), 0);
        Editable editable = editText.getText();
        editable.insert(start, text);
        int end = start + text.length();
        Bitmap bitmap = loadEmoji(context, name);
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            int size = (int) (editText.getTextSize() * 1.2f);
            drawable.setBounds(0, 0, size, size);
            editable.setSpan(new ImageSpan(drawable), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        editText.setSelection(end);
        return end;
    }

    private Bitmap loadEmoji(Context context, String name) {
        try {
            InputStream in = context.getAssets().open("emoji/emoji_" + name + ".png");
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
