/*
 * Drives VideoDetailActivity and the circle's video list through server calls, touch events,
 * dialogs, popups and account logins under Robolectric. Before each test, standin.StandInServer is
 * started, the network is set to connected Wi-Fi, ShadowMediaPlayer gives every source a
 * one-minute length and records each player, and the first three category 16 videos are opened.
 * startThePage closes any earlier page before opening a new one, and logOut closes the last page
 * and clears both account managers. waitFor is the shared poll: it sleeps and advances the main
 * looper until a condition holds, so that background answers are delivered. The last test draws
 * the page and checks its colours pixel by pixel.
 */
package com.video.felink.videopaper.plugin.detail;

import static com.dalneno.videopaper.sdk.VideoListTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalneno.corelib.account.AccountManager;
import com.dalneno.corelib.base.CoreConstants;
import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.util.DownloadUtil;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.video.VideoPlayManager;
import com.dalneno.videopaper.activity.view.AbsVideoDetailActivityContainer;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.dalneno.videopaper.personalcenter.FollowerListActivity;
import com.ralrazo.UI.R;
import com.ralrazo.account.LoginHelper;
import com.vellano.account.login.AccountTest;
import com.vellano.account.login.LoginDispatcher;
import com.vellano.account.login.UserInfoActivity;
import com.vellano.account.login.model.AccountInfo;
import com.video.felink.videopaper.plugin.reflect.VideoPlayerListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.io.InputStream;
import java.net.URL;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    /**
     * Holds the shadows of every MediaPlayer created, in order. playsCurrentVideo takes the last
     * one as the player of the current page.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<VideoDetailActivity> controller;
    private VideoDetailActivity activity;
    /**
     * container and pager are found again on each startThePage call, so they always belong to the
     * latest opened page.
     */
    private AbsVideoDetailActivityContainer container;
    private RecyclerView pager;

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs up to 250 rounds. Each round sleeps 10 ms for background threads and then advances
        // the main looper by 16 ms so posted and delayed work runs. That is about 2.5 s of real
        // time and 4 s of looper time before the AssertionError.
        for (int i = 0; i < 250; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        throw new AssertionError("timed out");
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text contains the
     * string; a longer text that contains it also matches.
     */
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
        // All of these must hold: the manager is playing, a page is current, and the last created
        // player's DataSource equals the page's videoUrl. An earlier player, or one that plays
        // another page's URL, does not count.
        return VideoPlayManager.getInstance().isPlaying() && page != null && !players.isEmpty()
                && players.get(players.size() - 1).getDataSource().equals(DataSource.toDataSource(page.getInfoBean().videoUrl));
    }

    private void touch(int action, float x, float y, long down) {
        // Passing the same down time with each event ties the events into one gesture; the event
        // time is always now.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(float x, float y) {
        // DOWN and UP are sent with no looper time between them, so this is a short tap. Two taps
        // 100 ms apart, as in the first test, form a double tap.
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        touch(MotionEvent.ACTION_UP, x, y, down);
    }

    /** Opens the detail page of the videos as the circle's video list does; waits for the first to play. */
    private void open(long[] ids, int typeId) throws Exception {
        startThePage(ids, typeId);
        waitFor(this::playsCurrentVideo);
    }

    private void startThePage(long[] ids, int typeId) {
        closeThePage();
        Application app = RuntimeEnvironment.getApplication();
        // start only records an activity Intent on the application. That Intent is then built into
        // the activity and taken through setup, which creates, starts, resumes and shows it.
        VideoDetailActivity.start(app, ids, 0, 1, typeId);
        controller = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();
        // find returns the first view of the class under the window's decor.
        container = find(activity.getWindow().getDecorView(), AbsVideoDetailActivityContainer.class);
        pager = find(container, RecyclerView.class);
    }

    /** The app's login of a user; the page follows it when it comes back to the front. */
    private void logIn(long userId) {
        AccountInfo info = new AccountInfo();
        info.loginUserId = userId;
        info.sessionId = "session-" + userId;
        com.vellano.account.login.AccountManager.getInstance().saveAccountInfo(info);
        // Saving the account alone does not change the page; pausing and resuming it makes the
        // page read the account again.
        controller.pause().resume();
    }

    /** The video as the server answers it, null when it is gone. */
    private static JSONObject served(long id) throws Exception {
        // The server answers a list for the one id; its data array is empty when the video is
        // gone.
        try (InputStream in = new URL("http://video.example/api/video/list?ids=" + id).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            JSONArray data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
            return data.length() == 0 ? null : data.getJSONObject(0);
        }
    }

    /** Picks an item of the page's latest menu. */
    private static void choose(String item) {
        // Items are matched by their toString. clickOnItem then fires the dialog's item listener,
        // and no match fails the test.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no " + item + " in the menu");
    }

    /** The list item (a row of the RecyclerView) that holds the view. */
    private static View item(View view) {
        // The view must be inside a RecyclerView, since the walk only stops at a parent of that
        // class.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Registers an account with the nickname through the app's login screens, which log it in; its id. */
    private static long register(String nickname) throws Exception {
        // AccountTest registers a new phone through the login screens and returns the profile
        // screen. Setting the nickname and pressing enter_po finishes that screen, after which the
        // account manager holds the new, logged-in user.
        UserInfoActivity profile = AccountTest.register(AccountTest.openLogin(), AccountTest.newPhone(), "secret1");
        ((EditText) profile.findViewById(R.id.user_name)).setText(nickname);
        profile.findViewById(R.id.enter_po).performClick();
        waitFor(profile::isFinishing);
        return com.vellano.account.login.AccountManager.getInstance().getAccountInfo().loginUserId;
    }

    /** The ids that the circle's video list of the category shows (its first page) to the logged-in user; author > 0: only theirs. */
    private static List<Long> listed(int typeId, long author) throws Exception {
        // A new list view loads its first page on creation. The wait times out if the category has
        // no items for the current user.
        VideoPlayerListView list = new VideoPlayerListView(RuntimeEnvironment.getApplication(), typeId);
        waitFor(() -> !list.getItems().isEmpty());
        List<Long> ids = new ArrayList<>();
        for (ContentItem item : list.getItems()) {
            // An author of 0 keeps every item.
            if (author == 0 || item.authorId == author) {
                ids.add(Long.parseLong(item.id));
            }
        }
        return ids;
    }

    /** The device's network: Wi-Fi connected, or none. */
    private static void networkOn(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the device has no connection.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Until closed, the video server answers an error: a proxy of the test's stands in its way. */
    private static AutoCloseable videoServerFails() throws IOException {
        // Port 0 picks a free loopback port. Every request is answered with status 500 and no
        // body, since a length of -1 means none.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        ProxySelector direct = ProxySelector.getDefault();
        // Only requests to the video host are sent through the failing server as an HTTP proxy;
        // every other host keeps the earlier selector.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return "video.example".equals(uri.getHost())
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, failing.getAddress())) : direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // Closing the returned handle restores the earlier selector and stops the server, so each
        // try-with-resources block confines the failures to its body.
        return () -> {
            ProxySelector.setDefault(direct);
            failing.stop(0);
        };
    }

    @Before
    public void openTheFirstVideo() throws Exception {
        standin.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        networkOn(true);
        // the media player plays whatever the play URL gives, one minute long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Every created player is recorded, which playsCurrentVideo relies on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        LoginHelper.init(app);
        // Each test starts logged out.
        com.vellano.account.login.AccountManager.getInstance().clearAccount();

        // Opens category 16 at index 0 with three ids, and waits until 16001 plays.
        open(new long[]{16001, 16002, 16003}, 16);
    }

    /** Destroys the page opened before, as Android does after finish(), so that none of its late answers or pending plays acts on a later page. */
    private void closeThePage() {
        if (controller != null) {
            // Takes the page through pause, stop and destroy, the order Android follows when
            // closing an activity.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @After
    public void logOut() {
        closeThePage();
        com.vellano.account.login.AccountManager.getInstance().clearAccount();
        // Also resets the video SDK's user id and the login callback, since these are static and
        // would otherwise carry over into later tests.
        AccountManager.setUserId("");
        LoginDispatcher.callback = null;
    }

    @Test
    public void videoPlaysIsLikedByDoubleTapPausesOnTapAndPagesOn() throws Exception {
        logIn(302);
        // The pause and resume in logIn can interrupt playback, so the test waits for it again.
        waitFor(this::playsCurrentVideo);
        VideoDetailView page = container.getCurrentDetailView();
        assertEquals("16001", page.getInfoBean().id);
        assertTrue(page.getInfoBean().videoUrl.startsWith("http://video.example/api/video/16001/play"));
        float x = pager.getWidth() / 2f;
        float y = pager.getHeight() / 2f;

        TextView likes = (TextView) page.findViewById(R.id.tv_upvote_statistics);
        int before = page.getInfoBean().likeCount;
        // Two taps 100 ms apart form a double tap. The 400 ms that follow let any delayed handling
        // of the gesture run before the server's answer is awaited.
        tap(x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> page.getInfoBean().liked); // the server's answer
        // The shown count must rise by exactly one.
        assertEquals(String.valueOf(before + 1), likes.getText().toString());

        // A single tap, well after the double tap, must pause the video.
        tap(x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(VideoPlayManager.getInstance().isPlaying());

        // swipe up to the next video
        long down = SystemClock.uptimeMillis();
        // Swipes from 80% of the pager's height up in ten steps of 6%, 10 ms apart, and lifts 60%
        // above the start. With a height of 1000, that moves from 800 up to 200.
        float from = pager.getHeight() * 0.8f;
        touch(MotionEvent.ACTION_DOWN, x, from, down);
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            touch(MotionEvent.ACTION_MOVE, x, from - i * pager.getHeight() * 0.06f, down);
        }
        touch(MotionEvent.ACTION_UP, x, from - pager.getHeight() * 0.6f, down);
        // The pager must settle on the second video, which must then play.
        waitFor(() -> "16002".equals(container.getCurrentDetailView().getInfoBean().id));
        waitFor(this::playsCurrentVideo);
    }

    @Test
    public void aPageThatFailedToLoadLoadsOnRetry() throws Exception {
        View retry;
        // Inside this block the page's load fails and shows 加载失败 with 重试. After the block the
        // server answers normally again, but the page stays in its error state until 重试 is
        // pressed.
        try (AutoCloseable fails = videoServerFails()) {
            startThePage(new long[]{18001}, 18);
            retry = findText(container, "重试");
            waitFor(retry::isShown);
            assertTrue(findText(container, "加载失败").isShown());
        }
        // with the network off, 重试 only says so: the error and 重试 stay
        networkOn(false);
        retry.performClick();
        // Two seconds of looper time give a retry enough time to act.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The toast text must be the net-break string.
        assertEquals(activity.getString(R.string.frame_viewfacotry_net_break_text), ShadowToast.getTextOfLatestToast());
        assertTrue(retry.isShown());
        assertTrue(findText(container, "加载失败").isShown());

        networkOn(true);
        retry.performClick();
        // With the network on, a retry loads the page, which starts playing and hides 重试.
        waitFor(this::playsCurrentVideo);
        assertFalse(retry.isShown());
    }

    @Test
    public void theCircleListThatFailedToLoadLoadsOnRetry() throws Exception {
        VideoPlayerListView list;
        try (AutoCloseable fails = videoServerFails()) {
            list = new VideoPlayerListView(RuntimeEnvironment.getApplication(), 16);
            // The list's load state is 2 once the failing server has answered, and it must be 0
            // after the retry brings items.
            waitFor(() -> find(list, LoadStateView.class).getState() == 2);
        }
        findText(list, "重试").performClick();
        waitFor(() -> !list.getItems().isEmpty());
        assertEquals(0, find(list, LoadStateView.class).getState());
    }

    @Test
    public void commentsOpenWithTheServersComments() throws Exception {
        VideoDetailView page = container.getCurrentDetailView();
        page.findViewById(R.id.box_comment_statistics_rl).performClick();
        // The comment button opens a PopupWindow, and the latest one on the application is taken.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        // The comment texts come from the server, which numbers them for each video.
        waitFor(() -> findText(popup.getContentView(), "第 1 条评论：视频 16001") != null);
        // a row keeps its layout's width: the list's
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT,
                item(findText(popup.getContentView(), "第 1 条评论：视频 16001")).getLayoutParams().width);

        // tapped while logged out, a comment opens the app's login
        item(findText(popup.getContentView(), "第 1 条评论：视频 16001")).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.vellano.account.login.MainActivity", login.getComponent().getClassName());
    }

    @Test
    public void aClosedPageNoLongerHearsTheSoundSwitch() throws Exception {
        // Keeps the sound icon's view and drawable from the first page before open closes that
        // page.
        ImageView closedSound = (ImageView) container.getCurrentDetailView().findViewById(R.id.iv_sound);
        android.graphics.drawable.Drawable shown = closedSound.getDrawable();
        open(new long[]{16002}, 16);
        View sound = container.getCurrentDetailView().findViewById(R.id.iv_sound);
        // A click on the new page's switch must leave the closed page's drawable object as it was;
        // the second click switches the sound back.
        sound.performClick();
        assertTrue(shown == closedSound.getDrawable());
        sound.performClick();
    }

    @Test
    public void commentSentOnAVideoIsInItsListAfterReopeningAndItsWriterDeletesIt() throws Exception {
        open(new long[]{17002}, 17);
        logIn(300);
        VideoDetailView page = container.getCurrentDetailView();
        page.findViewById(R.id.box_comment_statistics_rl).performClick();
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> findText(list, "第 1 条评论：视频 17002") != null);
        // nanoTime makes the comment text differ on every run against the same server.
        String comment = "真好看 " + System.nanoTime();
        ((EditText) list.findViewById(R.id.et_comment_input)).setText(comment);
        list.findViewById(R.id.btn_comment_send).performClick();
        waitFor(() -> findText(list, comment) != null);

        // finish and then open: open destroys the finished page and starts a new one, which loads
        // the comments from the server again.
        activity.finish();
        open(new long[]{17002}, 17);
        container.getCurrentDetailView().findViewById(R.id.box_comment_statistics_rl).performClick();
        View again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> findText(again, comment) != null);
        // The comment's writer shows as 用户300.
        assertNotNull(findText(again, "用户300"));

        // its writer deletes it from its menu
        item(findText(again, comment)).performLongClick();
        choose(activity.getString(R.string.video_detail_delete));
        waitFor(() -> findText(again, comment) == null);
        activity.finish();
        open(new long[]{17002}, 17);
        container.getCurrentDetailView().findViewById(R.id.box_comment_statistics_rl).performClick();
        View reopened = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> findText(reopened, "第 1 条评论：视频 17002") != null);
        // Once deleted, the comment is gone from the list after reopening, while the server's own
        // comments remain.
        assertNull(findText(reopened, comment));
    }

    @Test
    public void aLikeIsKeptForTheAccountThatGaveIt() throws Exception {
        open(new long[]{17005}, 17);
        logIn(305);
        VideoDetailView page = container.getCurrentDetailView();
        // The like is sent from the like button; the count from before it serves to check the new
        // count.
        int before = page.getInfoBean().likeCount;
        page.findViewById(R.id.box_upvote_statistics_rl).performClick();
        waitFor(() -> page.getInfoBean().liked);

        activity.finish();
        open(new long[]{17005}, 17);
        VideoDetailView again = container.getCurrentDetailView();
        // After reopening, the page must show the video as liked, with the selected drawable and a
        // count one higher.
        assertTrue(again.getInfoBean().liked);
        assertEquals(R.drawable.view_video_like_selected, shadowOf(((ImageView)
                again.findViewById(R.id.box_upvote_statistics)).getDrawable()).getCreatedFromResId());
        assertEquals(String.valueOf(before + 1), ((TextView) again.findViewById(R.id.tv_upvote_statistics)).getText().toString());

        // Once logged in as 306, a fresh page shows the video as not liked, but its count still
        // includes 305's like.
        logIn(306);
        activity.finish();
        open(new long[]{17005}, 17);
        VideoDetailView other = container.getCurrentDetailView();
        assertFalse(other.getInfoBean().liked);
        assertEquals(String.valueOf(before + 1), ((TextView) other.findViewById(R.id.tv_upvote_statistics)).getText().toString());
    }

    @Test
    public void aCommentThatMentionsAnAuthorShowsTheirName() throws Exception {
        // register leaves 阿青 logged in. listed then takes their first video in category 23, as
        // shown to that account.
        long author = register("阿青");
        long video = listed(23, author).get(0);
        logIn(307);
        open(new long[]{video}, 23);
        VideoDetailView page = container.getCurrentDetailView();
        // Following the author makes them appear in the follower list that @ opens.
        page.findViewById(R.id.iv_follow).performClick();
        page.findViewById(R.id.box_comment_statistics_rl).performClick();
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> findText(list, "第 1 条评论：视频 " + video) != null);
        // @ picks the followed author
        list.findViewById(R.id.btn_comment_at).performClick();
        // The @ button starts FollowerListActivity for a result. The test builds that activity
        // from the recorded intent, clicks its first row, and hands the result back through
        // receiveResult.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        FollowerListActivity follows = Robolectric.buildActivity(FollowerListActivity.class, pick).setup().get();
        ListView names = find(follows.getWindow().getDecorView(), ListView.class);
        names.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(pick, shadowOf(follows).getResultCode(), shadowOf(follows).getResultIntent());
        EditText input = (EditText) list.findViewById(R.id.et_comment_input);
        input.append("你好");
        list.findViewById(R.id.btn_comment_send).performClick();
        // The sent comment shows the picked name after @; the author's id number must not appear
        // after @.
        waitFor(() -> findText(list, "@阿青 你好") != null);
        assertNull(findText(list, "@" + author));
    }

    @Test
    public void aViewerReportsAVideoItsAuthorRegisteredInTheAppMakesItPrivateAndDeletesAnother() throws Exception {
        long author = register("小青");
        // The same author's first videos in categories 21 and 22 are used.
        long first = listed(21, author).get(0);
        long second = listed(22, author).get(0);
        open(new long[]{first}, 21);
        VideoDetailView page = container.getCurrentDetailView();
        // Logging in after opening makes the already open page follow the viewer 300.
        logIn(300);
        // the more icon shows for the video's author only; for others its menu holds the report
        page.findViewById(R.id.iv_more).performClick();
        choose(activity.getString(R.string.video_detail_report));
        waitFor(() -> "已收到举报".equals(ShadowToast.getTextOfLatestToast()));
        // The server must count exactly one report for the video.
        assertEquals(1, served(first).getInt("reportCount"));

        // Once logged in as the author, the same page's menu offers to make the video private.
        logIn(author);
        page.findViewById(R.id.iv_more).performClick();
        choose(activity.getString(R.string.video_detail_set_private));
        waitFor(() -> activity.getString(R.string.video_detail_set_private_suc).equals(ShadowToast.getTextOfLatestToast()));
        activity.finish();
        open(new long[]{second}, 22);
        View more = container.getCurrentDetailView().findViewById(R.id.iv_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        choose(activity.getString(R.string.video_detail_delete));
        // Deleting a video finishes the page.
        waitFor(activity::isFinishing);

        // the private one is listed to its author only, also after another account registers; the deleted one to no one
        register("小红");
        assertFalse(listed(21, 0).contains(first));
        logIn(author);
        assertTrue(listed(21, 0).contains(first));
        assertFalse(listed(22, 0).contains(second));
        logIn(300);
        assertFalse(listed(21, 0).contains(first));
        assertFalse(listed(22, 0).contains(second));
    }

    @Test
    public void topIconDownloadsTheVideoAndSetAsWallpaperLogsInAndSavesIt() throws Exception {
        // 17001 is downloaded from the download button, which then reads 设为壁纸.
        open(new long[]{17001}, 17);
        VideoDetailView page = container.getCurrentDetailView();
        page.findViewById(R.id.iv_download_rl).performClick();
        waitFor(() -> "设为壁纸".equals(page.btnDlState.getText().toString()));
        // The downloaded file at DownloadUtil's path must be non-empty.
        assertTrue(new File(DownloadUtil.getFileName("17001", page.getInfoBean().type)).length() > 0);

        // While logged out, 设为壁纸 opens the login MainActivity first.
        page.btnDlState.performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.vellano.account.login.MainActivity", login.getComponent().getClassName());
        // the login page logs the user in: the video SDK's user follows
        AccountInfo info = new AccountInfo();
        info.loginUserId = 301;
        com.vellano.account.login.AccountManager.getInstance().saveAccountInfo(info);
        LoginDispatcher.callback.onSuccess();
        assertEquals("301", AccountManager.getUserId());
        // then it goes on: the video is saved to the album
        File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                CoreConstants.ALBUM_NAME), new File(DownloadUtil.getFileName("17001", page.getInfoBean().type)).getName());
        String done = activity.getString(R.string.save_success_tips, CoreConstants.ALBUM_NAME);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);

        // logged in, 设为壁纸 saves it at once
        assertTrue(saved.delete());
        ShadowToast.reset();
        page.btnDlState.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);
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
                // Since the background is never counted, its default of 0 lets the first other
                // pixel win with a count of 1.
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
        // The decor is drawn into its own bitmap and then laid over a black canvas. This makes the
        // clear video area read as black.
        Bitmap drawn = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(drawn));
        // the video's TextureView draws no frame here and leaves its area clear; behind it the page is black
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(drawn, 0, 0, null);
        // The combined screen is also written as a PNG under target/screens so it can be looked
        // at.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/VideoDetail.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        int[] buttons = {R.id.goBack, R.id.iv_sound, R.id.iv_follow, R.id.box_upvote_statistics,
                R.id.box_comment_statistics, R.id.iv_share, R.id.iv_download};
        // The centre pixel, inside the video area, is taken as the background colour.
        int background = screen.getPixel(decor.getWidth() / 2, decor.getHeight() / 2);
        Set<Integer> colours = new HashSet<>();
        for (int id : buttons) {
            View button = page.findViewById(id);
            // Set.add returns false on a repeat, so each button's main colour must differ from all
            // the others. The message names the button's resource entry.
            assertTrue(button.getResources().getResourceEntryName(id), colours.add(fill(screen, button, background)));
        }
        for (int id : new int[]{R.id.tv_video_publisher, R.id.tv_video_desc, R.id.tv_upvote_statistics}) {
            // Each text's area must span more than 128 of the 255 brightness levels.
            assertTrue(contrast(screen, page.findViewById(id)) > 128);
        }
    }
}
