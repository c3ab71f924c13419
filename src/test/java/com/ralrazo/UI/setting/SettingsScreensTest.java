/*
 * Drives the settings screens under Robolectric: the screen each row opens, calendar options
 * picked from a sheet, notification switches, widget transparency, the skin store, widget hot
 * areas, the about page's update check, cache clearing and the rate dialog. Most checks read
 * SettingsStore after a click, or read the Intent or broadcast the activity produced, through
 * Robolectric shadows. setUp clears the singletons so each test rebuilds them on the current
 * application. Network-backed tests start StandInServer and await results with waitFor. The hot
 * area test also borrows addCity and the widget shadows from other test classes.
 */
package com.ralrazo.UI.setting;

import static com.ralrazo.UI.weather.UIWeatherHomeAtyTest.addCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.util.AppFolderUtil;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.Accessibility.activity.LockTipOperationActivity;
import com.ralrazo.UI.Alarm.UIVoiceMgrListAty;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.baidu.push.PushUtils;
import com.ralrazo.Widget.WidgetHelper;
import com.ralrazo.Widget.WidgetProvider_4x1;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.Widget.WidgetsTest;
import com.ralrazo.core.SkinManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * 设置页：各行打开的界面、日历设置、通知开关、插件透明度、皮肤商店、热区、关于与升级、清除缓存、评分对话框。
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * The current test's application, set in setUp and used for settings, broadcasts and started
     * activities.
     */
    private Application app;

    /** The app's singletons (and Glide's, with its disk cache folder) keep the context of an earlier test's application. */
    @Before
    public void setUp() throws Exception {
        // Sets each singleton's static instance field to null by reflection. Each class must
        // declare a static field named instance, or getDeclaredField throws NoSuchFieldException.
        for (Class<?> c : new Class<?>[]{CalendarController.class, SettingsStore.class, SkinManager.class}) {
            java.lang.reflect.Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Glide is torn down too, so the next use builds it on the current application and its
        // cache folder.
        com.bumptech.glide.Glide.tearDown();
        app = RuntimeEnvironment.getApplication();
        CalendarApp.appContext = app;
    }

    /**
     * Checks first, then alternates idling the main looper and sleeping 50 ms, at most 200 times
     * (about 10 s). A final idle and check decide the outcome, so a condition met in the last
     * round still passes; otherwise the assertion fails with "timed out".
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.call());
    }

    /**
     * Gives the decor view an exact 480x4000 measure and layout, tall enough that list rows exist
     * as children with bounds before performItemClick is used.
     */
    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 4000);
    }

    /**
     * Matches the full text exactly and does not check visibility, so it also finds rows in a
     * dialog's decor view.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the row with this text in the most recent dialog, then idles the main looper so the
     * click's handlers have run before the caller asserts.
     */
    private static void clickSheetItem(String text) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        findText(sheet.getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        UISettingAty activity = Robolectric.buildActivity(UISettingAty.class).setup().get();
        // Each row pairs a view id with the activity class its click must start; the rows are
        // clicked in order, each consuming one started intent.
        Object[][] rows = {
                {R.id.setting_whether_widget, UISettingSkinManageAty.class},
                {R.id.setting_weather_notify, UISettingNotifyBarWeather.class},
                {R.id.setting_message_notify, UISettingNotificationMgrAty.class},
                {R.id.setting_voice_manage, UIVoiceMgrListAty.class},
                {R.id.setting_calendar_manage, UISettingCalendarAty.class},
                {R.id.setting_about, UISettingAboutAty.class},
        };
        for (Object[] row : rows) {
            activity.findViewById((Integer) row[0]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
        }
        activity.findViewById(R.id.setting_submit_evaluation).performClick();
        // The evaluation row must start a market details intent for the app's package.
        assertEquals("market://details?id=com.ralrazo.UI", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void autoStartRowShowsItsLockTip() {
        // A manufacturer is set before the activity starts so the auto-start row follows that
        // device's path.
        ShadowBuild.setManufacturer("Xiaomi");
        UISettingAty activity = Robolectric.buildActivity(UISettingAty.class).setup().get();
        activity.findViewById(R.id.setting_plug_autostarts).performClick();
        // One second of looper time lets delayed posts run before the started intents are read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent tip = shadowOf(activity).getNextStartedActivity();
        // Discards started intents until the lock tip page; if none is found,
        // getNextStartedActivity returns null and the loop ends in an exception.
        while (!LockTipOperationActivity.class.getName().equals(tip.getComponent().getClassName())) {
            tip = shadowOf(activity).getNextStartedActivity(); // the system's auto-start page opens first
        }
        LockTipOperationActivity page = Robolectric.buildActivity(LockTipOperationActivity.class, tip).setup().get();
        TextView title = (TextView) page.findViewById(R.id.activity_lock_tip_operator_title);
        assertTrue(title.isShown());
        assertEquals(app.getString(R.string.lock_tip_autostart_common), title.getText().toString());
    }

    @Test
    public void calendarSettingsChangeWeekStartAndHolidayDisplay() {
        UISettingCalendarAty activity = Robolectric.buildActivity(UISettingCalendarAty.class).setup().get();
        activity.findViewById(R.id.setting_layout_week_start).performClick();
        // Choosing 周一 must store false under Week and update the label.
        clickSheetItem("周一");
        assertFalse(SettingsStore.getInstance(app).getBoolean("Week", true));
        assertEquals("周一", ((TextView) activity.findViewById(R.id.tvWeekStart)).getText().toString());

        // Broadcasts are cleared first, so the refresh intent sent by the display choice is the
        // first one recorded.
        shadowOf(app).clearBroadcastIntents();
        activity.findViewById(R.id.setting_layout_display_first).performClick();
        clickSheetItem("优先公历");
        // Choosing 优先公历 must store 2 under jieriSingle, show 公历 and send the widgets the refresh
        // action.
        assertEquals(2, SettingsStore.getInstance(app).getInt("jieriSingle", 0));
        assertEquals("公历", ((TextView) activity.findViewById(R.id.tvDisplayFirst)).getText().toString());
        assertEquals(WidgetUtils.ACTION_REFRESH, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void noticeSwitchesToggleAndAreKept() throws Exception {
        // The app's start binds push (onBind) and registers the channel with the server (act=109).
        standin.StandInServer.start();
        waitFor(() -> PushUtils.isBound(app) && SettingsStore.getInstance(app).getBoolean("push_registered", false));
        ActivityController<UISettingNotificationMgrAty> controller = Robolectric.buildActivity(UISettingNotificationMgrAty.class).setup();
        UISettingNotificationMgrAty activity = controller.get();
        String[] keys = {"warning_notify", "weather_notify", "jieqi_notify"};
        int[] ids = {R.id.ckb_warning, R.id.ckb_weather, R.id.ckb_jieqi};
        // Each click turns a switch off, stored as false under the key at the same index.
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            assertFalse(keys[i], SettingsStore.getInstance(app).getBoolean(keys[i], true));
        }
        // After a full teardown, a new instance must read the stored values: clicking weather
        // again turns it on, while warning stays off.
        controller.pause().stop().destroy();
        UISettingNotificationMgrAty again = Robolectric.buildActivity(UISettingNotificationMgrAty.class).setup().get();
        again.findViewById(R.id.ckb_weather).performClick();
        assertTrue(SettingsStore.getInstance(app).getBoolean("weather_notify", false));
        assertFalse(SettingsStore.getInstance(app).getBoolean("warning_notify", true));
    }

    @Test
    public void transparencyReachesTheWidgets() {
        ActivityController<UISettingPlugTransparency> controller = Robolectric.buildActivity(UISettingPlugTransparency.class).setup();
        UISettingPlugTransparency activity = controller.get();
        TextMoveSeekBar weather = (TextMoveSeekBar) activity.findViewById(R.id.seekbar_weather);
        // Setting the progress alone does not save it; onStopTrackingTouch is called by hand, as a
        // finished drag would call it.
        weather.setProgress(75);
        activity.onStopTrackingTouch(weather);
        // Broadcasts are cleared after the drag, so the one read next comes from pausing the
        // screen.
        shadowOf(app).clearBroadcastIntents();
        controller.pause();
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(WidgetUtils.ACTION_REFRESH, sent.getAction());
        // The pause broadcast carries ref_action 14 and the chosen alpha, and the alpha is also
        // saved in the widget_alpha preferences under alpha_weather.
        assertEquals(14, sent.getIntExtra("ref_action", 0));
        assertEquals(75, sent.getIntExtra("ref_alpha", 0));
        assertEquals(75, app.getSharedPreferences("widget_alpha", 0).getInt("alpha_weather", 20));
    }

    @Test
    public void skinStoreListsDownloadsAppliesAndDeletesASkin() throws Exception {
        standin.StandInServer.start();
        // The store is set to open on tab 0, and commit keeps the choice before the activity reads
        // it.
        SettingsStore.getInstance(app).putInt("WidgetSkinTab", 0);
        SettingsStore.getInstance(app).commit();
        UIWidgetSkinMgrAty store = Robolectric.buildActivity(UIWidgetSkinMgrAty.class).setup().get();
        final GridView grid = (GridView) store.findViewById(R.id.widget_skin_mgr_gridview);
        // Waits for the adapter to hold 8 skins, then for the first row to be laid out with its
        // preview image.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        waitFor(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.widget_skin_item_preview)).getDrawable() != null);
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.widget_skin_item_preview)).getDrawable());
        // A fresh row view for position 0 is passed to performItemClick, which must start the skin
        // intro screen.
        View first = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(first, 0, 0);
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(UIWidgetSkinIntroAty.class.getName(), next.getComponent().getClassName());

        final UIWidgetSkinIntroAty intro = Robolectric.buildActivity(UIWidgetSkinIntroAty.class, next).setup().get();
        assertEquals("清新1", ((TextView) intro.findViewById(R.id.widget_skin_intro_name)).getText().toString());
        intro.findViewById(R.id.widget_skin_intro_download).performClick();
        // The apply button appears only once the download has finished; the skin then sits as
        // skin.png in folder 1 under the skin folder.
        waitFor(() -> intro.findViewById(R.id.widget_skin_intro_apply).getVisibility() == View.VISIBLE);
        File dir = new File(SkinManager.getSkinFolder(app), "1");
        assertTrue(new File(dir, "skin.png").isFile());

        intro.findViewById(R.id.widget_skin_intro_apply).performClick();
        // Applying must make the widget skin name the absolute path of that file.
        assertEquals(new File(dir, "skin.png").getAbsolutePath(), WidgetHelper.getSkinName(app));

        // Deleting must remove the folder and turn the skin layout off.
        intro.findViewById(R.id.widget_skin_intro_delete).performClick();
        assertFalse(dir.exists());
        assertFalse(WidgetHelper.useSkinLayout(app));
    }

    @Test
    @Config(shadows = {WidgetsTest.ProviderUpdates.class, WidgetsTest.PendingIntentCopies.class})
    public void hotAreaIsSetToAnAppAndTheWidgetTapOpensIt() throws Exception {
        // A launcher activity of another package is registered so the app list has an entry to
        // pick.
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, filter);

        UISettingHotAreaAty areas = Robolectric.buildActivity(UISettingHotAreaAty.class).setup().get();
        // Before any choice is made, the 4x1 hot area shows 日历.
        assertEquals("日历", ((TextView) areas.findViewById(R.id.hot_area_4_1_2)).getText().toString());
        areas.findViewById(R.id.hot_area_4_1_2).performClick();
        Intent pick = shadowOf(areas).getNextStartedActivity();
        assertEquals(UIHotAreaAppListAty.class.getName(), pick.getComponent().getClassName());

        final UIHotAreaAppListAty list = Robolectric.buildActivity(UIHotAreaAppListAty.class, pick).setup().get();
        list.findViewById(R.id.hot_area_app_list_view_all_apps).performClick();
        final ListView common = (ListView) list.findViewById(R.id.hot_area_list_common);
        // The app list fills in the background, so the test waits until the package appears in the
        // adapter.
        waitFor(() -> {
            for (int i = 0; i < common.getAdapter().getCount(); i++) {
                if (((com.ralrazo.CommData.HotAreaAppInfo) common.getAdapter().getItem(i)).getPackageName().equals("com.example.notes")) {
                    return true;
                }
            }
            return false;
        });
        // The position found is used both as the child index and as the adapter position, so the
        // list must be laid out first and the row must be among the visible children.
        int position = 0;
        while (!((com.ralrazo.CommData.HotAreaAppInfo) common.getAdapter().getItem(position)).getPackageName().equals("com.example.notes")) {
            position++;
        }
        layout(list);
        common.performItemClick(common.getChildAt(position), position, position);
        list.onBackPressed();

        // The picker's result intent is read after back is pressed and fed to the hot area screen,
        // whose label must then take the chosen app name.
        Intent result = shadowOf(list).getResultIntent();
        shadowOf(areas).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(result.getStringExtra("hot_area_app_name"),
                ((TextView) areas.findViewById(R.id.hot_area_4_1_2)).getText().toString());

        // 4x1 天气插件（有城市时整块是热区 4_1_2）：点一下打开选的程序
        addCity("101010100", "北京");
        // A single 4x1 widget is created through the shadow manager; its date text filling in
        // shows the provider has drawn it.
        final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        final int id = widgets.createWidgets(WidgetProvider_4x1.class, R.layout.widget_4x1_new, 1)[0];
        waitFor(() -> ((TextView) widgets.getViewFor(id).findViewById(R.id.date_info)).getText().length() > 0);
        // Empties the queue of started activities so the next one can only come from the widget
        // tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // 丢掉之前打开的界面
        }
        widgets.getViewFor(id).findViewById(R.id.widgetLayout).performClick();
        // peek waits without consuming the intent, so getNextStartedActivity still returns it for
        // the check.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(notes, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void aboutShowsVersionAndFindsAnUpdate() throws Exception {
        standin.StandInServer.start();
        UISettingAboutAty about = Robolectric.buildActivity(UISettingAboutAty.class).setup().get();
        assertEquals("Ver 1.0", // the manifest's versionName
                ((TextView) about.findViewById(R.id.verTextid)).getText().toString());
        // The update check runs in the background; the test waits for a shown AlertDialog whose
        // title starts with 发现新版本.
        about.findViewById(R.id.updateId).performClick();
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing()
                        && String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith("发现新版本")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void clearCacheEmptiesTheCaches() throws Exception {
        // External storage is marked mounted so the data folder resolves and can be created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File data = new File(AppFolderUtil.getDataFolder(), "weather");
        // The data folder gets a weather subfolder holding one file, and the image cache folder
        // gets one file, so both have something to clear.
        assertTrue(data.getPath(), data.isDirectory() || data.mkdirs());
        new java.io.FileOutputStream(new File(data, "cache.json")).close();
        File images = new File(app.getCacheDir(), "image_manager_disk_cache");
        images.mkdirs();
        new java.io.FileOutputStream(new File(images, "a.0")).close();

        UISettingAty activity = Robolectric.buildActivity(UISettingAty.class).setup().get();
        activity.findViewById(R.id.setting_clear_cache).performClick();
        // Clearing must remove the whole data folder and the file in the image cache.
        waitFor(() -> !new File(AppFolderUtil.getDataFolder()).exists());
        assertFalse(new File(images, "a.0").exists());
    }

    @Test
    public void rateDialogShowsTheButtonsAndEachDoesItsAct() throws Exception {
        // The dialog info holds a title, a text and three buttons, each with an act URL that
        // carries a cAct value.
        JSONObject info = new JSONObject().put("title", "喜欢万年历吗？").put("text", "给个好评吧")
                .put("buttons", new JSONArray()
                        .put(new JSONObject().put("title", "残忍拒绝").put("act", "http://act.example/?cAct=0"))
                        .put(new JSONObject().put("title", "去评分").put("act", "http://act.example/?cAct=12"))
                        .put(new JSONObject().put("title", "公历农历转换").put("act", "http://act.example/?cAct=236")));
        String[] titles = {"残忍拒绝", "去评分", "公历农历转换"};
        // Each round starts a new dialog, clicks button i and checks the outcome: the first opens
        // nothing, the second opens the market page, and the third opens the converter screen.
        for (int i = 0; i < titles.length; i++) {
            AppRaiseDialogActivity.startDialog(app, info);
            Intent start = shadowOf(app).getNextStartedActivity();
            AppRaiseDialogActivity dialog = Robolectric.buildActivity(AppRaiseDialogActivity.class, start).setup().get();
            ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.main);
            assertEquals(3, buttons.getChildCount());
            assertEquals("喜欢万年历吗？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            buttons.getChildAt(i).performClick();
            // Whichever button is clicked, the dialog must finish.
            assertTrue(dialog.isFinishing());
            Intent opened = shadowOf(dialog).getNextStartedActivity();
            if (i == 0) {
                assertEquals(null, opened);
            } else if (i == 1) {
                assertEquals("market://details?id=com.ralrazo.UI", opened.getDataString());
            } else {
                assertEquals(com.ralrazo.UI.tools.UIGregorianLunarSwitchAty.class.getName(), opened.getComponent().getClassName());
            }
            // After every click, that button's act must be saved as lastcAct in the appPraise
            // JSON.
            String act = info.getJSONArray("buttons").getJSONObject(i).getString("act");
            assertEquals(act, new JSONObject(SettingsStore.getInstance(app).getString("appPraise", "{}")).getString("lastcAct"));
        }
    }
}
