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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.ReportActivity;
import com.ralrazo.scenelib.activity.SceneActivity;
import com.ralrazo.scenelib.activity.SceneHotActivity;
import com.ralrazo.scenelib.activity.SceneMsgActivity;
import com.ralrazo.scenelib.activity.ScenePostActivity;
import com.ralrazo.scenelib.activity.SceneUploadingActivity;
import com.ralrazo.scenelib.activity.SceneUserSettingAty;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;
import com.ralrazo.scenelib.adapter.SceneListAdapter;
import com.ralrazo.scenelib.api.SceneDataApi;
import com.ralrazo.scenelib.common.MsgKind;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.fragment.BaseDataCol2ListFragment;
import com.ralrazo.scenelib.fragment.BaseDataCol3ListFragment;
import com.ralrazo.scenelib.fragment.PostButtonFragment;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.MsgCountModel;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.scenelib.manager.UploadManager;
import com.ralrazo.scenelib.upload.SceneUploader;
import com.vellano.account.login.AccountManager;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // 单例留着上一个测试的 Application：每个测试重新建立
        for (Class<?> type : new Class<?>[]{CalendarController.class, AccountManager.class, UploadManager.class, SceneUploader.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        useCity("101190401", "苏州");
    }

    /** Adds the city and makes it the current one, as the city manager does. */
    private void useCity(String code, String name) {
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
        AccountManager manager = AccountManager.getInstance();
        manager.init(app);
        AccountInfo info = new AccountInfo();
        info.loginUserId = uid;
        info.nickName = nick;
        info.sessionId = "session" + uid;
        manager.saveAccountInfo(info);
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(what, done.getAsBoolean());
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || view instanceof TextView && ((TextView) view).getText().toString().contains(text))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(Activity activity, String text) {
        TextView view = find(activity.getWindow().getDecorView(), TextView.class, text);
        return view != null && !(view instanceof EditText);
    }

    private static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(text, dialog);
        find(dialog.getWindow().getDecorView(), TextView.class, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static SceneListAdapter sceneAdapter(Fragment fragment) {
        ListAdapter adapter = find(fragment.getView(), ListView.class, null).getAdapter();
        return (SceneListAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    private File photo() throws Exception {
        File file = new File(app.getCacheDir(), UUID.randomUUID() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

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
        located();
        TopicInfo topic = new TopicInfo();
        assertEquals(0, SceneDataApi.getInstance().getCurrentTopic(app, topic, 0L, 0, new StringBuilder()));
        Intent intent = new Intent(app, ScenePostActivity.class).putExtra("path", photo().getAbsolutePath())
                .putExtra("method", 4098).putExtra("from", PostButtonFragment.class.getName());
        IntentHelper.putExtra(intent, topic);
        ScenePostActivity activity = Robolectric.buildActivity(ScenePostActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etDesc)).setText(desc);
        waitFor("located", () -> activity.findViewById(R.id.llAddress).isEnabled());
        activity.findViewById(R.id.btnPost).performClick();
        clickInDialog(app.getString(R.string.ok));
        waitFor("published", activity::isFinishing);
        return "#" + topic.title + "#" + desc;
    }

    private SceneInfo firstCityScene() {
        ArrayList<SceneInfo> list = new ArrayList<>();
        String city = CalendarController.getInstance(app).getCurrentCityCode();
        assertEquals(0, SceneRepository.getInstance().loadCityScenes(app, list, city, 1, 0L, 20, new StringBuilder()));
        return list.get(0);
    }

    @Test
    public void postIsRefusedWhenLoggedOutOrWithoutPhoto() throws Exception {
        AccountManager.getInstance().init(app);
        AccountManager.getInstance().clearAccount();
        SceneActivity activity = Robolectric.buildActivity(SceneActivity.class).setup().get();
        PostButtonFragment button = (PostButtonFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_postbtn);
        button.onClick(button.getView());
        assertEquals("com.vellano.account.login.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login(7, "小明");
        button.onActivityResult(4098, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void photoIsReported() throws Exception {
        login(7, "小明");
        Intent intent = new Intent(app, ReportActivity.class);
        IntentHelper.putData(intent, firstCityScene());
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        activity.findViewById(R.id.rb2).performClick();
        ((EditText) activity.findViewById(R.id.etDesc)).setText("与天气无关");
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor("reported", activity::isFinishing);
        assertEquals(app.getString(R.string.scene_report_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationSettingsAreSaved() throws Exception {
        login(13, "小林");
        SceneUserSettingAty activity = Robolectric.buildActivity(SceneUserSettingAty.class).setup().get();
        View check = activity.findViewById(R.id.scene_user_setting_msg_comment_check);
        waitFor("loaded", () -> check.getTag(R.id.tag_ischange) != null);
        activity.findViewById(R.id.scene_user_setting_msg_comment).performClick();
        activity.findViewById(R.id.btnBack).performClick();
        MsgCountModel.MsgSetting setting = new MsgCountModel.MsgSetting();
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
        waitFor("loading", () -> shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().contains("/h5/spring"));
        String page;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Matcher call = Pattern.compile("Android\\.HdShare\\((\\d+),\"(.*?)\",\"(.*?)\",\"(.*?)\",\"(.*?)\"\\)").matcher(page.replace("\\/", "/"));
        assertTrue(page, call.find());
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        bridge.getClass().getMethod("HdShare", int.class, String.class, String.class, String.class, String.class)
                .invoke(bridge, Integer.parseInt(call.group(1)), call.group(2), call.group(3), call.group(4), call.group(5));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }
}
