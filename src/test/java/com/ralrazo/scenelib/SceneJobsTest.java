/*
 * Drives the scene screens end to end under Robolectric. Each test starts activities, clicks their
 * views and waits for asynchronous loads to land, with StandInServer started first in setUp. setUp
 * also clears singleton instances and static click timers, grants permissions and picks a city,
 * because all of these outlive a single test in the same process. The helpers log users in by
 * saving account info, post photos through the post screen, search view trees by type and text,
 * click dialog buttons, and poll the main looper until a condition holds. Many tests chain these
 * steps: one user posts, then other users and other screens read the post back.
 */
package com.ralrazo.scenelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.ReportActivity;
import com.ralrazo.scenelib.activity.SceneActivity;
import com.ralrazo.scenelib.activity.SceneHotActivity;
import com.ralrazo.scenelib.activity.SceneMsgActivity;
import com.ralrazo.scenelib.activity.SceneTopicActivity;
import com.ralrazo.scenelib.activity.ScenePostActivity;
import com.ralrazo.scenelib.activity.SceneUploadingActivity;
import com.ralrazo.scenelib.activity.SceneUserSettingAty;
import com.ralrazo.scenelib.activity.UserAvatarActivity;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;
import com.ralrazo.scenelib.adapter.SceneListAdapter;
import com.ralrazo.scenelib.api.SceneDataApi;
import com.ralrazo.scenelib.common.MsgKind;
import com.ralrazo.scenelib.data.PrefsHelper;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.fragment.BaseDataCol2ListFragment;
import com.ralrazo.scenelib.fragment.BaseDataCol3ListFragment;
import com.ralrazo.scenelib.fragment.PostButtonFragment;
import com.ralrazo.scenelib.model.CommentItem;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.MsgCountModel;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.scenelib.manager.UploadManager;
import com.ralrazo.scenelib.upload.SceneUploader;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.vellano.account.login.AccountManager;
import com.vellano.account.login.AccountTest;
import com.vellano.account.login.UserInfoActivity;
import com.vellano.account.login.model.AccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.UUID;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.IntStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneJobsTest {

    /**
     * The Robolectric application for the current test, reassigned in every setUp. Every helper
     * uses it as its Context.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started first in every test, before any singleton is rebuilt or any screen or repository
        // call is made.
        standin.StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // 单例留着上一个测试的 Application：每个测试重新建立
        for (Class<?> type : new Class<?>[]{CalendarController.class, AccountManager.class, UploadManager.class, SceneUploader.class, PrefsHelper.class, TimeFormatter.class}) {
            // Each listed class must declare a static field named exactly instance, or
            // getDeclaredField throws and setUp fails. Nulling it means the next getInstance
            // builds a fresh object bound to this test's application.
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // 防连点的计时也是静态的：上一个测试不到 800 毫秒前的点击会挡住这个测试的第一次点击
        for (String clicked : new String[]{"lastClickTime", "lastBlockTime"}) {
            // Setting both timers to zero puts the last click far in the past, so the first click
            // of a test is never inside the blocking window.
            java.lang.reflect.Field time = TimeFormatter.class.getDeclaredField(clicked);
            time.setAccessible(true);
            time.setLong(null, 0L);
        }
        // Granted up front, so the location, storage and camera checks inside the screens pass
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Every test starts with this city as current. Tests that look for their own post at the
        // top of a city feed switch to a city of their own with useCity.
        useCity("101190401", "苏州");
    }

    /** Adds the city and makes it the current one, as the city manager does. */
    private void useCity(String code, String name) {
        // Calling this again switches the current city. Nothing here removes the cities added
        // earlier, so the controller's list only grows within a test.
        CityInfo city = new CityInfo();
        city.setCode(code);
        city.setName(name);
        CalendarController controller = CalendarController.getInstance(app);
        controller.getCityDataManager().addCity(app, city);
        controller.setCurrentCityCode(code);
        controller.setCurrentCityName(name);
        controller.loadCities(app, true);
    }

    /** Logs in the way the account module does after a login: it saves the account. */
    private void login(long uid, String nick) {
        // init(app) runs on every call because setUp dropped the singleton, and the manager must
        // be bound to this test's application before saving. The session id is built from the uid,
        // so uid 7 gives session7. Saving another account replaces the current one, which is how
        // tests switch users.
        AccountManager manager = AccountManager.getInstance();
        manager.init(app);
        AccountInfo info = new AccountInfo();
        info.loginUserId = uid;
        info.nickName = nick;
        info.sessionId = "session" + uid;
        manager.saveAccountInfo(info);
    }

    /**
     * Polls at most 1000 rounds. Each round advances the paused main looper by 50 ms of clock time
     * and sleeps 20 ms of real time so background threads can finish. That is about 20 s of real
     * time and 50 s of looper time at most. A final idle runs any posted tasks, then the assertion
     * fails with the label what if done is still false.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * A null text matches the first view of the type. Otherwise only TextViews, including
     * subclasses such as Button and EditText, whose current text contains the string can match. So
     * a non-TextView type with a text never matches.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        return findWhere(view, type, v -> text == null || v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    /**
     * Depth-first, pre-order search: a view is tested before its children, and children are
     * visited in index order. It returns the first match in layout order, or null when nothing
     * matches.
     */
    private static <T extends View> T findWhere(View view, Class<T> type, Predicate<View> match) {
        if (type.isInstance(view) && match.test(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findWhere(((ViewGroup) view).getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only the first matching TextView counts. If that first match is an EditText holding the same
     * text, the result is false even when a label further on also contains it.
     */
    private static boolean shows(Activity activity, String text) {
        TextView view = find(activity.getWindow().getDecorView(), TextView.class, text);
        return view != null && !(view instanceof EditText);
    }

    /** 列表里文字含 text 的评论的位置，没有为 -1 */
    private static int commentAt(ListView comments, String text) {
        // Positions include list headers, so the index can go straight to getItemAtPosition or
        // performItemClick. Rows that are not CommentItem are skipped, and the first matching
        // comment wins.
        for (int i = 0; i < comments.getCount(); i++) {
            Object item = comments.getItemAtPosition(i);
            if (item instanceof CommentItem && ((CommentItem) item).text.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static void clickInDialog(String text) {
        // Works only on the most recently shown dialog, so each call must follow the click that
        // opened it. A missing dialog fails with the button text as the message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(text, dialog);
        // 按钮的字（如“确定”）也可能出现在提示语里：点字完全相同的那个
        findWhere(dialog.getWindow().getDecorView(), TextView.class, v -> ((TextView) v).getText().toString().equals(text)).performClick();
        // Idling runs the work the click posted, such as showing the next dialog, before the next
        // step looks for it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Uses the first ListView under the fragment's view. When that list has headers or footers,
     * getAdapter returns a HeaderViewListAdapter wrapper, which is unwrapped to reach the
     * SceneListAdapter and its getSceneCount.
     */
    private static SceneListAdapter sceneAdapter(Fragment fragment) {
        ListAdapter adapter = find(fragment.getView(), ListView.class, null).getAdapter();
        return (SceneListAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /**
     * Writes a real 64×48 single-colour JPEG at quality 90 under a random name in the cache
     * directory. Every call yields a new file, so repeated posts never overwrite each other's
     * photo.
     */
    private File photo() throws Exception {
        File file = new File(app.getCacheDir(), UUID.randomUUID() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /**
     * Enables the network provider, then simulates a fix at latitude 31.3, longitude 120.6,
     * stamped with the current time.
     */
    private void located() {
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(31.3);
        location.setLongitude(120.6);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** Posts through the post screen as PostButtonFragment would open it; returns the description sent. */
    private String post(String desc) throws Exception {
        // The location is simulated before the screen opens. The post button is pressed only after
        // llAddress becomes enabled, which the test uses as the sign that the place was resolved.
        located();
        TopicInfo topic = new TopicInfo();
        // Fills topic with the current topic. 0 is the result the test requires, and the topic
        // title is used in the returned description.
        assertEquals(0, SceneDataApi.getInstance().getCurrentTopic(app, topic, 0L, 0, new StringBuilder()));
        // The extras match what PostButtonFragment passes: the photo path, method 4098, and the
        // fragment's class name under from.
        Intent intent = new Intent(app, ScenePostActivity.class).putExtra("path", photo().getAbsolutePath())
                .putExtra("method", 4098).putExtra("from", PostButtonFragment.class.getName());
        IntentHelper.putExtra(intent, topic);
        ScenePostActivity activity = Robolectric.buildActivity(ScenePostActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etDesc)).setText(desc);
        waitFor("located", () -> activity.findViewById(R.id.llAddress).isEnabled());
        activity.findViewById(R.id.btnPost).performClick();
        // Publishing first asks for confirmation. The button text is read from resources so it
        // matches the dialog exactly.
        clickInDialog(app.getString(R.string.ok));
        waitFor("published", activity::isFinishing);
        // The expected description puts the topic title between two '#' before the typed text; for
        // example, title Snow and text Lake give #Snow#Lake. The feed checks compare against this
        // whole string.
        return "#" + topic.title + "#" + desc;
    }

    /**
     * Reads page 1 of the current city, up to 20 items, directly from the repository and returns
     * the first. Tests compare that item with the post they just made. An empty page makes get(0)
     * throw.
     */
    private SceneInfo firstCityScene() {
        ArrayList<SceneInfo> list = new ArrayList<>();
        String city = CalendarController.getInstance(app).getCurrentCityCode();
        assertEquals(0, SceneRepository.getInstance().loadCityScenes(app, list, city, 1, 0L, 20, new StringBuilder()));
        return list.get(0);
    }

    @Test
    public void cityFeedShowsServerPhotosAndPages() throws Exception {
        useCity("101020100", "上海");
        SceneActivity activity = Robolectric.buildActivity(SceneActivity.class).setup().get();
        BaseDataCol3ListFragment fragment = (BaseDataCol3ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_city_grid);
        waitFor("first page", () -> sceneAdapter(fragment).getSceneCount() == 20);
        SceneInfo first = (SceneInfo) sceneAdapter(fragment).getItem(0);
        // Ids are expected to start with c plus the city code, which ties the feed to the city
        // chosen here rather than the one from setUp.
        assertTrue(first.id, first.id.startsWith("c101020100_"));
        // First visible 0 with 7 of 7 items visible tells the fragment the list has reached its
        // end. This is expected to load page two, taking the count from 20 to 40.
        fragment.onScroll(null, 0, 7, 7);
        waitFor("second page", () -> sceneAdapter(fragment).getSceneCount() == 40);
    }

    @Test
    public void hotListShowsServerPhotosAndPages() throws Exception {
        SceneHotActivity activity = Robolectric.buildActivity(SceneHotActivity.class).setup().get();
        BaseDataCol2ListFragment fragment = (BaseDataCol2ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_hot_list);
        waitFor("first page", () -> sceneAdapter(fragment).getSceneCount() == 30);
        SceneListAdapter adapter = sceneAdapter(fragment);
        // Checks descending hotscore order only between the first and last item, not between each
        // neighbouring pair.
        assertTrue(((SceneInfo) adapter.getItem(0)).hotscore >= ((SceneInfo) adapter.getItem(adapter.getCount() - 1)).hotscore);
        // As in the city feed: 5 of 5 visible reports the end of the list, and any count above 30
        // means a second page arrived.
        fragment.onScroll(null, 0, 5, 5);
        waitFor("second page", () -> sceneAdapter(fragment).getSceneCount() > 30);
    }

    @Test
    public void postedPhotoShowsInFeedAndOnUserPage() throws Exception {
        login(7, "小明");
        String desc = post("雪后的园林");
        SceneActivity feed = Robolectric.buildActivity(SceneActivity.class).setup().get();
        Fragment grid = feed.getSupportFragmentManager().findFragmentById(R.id.fragment_city_grid);
        // The post must be the first item in the grid, not just somewhere in it, and the
        // comparison uses the full description including the topic prefix.
        waitFor("in the city feed", () -> sceneAdapter(grid).getSceneCount() > 0 && desc.equals(((SceneInfo) sceneAdapter(grid).getItem(0)).desc));
        UserSceneActivity user = Robolectric.buildActivity(UserSceneActivity.class).setup().get();
        ListView list = find(user.getWindow().getDecorView(), ListView.class, null);
        waitFor("on the user page", () -> IntStream.range(0, list.getCount()).mapToObj(list::getItemAtPosition)
                .anyMatch(item -> item instanceof SceneInfo && desc.equals(((SceneInfo) item).desc)));
    }

    @Test
    public void postIsRefusedWhenLoggedOutOrWithoutPhoto() throws Exception {
        // init comes before clearAccount because setUp dropped the manager instance. The post
        // button then sees a logged-out user.
        AccountManager.getInstance().init(app);
        AccountManager.getInstance().clearAccount();
        SceneActivity activity = Robolectric.buildActivity(SceneActivity.class).setup().get();
        PostButtonFragment button = (PostButtonFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_postbtn);
        button.onClick(button.getView());
        // A logged-out click is expected to start the account module's login activity, identified
        // here by class name only.
        assertEquals("com.vellano.account.login.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login(7, "小明");
        // Even after logging in, this picker result must start no activity at all.
        button.onActivityResult(4098, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void photoIsLikedCommentedRepliedAndDeleted() throws Exception {
        // The scene is read from the repository before anyone logs in, then passed in the intent
        // the way a list would pass it.
        SceneInfo scene = firstCityScene();
        login(7, "小明");
        Intent intent = new Intent(app, SceneDetailActivity.class).putExtra("PARAM_FROM", 1);
        IntentHelper.putData(intent, scene);
        SceneDetailActivity detail = openDetail(intent);
        // This like from the first user is the only one in the test, so the final favor_num check
        // expects exactly 1.
        detail.findViewById(R.id.llLike).performClick();
        ((EditText) detail.findViewById(R.id.etComment)).setText("真美");
        detail.findViewById(R.id.btnSend).performClick();
        ListView detailComments = (ListView) detail.findViewById(R.id.lvComment);
        waitFor("commented", () -> commentAt(detailComments, "真美") >= 0);

        // A new detail screen built from the same intent, as a second user, must list the first
        // user's comment so it can be replied to.
        login(8, "小红");
        SceneDetailActivity other = Robolectric.buildActivity(SceneDetailActivity.class, intent).setup().get();
        ListView comments = (ListView) other.findViewById(R.id.lvComment);
        // 评论在照片下方：滚到评论
        waitFor("comment listed", () -> comments.getCount() > 1 && comments.getItemAtPosition(1) != null);
        comments.setSelection(1);
        waitFor("comment shown", () -> shows(other, "真美"));
        View row = find(comments, TextView.class, "真美");
        // getPositionForView maps the matched text view back to its list position, so the click is
        // delivered for the right comment.
        comments.performItemClick(row, comments.getPositionForView(row), 0);
        clickInDialog("回复");
        // Advances the looper 300 ms so any delayed work from choosing reply runs before the reply
        // text is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((EditText) other.findViewById(R.id.etComment)).setText("谢谢");
        other.findViewById(R.id.btnSend).performClick();
        // 删除要用服务器给的评论 id：等回复有了 id
        waitFor("replied", () -> commentAt(comments, "谢谢") >= 0
                && ((CommentItem) comments.getItemAtPosition(commentAt(comments, "谢谢"))).id > 0);

        // 行的视图要等下一次布局才跟上数据：按列表的数据找回复的位置
        comments.performItemClick(null, commentAt(comments, "谢谢"), 0);
        // Delete and its confirmation appear in two separate dialogs, picked one after the other.
        clickInDialog(app.getString(R.string.scene_delete));
        clickInDialog(app.getString(R.string.ok));
        waitFor("deleted", () -> commentAt(comments, "谢谢") < 0);
        com.ralrazo.scenelib.model.SceneDetail liked = new com.ralrazo.scenelib.model.SceneDetail();
        // The like count is read again from the repository rather than from the screen, after the
        // comment, reply and delete.
        assertEquals(0, SceneRepository.getInstance().loadSceneDetail(app, liked, scene.id, new StringBuilder()));
        assertEquals(1, liked.favor_num);
    }

    /** Opens the photo's page and waits for its detail (the like count shows once the photos are loaded). */
    private SceneDetailActivity openDetail(Intent intent) throws Exception {
        SceneDetailActivity detail = Robolectric.buildActivity(SceneDetailActivity.class, intent).setup().get();
        waitFor("detail", () -> detail.findViewById(R.id.tvLikeNum).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The owner's long press on the photo and the sheet's comment switch. */
    private void switchComments(SceneDetailActivity detail, String item, String done) throws Exception {
        // The owner's long press opens the sheet. item is the exact option text, and done is the
        // toast text that must appear exactly once the change is saved.
        detail.findViewById(R.id.image).performLongClick();
        clickInDialog(item);
        waitFor(done, () -> done.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownerTurnsCommentsOffAndOn() throws Exception {
        useCity("101190501", "南通");
        login(21, "阿明");
        String desc = post("江边");
        // The post finishes uploading after the post screen closes, so the test polls until the
        // city feed's first item is this post.
        waitFor("uploaded", () -> desc.equals(firstCityScene().desc));
        Intent intent = new Intent(app, SceneDetailActivity.class);
        IntentHelper.putData(intent, firstCityScene());
        switchComments(openDetail(intent), "关闭评论功能", "已关闭评论功能");

        login(22, "小丽");
        SceneDetailActivity other = openDetail(intent);
        // For another user, a visible forbid_command view shows that comments are off. Sending
        // anyway must produce the refusal toast.
        waitFor("closed to others", () -> other.findViewById(R.id.forbid_command).getVisibility() == View.VISIBLE);
        ((EditText) other.findViewById(R.id.etComment)).setText("好看");
        other.findViewById(R.id.btnSend).performClick();
        waitFor("refused", () -> "评论已关闭".equals(ShadowToast.getTextOfLatestToast()));

        login(21, "阿明");
        SceneDetailActivity mine = openDetail(intent);
        // The owner instead sees the notice from scene_detail_you_have_closed_comment.
        waitFor("closed", () -> shows(mine, app.getString(R.string.scene_detail_you_have_closed_comment)));
        switchComments(mine, "开启评论功能", "已开启评论功能");
        login(22, "小丽");
        SceneDetailActivity again = openDetail(intent);
        ((EditText) again.findViewById(R.id.etComment)).setText("好看");
        again.findViewById(R.id.btnSend).performClick();
        waitFor("commented", () -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        // After comments are reopened, another user's new screen must hide forbid_command again.
        assertEquals(View.GONE, again.findViewById(R.id.forbid_command).getVisibility());
    }

    @Test
    public void deletedPhotoLeavesOwnersPage() throws Exception {
        useCity("101190601", "盐城");
        login(23, "阿强");
        String desc = post("海边");
        waitFor("uploaded", () -> desc.equals(firstCityScene().desc));
        UserSceneActivity user = Robolectric.buildActivity(UserSceneActivity.class).setup().get();
        ListView list = find(user.getWindow().getDecorView(), ListView.class, null);
        // Kept as a supplier so one check can show the photo appearing and, after deletion,
        // disappearing. Each call reads the list's current items.
        BooleanSupplier listed = () -> IntStream.range(0, list.getCount()).mapToObj(list::getItemAtPosition)
                .anyMatch(item -> item instanceof SceneInfo && desc.equals(((SceneInfo) item).desc));
        waitFor("on the user page", listed);

        Intent intent = new Intent(app, SceneDetailActivity.class);
        IntentHelper.putData(intent, firstCityScene());
        SceneDetailActivity detail = openDetail(intent);
        // Delete comes from the owner's long-press sheet. The already open user page is expected
        // to drop the photo without being reopened.
        detail.findViewById(R.id.image).performLongClick();
        clickInDialog(app.getString(R.string.scene_delete));
        clickInDialog(app.getString(R.string.ok));
        waitFor("gone from the user page", () -> !listed.getAsBoolean());
    }

    @Test
    public void topicShowsTheDatesOfItsWeek() throws Exception {
        // 上周的话题（已结束的话题显示起止日期），由链接 312 打开
        ArrayList<TopicInfo> topics = new ArrayList<>();
        // Loads two topics and takes index 1 as the past one. Fewer than two results makes get(1)
        // throw.
        assertEquals(0, SceneRepository.getInstance().loadTopics(app, topics, 0L, 2, 0, new StringBuilder()));
        TopicInfo past = topics.get(1);
        // The intent comes from JumpUrlControl, as an opened link would produce it, and is handed
        // straight to SceneTopicActivity.
        Intent intent = JumpUrlControl.getActionIntent(app, SceneRepository.HOST + "/topics?cAct=312&topic_id=" + past.id);
        SceneTopicActivity activity = Robolectric.buildActivity(SceneTopicActivity.class, intent).setup().get();
        TextView time = (TextView) activity.findViewById(R.id.tvTime);
        waitFor("dates", () -> time != null && time.getText().length() > 0);
        // The text is split on '-' into a start date and an end date in yyyy年M月d日 form. Dividing
        // the difference by a day and rounding absorbs an hour gained or lost at a clock change,
        // so the 3rd to the 10th still counts as 7.
        String[] dates = time.getText().toString().split("-");
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy年M月d日");
        long day = 86400000L;
        long start = format.parse(dates[0]).getTime();
        assertEquals(time.getText().toString(), 7, Math.round((format.parse(dates[1]).getTime() - start) / (double) day));
        // The start must lie between 6 and 15 days ago. A topic from the previous week falls in
        // that range whatever today's weekday is.
        long ago = System.currentTimeMillis() - start;
        assertTrue(time.getText().toString(), ago > 6 * day && ago < 15 * day);
    }

    /** A topic that no list gave: the server has no such topic, and the topic page takes it as a failed load. */
    @Test
    public void unknownTopicShowsTheLoadFailure() throws Exception {
        TopicInfo topic = new TopicInfo();
        topic.id = topic.topicId = 987654;
        Intent intent = new Intent(app, SceneTopicActivity.class);
        IntentHelper.putExtra(intent, topic);
        SceneTopicActivity activity = Robolectric.buildActivity(SceneTopicActivity.class, intent).setup().get();
        TextView hint = (TextView) activity.findViewById(R.id.tvNoData);
        // The page is expected to show the text from scene_get_data_error in tvNoData and to make
        // layout_empty visible.
        waitFor("the failure", () -> app.getString(R.string.scene_get_data_error).equals(hint.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());
    }

    /** The picture an ImageView shows once its load has come in (null while it shows none or a placeholder). */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void otherUsersPageShowsTheirNicknameAndAvatar() throws Exception {
        useCity("101190701", "淮安");
        // 另一位用户：注册时填了昵称与性别，又换了头像，然后发了照片
        AccountManager.getInstance().init(app);
        // Registers a new phone number through the account screens, so this author is a real
        // account with a nickname and sex. login, by contrast, only saves account info.
        UserInfoActivity profile = AccountTest.register(AccountTest.openLogin(), AccountTest.newPhone(), "secret1");
        ((EditText) profile.findViewById(R.id.user_name)).setText("小青");
        profile.findViewById(R.id.user_women).performClick();
        profile.findViewById(R.id.enter_po).performClick();
        waitFor("registered", () -> AccountManager.getInstance().isLoggedIn());
        // A 120×120 single-colour avatar, so its centre pixel alone identifies it wherever it is
        // shown.
        Bitmap face = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xffcc3366);
        assertTrue(AccountManager.getInstance().uploadHeadImage(app, face));
        // The address returned for the uploaded avatar is kept to compare with the url the avatar
        // screen is opened with.
        String avatarUrl = AccountManager.getInstance().getAccountInfo().faceIconUrl;
        String desc = post("山顶");
        waitFor("uploaded", () -> desc.equals(firstCityScene().desc));

        // Switching users means the page reached next shows someone else's profile.
        login(31, "阿华");
        Intent intent = new Intent(app, SceneDetailActivity.class);
        IntentHelper.putData(intent, firstCityScene());
        SceneDetailActivity detail = openDetail(intent);
        waitFor("author", () -> "小青".equals(((TextView) detail.findViewById(R.id.tvUserName)).getText().toString()));
        detail.findViewById(R.id.tvUserName).performClick();
        // The user page is built from the intent that the name click started.
        UserSceneActivity user = Robolectric.buildActivity(UserSceneActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ImageView avatar = (ImageView) user.findViewById(R.id.ivAvater);
        // the page's round avatar is the one uploaded through the profile screen
        waitFor("nickname and avatar", () -> "小青".equals(((TextView) user.findViewById(R.id.tvUserName)).getText().toString())
                && shown(avatar) != null && middle(shown(avatar)) == 0xffcc3366 && user.findViewById(R.id.vSex).getVisibility() == View.VISIBLE);

        avatar.performClick();
        Intent open = shadowOf(user).getNextStartedActivity();
        // The avatar click must pass the uploaded avatar's address in the url extra.
        assertEquals(avatarUrl, open.getStringExtra("url"));
        UserAvatarActivity screen = Robolectric.buildActivity(UserAvatarActivity.class, open).setup().get();
        ImageView picture = (ImageView) screen.findViewById(R.id.ivPicture);
        // the placeholder shows first (a smaller picture of another colour); the avatar replaces it
        waitFor("the avatar", () -> shown(picture) != null && middle(shown(picture)) == 0xffcc3366);
    }

    /**
     * Reads the centre pixel. For the single-colour test images this equals their fill colour,
     * while a placeholder of another colour gives a different value.
     */
    private static int middle(Bitmap picture) {
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    @Test
    public void feedAuthorsAvatarScreenShowsTheirAvatar() throws Exception {
        useCity("101191101", "常州");
        login(32, "阿文");
        Intent intent = new Intent(app, SceneDetailActivity.class);
        // Uses a photo already in this city's feed, not one posted in the test, so the expected
        // picture has to be fetched from the server.
        IntentHelper.putData(intent, firstCityScene());
        SceneDetailActivity detail = openDetail(intent);
        waitFor("author", () -> ((TextView) detail.findViewById(R.id.tvUserName)).getText().length() > 0);
        detail.findViewById(R.id.tvUserName).performClick();
        UserSceneActivity user = Robolectric.buildActivity(UserSceneActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ImageView avatar = (ImageView) user.findViewById(R.id.ivAvater);
        // the author's profile (sex and avatar address) comes from the account server
        waitFor("profile", () -> user.findViewById(R.id.vSex).getVisibility() == View.VISIBLE);
        avatar.performClick();
        Intent open = shadowOf(user).getNextStartedActivity();
        Bitmap expected;
        // Downloads and decodes the same url the avatar screen receives, so both image views are
        // checked against the centre pixel of the served image.
        try (InputStream in = new URL(open.getStringExtra("url")).openStream()) {
            expected = android.graphics.BitmapFactory.decodeStream(in);
        }
        UserAvatarActivity screen = Robolectric.buildActivity(UserAvatarActivity.class, open).setup().get();
        ImageView picture = (ImageView) screen.findViewById(R.id.ivPicture);
        waitFor("the avatar on the page and its screen", () -> shown(avatar) != null && middle(shown(avatar)) == middle(expected)
                && shown(picture) != null && middle(shown(picture)) == middle(expected));
    }

    @Test
    public void photoIsReported() throws Exception {
        login(7, "小明");
        Intent intent = new Intent(app, ReportActivity.class);
        IntentHelper.putData(intent, firstCityScene());
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // rb2 selects a report reason. Submitting must close the screen and toast the
        // scene_report_success text.
        activity.findViewById(R.id.rb2).performClick();
        ((EditText) activity.findViewById(R.id.etDesc)).setText("与天气无关");
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor("reported", activity::isFinishing);
        assertEquals(app.getString(R.string.scene_report_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedUploadIsRetried() throws Exception {
        useCity("101190101", "南京");
        login(7, "小明");
        // A failed upload saved by hand. id and pic_guid share one random value, the cache path
        // points at a real JPEG, and the cover is that path as a file URI.
        Uploading failed = new Uploading();
        failed.id = failed.pic_guid = UUID.randomUUID().toString();
        failed.cache_path = photo().getAbsolutePath();
        failed.cover = "file://" + failed.cache_path;
        failed.desc = "重传的照片";
        failed.citycode = "101190101";
        failed.channel_id = 1L;
        failed.creator = 7;
        failed.c_comment_on = 1;
        // create_time is in seconds, while post_time stays in milliseconds.
        failed.create_time = System.currentTimeMillis() / 1000L;
        failed.post_time = System.currentTimeMillis();
        SceneRepository.getInstance().saveFailedUpload(app, failed);
        SceneUploadingActivity activity = Robolectric.buildActivity(SceneUploadingActivity.class).setup().get();
        waitFor("listed", () -> shows(activity, "重传的照片"));
        activity.findViewById(R.id.btnRepost).performClick();
        // Retrying counts as done only when no failed uploads remain stored and this photo is
        // first in the city feed.
        waitFor("uploaded", () -> SceneRepository.getInstance().loadFailedUploads(app).isEmpty()
                && "重传的照片".equals(firstCityScene().desc));
    }

    @Test
    public void draftIsSavedAndPublished() throws Exception {
        useCity("101190201", "无锡");
        login(9, "小刚");
        located();
        Intent intent = new Intent(app, ScenePostActivity.class).putExtra("path", photo().getAbsolutePath()).putExtra("method", 4098);
        ScenePostActivity compose = Robolectric.buildActivity(ScenePostActivity.class, intent).setup().get();
        ((EditText) compose.findViewById(R.id.etDesc)).setText("草稿里的晚霞");
        waitFor("located", () -> compose.findViewById(R.id.llAddress).isEnabled());
        // Going back with text typed offers to save a draft. Choosing that and confirming must
        // finish the screen.
        compose.findViewById(R.id.btnBack).performClick();
        clickInDialog("保存草稿");
        clickInDialog(app.getString(R.string.ok));
        assertTrue(compose.isFinishing());

        UserSceneActivity user = Robolectric.buildActivity(UserSceneActivity.class).setup().get();
        waitFor("draft card", () -> shows(user, "草稿里的晚霞"));
        // The draft card's publish button starts the post screen. The started intent builds it,
        // and it must show the saved text.
        user.findViewById(R.id.tvPublish).performClick();
        Intent resume = shadowOf(user).getNextStartedActivity();
        ScenePostActivity publish = Robolectric.buildActivity(ScenePostActivity.class, resume).setup().get();
        assertEquals("草稿里的晚霞", ((EditText) publish.findViewById(R.id.etDesc)).getText().toString());
        // No confirmation dialog is clicked this time. The test only waits for the photo to head
        // the city feed.
        publish.findViewById(R.id.btnPost).performClick();
        waitFor("published", () -> "草稿里的晚霞".equals(firstCityScene().desc));
    }

    @Test
    public void messagesListCommentsAndLikesOnUsersPhotos() throws Exception {
        useCity("101190301", "镇江");
        login(11, "阿杰");
        String desc = post("湖边");
        waitFor("uploaded", () -> desc.equals(firstCityScene().desc));
        SceneInfo mine = firstCityScene();
        login(12, "小美");
        // As the second user, the like and the comment go straight through the repository, and
        // each must return 0.
        assertEquals(0, SceneRepository.getInstance().likeScene(app, mine.id, mine.cover, true, new StringBuilder()));
        assertEquals(0, SceneRepository.getInstance().postComment(app, mine.id, mine.cover, "拍得好", null, 12, new StringBuilder()));
        login(11, "阿杰");
        SceneMsgActivity messages = Robolectric.buildActivity(SceneMsgActivity.class).setup().get();
        // Back as the owner, the messages screen must show both the comment text and the
        // commenter's nickname.
        waitFor("messages", () -> shows(messages, "拍得好") && shows(messages, "小美"));

        // 点评论消息：按 id 打开的照片显示它的描述
        View row = find(messages.getWindow().getDecorView(), TextView.class, "拍得好");
        View parent = row;
        // Walks up the parents from the matched text to the enclosing ListView, which is then
        // asked for the row's position.
        while (!(parent instanceof ListView)) {
            parent = (View) parent.getParent();
        }
        ListView list = (ListView) parent;
        list.performItemClick(row, list.getPositionForView(row), 0);
        SceneDetailActivity detail = Robolectric.buildActivity(SceneDetailActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        waitFor("description", () -> desc.equals(((TextView) detail.findViewById(R.id.tvDesc)).getText().toString()));
        waitFor("its comments", () -> commentAt((ListView) detail.findViewById(R.id.lvComment), "拍得好") >= 0);
    }

    @Test
    public void notificationSettingsAreSaved() throws Exception {
        login(13, "小林");
        SceneUserSettingAty activity = Robolectric.buildActivity(SceneUserSettingAty.class).setup().get();
        View check = activity.findViewById(R.id.scene_user_setting_msg_comment_check);
        // Clicks wait until tag_ischange is set on the check view, which happens once the settings
        // have loaded.
        waitFor("loaded", () -> check.getTag(R.id.tag_ischange) != null);
        // Clicking the comment row and then leaving with back is expected to save that switch as
        // OFF.
        activity.findViewById(R.id.scene_user_setting_msg_comment).performClick();
        activity.findViewById(R.id.btnBack).performClick();
        MsgCountModel.MsgSetting setting = new MsgCountModel.MsgSetting();
        // Polls the saved settings for user 13 until comment reads OFF. favor was not touched, so
        // it must still be ON.
        waitFor("saved", () -> SceneRepository.getInstance().fetchMsgSetting(app, setting, 13, new StringBuilder()) == 0
                && setting.comment == MsgKind.SwitchState.OFF);
        assertEquals(MsgKind.SwitchState.ON, setting.favor);
    }

    @Test
    public void browserPageCallsHdShareAndOpensSharePopup() throws Exception {
        String url = "http://photoapi.example/h5/spring?title=%E6%98%A5%E6%B8%B8";
        Intent intent = new Intent(app, WebViewActivityForJS.class).putExtra("URL", url).putExtra("TITLE", "春游");
        WebViewActivityForJS activity = Robolectric.buildActivity(WebViewActivityForJS.class, intent).setup().get();
        WebView web = find(activity.getWindow().getDecorView(), WebView.class, null);
        // Robolectric's WebView only records the loaded URL and runs no script, so the page is
        // fetched again directly over HTTP.
        waitFor("loading", () -> shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().contains("/h5/spring"));
        String page;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Escaped slashes are turned back into '/', then the first Android.HdShare call with a
        // number and four quoted strings is matched. For example,
        // Android.HdShare(1,"a","b","c","d") gives the groups 1, a, b, c and d.
        Matcher call = Pattern.compile("Android\\.HdShare\\((\\d+),\"(.*?)\",\"(.*?)\",\"(.*?)\",\"(.*?)\"\\)").matcher(page.replace("\\/", "/"));
        assertTrue(page, call.find());
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        // The object registered under the name Android is called by reflection with those
        // arguments, as the page's script would call it.
        bridge.getClass().getMethod("HdShare", int.class, String.class, String.class, String.class, String.class)
                .invoke(bridge, Integer.parseInt(call.group(1)), call.group(2), call.group(3), call.group(4), call.group(5));
        ShadowLooper.idleMainLooper();
        // Idling lets the popup posted by the call show, and the latest popup window must be
        // showing.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }
}
