package com.video.felink.videopaper.plugin.detail;

import static com.dalneno.videopaper.sdk.VideoListTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalneno.corelib.video.VideoPlayManager;
import com.dalneno.videopaper.activity.view.AbsVideoDetailActivityContainer;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.ralrazo.UI.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private VideoDetailActivity activity;
    private AbsVideoDetailActivityContainer container;
    private RecyclerView pager;

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        throw new AssertionError("timed out");
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the media player plays the current page's video (its play URL). */
    private boolean playsCurrentVideo() {
        VideoDetailView page = container.getCurrentDetailView();
        return VideoPlayManager.getInstance().isPlaying() && page != null && !players.isEmpty()
                && players.get(players.size() - 1).getDataSource().equals(DataSource.toDataSource(page.getInfoBean().videoUrl));
    }

    private void touch(int action, float x, float y, long down) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        touch(MotionEvent.ACTION_UP, x, y, down);
    }

    @Before
    public void openTheFirstVideo() throws Exception {
        standin.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the media player plays whatever the play URL gives, one minute long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // as the circle's video list opens its first video
        VideoDetailActivity.start(app, new long[]{16001, 16002, 16003}, 0, 1, 16);
        activity = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        container = find(activity.getWindow().getDecorView(), AbsVideoDetailActivityContainer.class);
        pager = find(container, RecyclerView.class);
        waitFor(this::playsCurrentVideo);
    }

    @Test
    public void videoPlaysIsLikedByDoubleTapPausesOnTapAndPagesOn() throws Exception {
        VideoDetailView page = container.getCurrentDetailView();
        assertEquals("16001", page.getInfoBean().id);
        assertTrue(page.getInfoBean().videoUrl.startsWith("http://video.example/api/video/16001/play"));
        float x = pager.getWidth() / 2f;
        float y = pager.getHeight() / 2f;

        TextView likes = (TextView) page.findViewById(R.id.tv_upvote_statistics);
        int before = page.getInfoBean().likeCount;
        tap(x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(page.getInfoBean().liked);
        assertEquals(String.valueOf(before + 1), likes.getText().toString());

        tap(x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(VideoPlayManager.getInstance().isPlaying());

        // swipe up to the next video
        long down = SystemClock.uptimeMillis();
        float from = pager.getHeight() * 0.8f;
        touch(MotionEvent.ACTION_DOWN, x, from, down);
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            touch(MotionEvent.ACTION_MOVE, x, from - i * pager.getHeight() * 0.06f, down);
        }
        touch(MotionEvent.ACTION_UP, x, from - pager.getHeight() * 0.6f, down);
        waitFor(() -> "16002".equals(container.getCurrentDetailView().getInfoBean().id));
        waitFor(this::playsCurrentVideo);
    }

    @Test
    public void commentsOpenWithTheServersComments() throws Exception {
        VideoDetailView page = container.getCurrentDetailView();
        page.findViewById(R.id.box_comment_statistics_rl).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        waitFor(() -> findText(popup.getContentView(), "第 1 条评论：视频 16001") != null);
    }
}
