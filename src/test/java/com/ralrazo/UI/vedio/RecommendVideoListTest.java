/*
 * Checks that the recommended-video screen, opened with only its class name, loads its first page
 * of videos from the server that StandInServer.start() brings up. It also checks that scrolling to
 * the last row loads the next page. waitForCount polls the ListView while running the main looper.
 * shownTitles reads the title from each row's video player, which covers only rows that currently
 * exist as child views.
 */
package com.ralrazo.UI.vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshListView;

import cn.jzvd.JZVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendVideoListTest {

    /** Idles the main looper while the server's answers come in, until the list holds count items. */
    private static void waitForCount(ListView list, int count) throws InterruptedException {
        // There are at most 250 rounds, each a 20 ms sleep plus 20 ms of looper time, which is
        // about 5 s of wall time. The loop stops early once the count is reached and never fails
        // by itself, so the caller's assertEquals reports any shortfall.
        for (int i = 0; i < 250 && list.getCount() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A last idle runs whatever is still queued after the final answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> shownTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child row must contain recommend_video_player, because its title view is read
            // without a null check.
            JZVideoPlayerStandard player = (JZVideoPlayerStandard) list.getChildAt(i).findViewById(R.id.recommend_video_player);
            titles.add(player.titleTextView.getText().toString());
        }
        return titles;
    }

    @Test
    public void listShowsTheServersVideosAndScrollingLoadsTheNextPage() throws Exception {
        standin.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // as the start command opens it: the class name only, no extras
        Intent intent = new Intent().setClassName(app, RecommendVideoListActivity.class.getName());
        RecommendVideoListActivity activity = Robolectric.buildActivity(RecommendVideoListActivity.class, intent).setup().get();
        // The pull-to-refresh wrapper's refreshable view is the ListView that holds the rows.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pulltorefreshlv)).getRefreshableView();

        // page vi=0 of the stand-in holds 推荐视频 1..8
        waitForCount(list, 8);
        assertEquals(8, list.getCount());
        assertEquals("推荐视频 1", shownTitles(list).get(0));
        assertEquals("推荐", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        // scrolling near the end loads page vi=1: 推荐视频 9..16
        list.setSelection(list.getCount() - 1);
        // Idling lets the scroll reach the list's near-end check before the wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        waitForCount(list, 16);
        assertEquals(16, list.getCount());
        // Selecting position 8 brings the ninth row, the first of the second page, into the child
        // views so that its title can be read.
        list.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTitles(list).toString(), shownTitles(list).contains("推荐视频 9"));
    }
}
