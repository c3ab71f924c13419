/*
 * Robolectric tests of the share popup and the Weibo editor. The popup test opens SharePopupWindow
 * for content without and with a link and checks the channel rows. The editor tests store a Weibo
 * token in the "snsshare" preferences, start SNSEditWeiBo from the intent its start method fires,
 * and tap send. They then poll that token's user timeline over HTTP until the posted text appears
 * and the editor is finishing. StandInServer.start() is called before anything goes to the
 * network.
 */
package com.nd.android.snsshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Reads the textView1 label of each row in the popup's layout_shareChannels, in row order.
     */
    private static List<String> channelTitles(SharePopupWindow popup) {
        LinearLayout layout = (LinearLayout) popup.getContentView().findViewById(R.id.layout_shareChannels);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            titles.add(((TextView) layout.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
        }
        return titles;
    }

    @Test
    public void popupOpensWithItsChannels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();

        SharePopupWindow plain = SharePopupWindow.showForContent(parent, ShareContent.create("标题", "正文", null, null));
        assertTrue(plain.isShowing());
        // Content without a link gives four channel rows.
        assertEquals(4, channelTitles(plain).size());
        assertEquals("", channelTitles(plain).get(3)); // as the first commit has it: share_other's placeholder says 更多

        // QQ needs a link, so it shows only for content with one
        SharePopupWindow linked = SharePopupWindow.showForContent(parent,
                ShareContent.create("标题", "正文", null, "http://short.example/a"));
        // Adding a link gives five rows instead of four, one of them labelled with
        // share_channel_qq.
        assertEquals(5, channelTitles(linked).size());
        assertTrue(channelTitles(linked).contains(activity.getString(R.string.share_channel_qq)));
    }

    @Test
    public void weiboEditorShowsTheTextItWasGivenAndSendsItOnItsButton() throws Exception {
        standin.StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // the test's own stand-in for a Weibo sign-in
        context.getSharedPreferences("snsshare", 0).edit().putString("weibo_token", "token-1").commit();

        SNSEditWeiBo.start(context, ShareContent.create("标题", "今天天气晴", null, null),
                ShareManager.getChannelFour(context), false, false);
        // SNSEditWeiBo.start only fires an intent; Robolectric records it, and the activity is
        // built from that same intent so it receives the content extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SNSEditWeiBo editor = Robolectric.buildActivity(SNSEditWeiBo.class, intent).setup().get();
        assertFalse(editor.isFinishing());
        assertEquals("今天天气晴", ((TextView) editor.findViewById(R.id.edtBlog)).getText().toString());
        // The hint counts down by the length of the text: its five characters leave 135.
        assertEquals("还可以输入135字", ((TextView) editor.findViewById(R.id.tvHint)).getText().toString());

        String timeline = send(editor, "token-1", "今天天气晴");
        assertTrue(timeline, timeline.contains("\"text\":\"今天天气晴\""));
        assertTrue(editor.isFinishing());
    }

    /** Taps send; the timeline of the token once it holds the text and the editor has closed. */
    private static String send(SNSEditWeiBo editor, String token, String text) throws Exception {
        editor.findViewById(R.id.btn_send).performClick();
        String timeline = "";
        // Polls up to 50 times at 100 ms, about five seconds, and idles the main looper each pass
        // so the editor's posted callbacks run. The loop stops once the timeline contains the text
        // and the editor is finishing.
        for (int i = 0; i < 50 && !(timeline.contains(text) && editor.isFinishing()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            try (InputStream in = new URL("https://api.weibo.com/2/statuses/user_timeline.json?access_token=" + token).openStream()) {
                // The \A delimiter makes next() return the whole response as one string.
                timeline = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        }
        return timeline;
    }

    @Test
    public void weiboEditorSendsNoPictureOnceItIsDeleted() throws Exception {
        standin.StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("snsshare", 0).edit().putString("weibo_token", "token-2").commit();
        ShareContent content = ShareContent.create("标题", "不带图片", null, null);
        // A 40 by 30 bitmap is attached so the editor has a picture that can be deleted.
        content.bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        SNSEditWeiBo.start(context, content, ShareManager.getChannelFour(context), false, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SNSEditWeiBo editor = Robolectric.buildActivity(SNSEditWeiBo.class, intent).setup().get();

        // After tvDeleteBmp is tapped, the sent status must carry the text and no original_pic
        // field.
        editor.findViewById(R.id.tvDeleteBmp).performClick();
        String timeline = send(editor, "token-2", "不带图片");
        assertTrue(timeline, timeline.contains("\"text\":\"不带图片\""));
        assertFalse(timeline, timeline.contains("original_pic"));
    }
}
