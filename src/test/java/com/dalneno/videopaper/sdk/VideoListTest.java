/*
 * Robolectric test that opens the main screen on its circle tab and finds the embedded
 * VideoPlayerListView by walking the view tree. It waits for the list's first page to bind, checks
 * the titles of the first two cells, and checks the intent a tap sends to VideoDetailActivity. The
 * RealTabHost shadows and allowChildActivities let the TabHost run its child activities, so the
 * tab's activity can be fetched from the LocalActivityManager.
 */
package com.dalneno.videopaper.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrazo.UI.UICircleActivity;
import com.ralrazo.UI.UIMainActivity;
import com.video.felink.videopaper.plugin.detail.VideoDetailActivity;
import com.video.felink.videopaper.plugin.reflect.VideoPlayerListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import tools.RealTabHost;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class VideoListTest {

    @Before
    public void setUp() throws Exception {
        RealTabHost.allowChildActivities();
    }

    // Depth-first search: returns the view itself if it matches, otherwise the first match among
    // its descendants in child order, or null when nothing matches.
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void videoPageListsTheServersVideosAndOpensOne() throws Exception {
        standin.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        // the circle tab of the main screen shows the video SDK's list on its video page
        Intent show = new Intent(app, UIMainActivity.class).setAction("show_circle");
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class, show).setup().get();
        ShadowLooper.idleMainLooper();
        // The tab's content is a child activity, so it is looked up by the current tab tag rather
        // than searched for in the main activity's own views.
        Activity host = main.getLocalActivityManager().getActivity(
                ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertEquals(UICircleActivity.class, host.getClass());
        VideoPlayerListView list = find(host.getWindow().getDecorView(), VideoPlayerListView.class);
        assertNotNull(list);
        RecyclerView rv = find(list, RecyclerView.class);
        // Polls up to 200 rounds, each sleeping 20 ms and advancing the looper by 20 ms, until the
        // RecyclerView lays out its first cell.
        for (int i = 0; i < 200 && rv.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // the circle's video list is category 16: videos 16001, 16002, ...
        View first = rv.getChildAt(0);
        // A cell's only TextView is its title.
        assertEquals("视频 16001", find(first, TextView.class).getText().toString());
        assertEquals("视频 16002", find(rv.getChildAt(1), TextView.class).getText().toString());

        // The click goes through the adapter's listener to openVideo with position 0.
        first.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        long[] ids = detail.getLongArrayExtra(VideoDetailActivity.EXTRA_VIDEO_IDS);
        // All 20 ids from the first page, one full PAGE_SIZE, are sent, not just the tapped one.
        assertEquals(20, ids.length);
        assertArrayEquals(new long[]{16001, 16002}, new long[]{ids[0], ids[1]});
        // The default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(0, detail.getIntExtra(VideoDetailActivity.EXTRA_SELECT_INDEX, -1));
    }
}
