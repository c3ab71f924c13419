package com.video.felink.videopaper.plugin.detail;

import static com.dalneno.videopaper.sdk.VideoListTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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

    /** The colour that covers most of a view's area, other than the background. */
    private static int fill(Bitmap screen, View view, int background) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
        int most = background;
        for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
            for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
                int p = screen.getPixel(x, y);
                if (p != background && counts.merge(p, 1, Integer::sum) > counts.getOrDefault(most, 0)) {
                    most = p;
                }
            }
        }
        return most;
    }

    /** The largest difference of brightness between two pixels in a view's area. */
    private static int contrast(Bitmap screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int min = 255, max = 0;
        for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
            for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
                int p = screen.getPixel(x, y);
                int light = (Color.red(p) + Color.green(p) + Color.blue(p)) / 3;
                min = Math.min(min, light);
                max = Math.max(max, light);
            }
        }
        return max - min;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
    public void theButtonsCanBeToldApartAndTheTextsRead() throws Exception {
        VideoDetailView page = container.getCurrentDetailView();
        View decor = activity.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(drawn));
        // the video's TextureView draws no frame here and leaves its area clear; behind it the page is black
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(drawn, 0, 0, null);
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/VideoDetail.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        int[] buttons = {R.id.goBack, R.id.iv_sound, R.id.iv_follow, R.id.box_upvote_statistics,
                R.id.box_comment_statistics, R.id.iv_share, R.id.iv_download};
        int background = screen.getPixel(decor.getWidth() / 2, decor.getHeight() / 2);
        Set<Integer> colours = new HashSet<>();
        for (int id : buttons) {
            View button = page.findViewById(id);
            assertTrue(button.getResources().getResourceEntryName(id), colours.add(fill(screen, button, background)));
        }
        for (int id : new int[]{R.id.tv_video_publisher, R.id.tv_video_desc, R.id.tv_upvote_statistics}) {
            assertTrue(contrast(screen, page.findViewById(id)) > 128);
        }
    }
}
