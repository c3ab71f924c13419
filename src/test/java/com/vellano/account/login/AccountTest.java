/*
 * Tests the account module through its screens, each built with Robolectric and driven by typing
 * into fields and clicking views. setUp starts StandInServer, initialises AccountManager and logs
 * out, so every test begins with no user and no leftover LoginDispatcher callback. Helpers chain
 * the real flow: openLogin, then register (which uses enterSmsCode to fetch the sent code over
 * HTTP), then the profile screen. nextStarted follows each screen to the intent of the one it
 * opens next. Because server answers arrive asynchronously, every check that depends on them goes
 * through waitFor, which idles the main looper between tries. Settings screens from another
 * package are loaded by class name, and their dialogs and popups are searched by text or type.
 */
package com.vellano.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.solvelia.account.R;
import com.vellano.account.login.model.AccountInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Seeded from the clock so each run starts from a different number below 9000000; newPhone
     * takes one value per call and advances it.
     */
    private static int nextPhone = (int) (System.nanoTime() % 9000000);
    private Context app;

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().init(app);
        // The cast picks the logout overload that takes a LoginDispatcher.Callback; passing null
        // means nothing is notified.
        AccountManager.getInstance().logout(app, (LoginDispatcher.Callback) null);
        // Clears the static callback so a callback set by an earlier test cannot fire in this one.
        LoginDispatcher.callback = null;
    }

    public static String newPhone() {
        // Pads the counter to eight digits behind "138", giving 11 characters; for example, 42
        // becomes "13800000042".
        return "138" + String.format("%08d", nextPhone++);
    }

    /**
     * Idles the main looper before every check, so posted results get to run, and tries at most
     * 100 times, 50 ms apart (about 5 s), before failing with "timed out".
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static Intent nextStarted(Activity from) throws Exception {
        final Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
        // array instead of fetching it twice; waiting covers screens that start the next one only
        // after a server answer.
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** What the SMS would tell the user: the stand-in server's last code for the phone. */
    static void enterSmsCode(RegisterOrBindActivity screen, String phone) throws Exception {
        type(screen, R.id.input_user_name, phone);
        screen.findViewById(R.id.send_check_code).performClick();
        final String[] code = new String[1];
        // The lookup is repeated until it yields six digits, because the send request started by
        // the click may still be in flight on the first try.
        waitFor(() -> {
            try (InputStream in = new URL("http://api.example/standin/account/code?phone=" + phone).openStream()) {
                code[0] = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("code");
            }
            return code[0].matches("\\d{6}");
        });
        type(screen, R.id.input_check_code, code[0]);
    }

    /** Registers through the login screen's "register" link; returns the first-profile screen. */
    public static UserInfoActivity register(MainActivity login, String phone, String password) throws Exception {
        // The register link only starts RegisterOrBindActivity; the test builds that screen itself
        // from the intent the login screen started.
        login.findViewById(R.id.top_pannel_register).performClick();
        RegisterOrBindActivity register = Robolectric.buildActivity(RegisterOrBindActivity.class, nextStarted(login)).setup().get();
        enterSmsCode(register, phone);
        type(register, R.id.input_password, password);
        register.findViewById(R.id.bind_phone_number).performClick();
        Intent profile = nextStarted(register);
        // Registration must hand over to the profile screen with isShowChangeUserHeader set;
        // otherwise the test fails here rather than on a later screen.
        assertTrue(profile.getBooleanExtra("isShowChangeUserHeader", false));
        return Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
    }

    public static MainActivity openLogin() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void registerAndSkipProfile(String phone, String password) throws Exception {
        UserInfoActivity profile = register(openLogin(), phone, password);
        // Skipping the profile still ends logged in; the login is saved asynchronously, hence the
        // wait.
        profile.findViewById(R.id.top_pannel_skip).performClick();
        waitFor(() -> AccountManager.getInstance().isLoggedIn());
    }

    /**
     * Only fills the fields and submits; callers wait for the toast or for the screen to finish,
     * depending on the outcome they expect.
     */
    static void logIn(MainActivity login, String user, String password) {
        type(login, R.id.input_user_name, user);
        type(login, R.id.input_password, password);
        login.findViewById(R.id.submit_login).performClick();
    }

    @Test
    public void newUserRegistersFillsProfileAndIsLoggedIn() throws Exception {
        final boolean[] result = new boolean[1];
        LoginDispatcher.callback = new LoginDispatcher.LoginCallback() {
            public void onStart() { }
            // Records the login state at the moment onSuccess runs, so the test proves the account
            // is already saved when the callback fires.
            public void onSuccess() { result[0] = AccountManager.getInstance().isLoggedIn(); }
            public void onFailure() { }
        };
        String phone = newPhone();
        UserInfoActivity profile = register(openLogin(), phone, "secret1");
        type(profile, R.id.user_name, "小明");
        profile.findViewById(R.id.user_women).performClick();
        profile.findViewById(R.id.enter_po).performClick();

        waitFor(() -> result[0]);
        AccountInfo info = AccountManager.getInstance().getAccountInfo();
        assertEquals("小明", info.nickName);
        // 2 is the sex value the women button must lead to.
        assertEquals(2, info.sex);
        assertEquals(phone, info.phone);
        assertTrue(profile.isFinishing());
    }

    /** The app's settings screens, started as the manifest names them. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> settingsScreen(String name) throws Exception {
        // The class is loaded by its name under com.ralrazo.UI.setting; the unchecked cast trusts
        // the caller to give an Activity class name.
        return Robolectric.buildActivity((Class<T>) Class.forName("com.ralrazo.UI.setting." + name)).setup();
    }

    /** The view under root showing the text (depth first). */
    static View withText(View root, String text) {
        // Compares the whole text exactly, so a label that only contains the text is not a match;
        // returns null if nothing under root matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <V extends View> V first(View root, Class<V> type) {
        // Returns root itself when it already has the type; the search stops at the first match in
        // child order.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View dialogView() {
        // Uses the latest dialog shown in the process; if no dialog has been shown, getWindow is
        // called on null and throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void userLogsOutAndLogsInAgain() throws Exception {
        String phone = newPhone();
        registerAndSkipProfile(phone, "secret1");
        // Kept so the later login can be checked to return the same account rather than a new one.
        long userId = AccountManager.getInstance().getAccountInfo().loginUserId;
        // what the account screen's logout button does once confirmed
        final boolean[] loggedOut = new boolean[1];
        // Any bare Activity works as the context here. loggedOut is read straight after without
        // waiting, so the callback must run before logout returns.
        com.ralrazo.account.LoginHelper.logout(Robolectric.buildActivity(Activity.class).setup().get(),
                success -> loggedOut[0] = success);
        assertTrue(loggedOut[0]);
        assertFalse(AccountManager.getInstance().isLoggedIn());

        MainActivity login = openLogin();
        logIn(login, phone, "secret1");
        waitFor(login::isFinishing);
        assertEquals(userId, AccountManager.getInstance().getAccountInfo().loginUserId);
    }

    @Test
    public void wrongPasswordIsRefusedAndEmptyFieldIsCaught() throws Exception {
        String phone = newPhone();
        registerAndSkipProfile(phone, "secret1");
        AccountManager.getInstance().logout(app, (LoginDispatcher.Callback) null);

        MainActivity login = openLogin();
        logIn(login, phone, "secret2");
        // The refusal comes from the server, so the test waits for its toast and then checks that
        // no user was saved.
        waitForToast("账号或密码错误");
        assertFalse(AccountManager.getInstance().isLoggedIn());

        // An empty password is caught before any request: the toast is read at once, with no wait,
        // and the login screen stays open.
        logIn(login, phone, "");
        assertEquals(login.getString(R.string.account_input_right_info), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        String phone = newPhone();
        registerAndSkipProfile(phone, "secret1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.input_old_password, "secret1");
        type(change, R.id.input_new_password, "secret9");
        change.findViewById(R.id.submit_new_password).performClick();
        // The screen finishes only after the server accepts the change, and only then is the
        // success toast checked.
        waitFor(change::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        AccountManager.getInstance().logout(app, (LoginDispatcher.Callback) null);

        MainActivity login = openLogin();
        // The old password must now fail with the same toast as any wrong password, and the new
        // one must log in.
        logIn(login, phone, "secret1");
        waitForToast("账号或密码错误");
        logIn(login, phone, "secret9");
        waitFor(login::isFinishing);
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void phoneIsBound() throws Exception {
        registerAndSkipProfile(newPhone(), "secret1");
        ActivityController<Activity> safe = settingsScreen("UISettingAccountSafeAty");
        safe.get().findViewById(com.ralrazo.UI.R.id.layout_bind_phone).performClick();
        Intent intent = nextStarted(safe.get());
        // The account-safety screen must start RegisterOrBindActivity with type 3; the same intent
        // is used to build it, so the bind runs in that mode.
        assertEquals(3, intent.getIntExtra("type", 0));
        RegisterOrBindActivity bind = Robolectric.buildActivity(RegisterOrBindActivity.class, intent).setup().get();
        String newPhone = newPhone();
        enterSmsCode(bind, newPhone);
        // Binding needs only the new phone and its code; no password is typed, unlike
        // registration.
        bind.findViewById(R.id.bind_phone_number).performClick();
        waitFor(bind::isFinishing);
        assertEquals(bind.getString(R.string.account_bind_success), ShadowToast.getTextOfLatestToast());
        // the third-party screen reads the account again from what is saved
        AccountInfo before = AccountManager.getInstance().getAccountInfo();
        settingsScreen("UISettingAccountThirdPartAty");
        // The check is by reference: the wait ends once AccountManager holds a different
        // AccountInfo object, whatever its fields are.
        waitFor(() -> AccountManager.getInstance().getAccountInfo() != before);
        // Pausing and resuming the account-safety screen makes it show the account again in
        // tvPhone.
        safe.pause().resume();
        // Digits 4 to 7 of the 11 are masked; for example, "13800000042" is expected as
        // "(138****0042)".
        assertEquals("(" + newPhone.substring(0, 3) + "****" + newPhone.substring(7) + ")",
                text(safe.get(), com.ralrazo.UI.R.id.tvPhone));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileChangesAreShownAgain() throws Exception {
        String phone = newPhone();
        registerAndSkipProfile(phone, "secret1");
        Activity screen = settingsScreen("UserInfoActivity").get();

        screen.findViewById(com.ralrazo.UI.R.id.user_info_nick_name).performClick();
        // The nickname dialog's first EditText takes the name, and its OK button is found by the
        // string resource's text rather than an id.
        first(dialogView(), EditText.class).setText("小红");
        withText(dialogView(), screen.getString(com.ralrazo.UI.R.string.ok)).performClick();
        waitFor(() -> "小红".equals(text(screen, com.ralrazo.UI.R.id.tvNickName)));

        screen.findViewById(com.ralrazo.UI.R.id.user_info_sex).performClick();
        // Each picker is taken as the latest popup window shown by the application right after the
        // click that opens it.
        PopupWindow sex = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(sex.getContentView(), "女").performClick();
        withText(sex.getContentView(), "确定").performClick();

        screen.findViewById(com.ralrazo.UI.R.id.user_info_birth).performClick();
        PopupWindow birth = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // DatePicker months count from zero, so month 2 is March; this is why the value later read
        // back is "1990-03-07".
        first(birth.getContentView(), DatePicker.class).updateDate(1990, 2, 7);
        birth.getContentView().findViewById(com.ralrazo.UI.R.id.setdateId).performClick();

        // the avatar: picked from the album (storage allowed), cropped, uploaded
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The album will return this 300x200 PNG; because it is not square, the later check that
        // the uploaded image has equal sides shows that the crop took effect.
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(com.ralrazo.UI.R.id.user_info_avater).performClick();
        withText(dialogView(), screen.getString(com.ralrazo.UI.R.string.scene_from_media)).performClick();
        Intent pick = nextStarted(screen);
        // Answers the album pick as the system would, with the file's Uri as the result data,
        // which makes the screen start the crop.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropIntent = nextStarted(screen);
        ActivityController<com.vellano.account.login.crop.CropActivity> crop =
                Robolectric.buildActivity(com.vellano.account.login.crop.CropActivity.class, cropIntent).setup();
        // Lets the crop screen finish loading the picture before its confirm button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        crop.get().findViewById(R.id.top_pannel_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop.get()).getResultCode());
        // The crop screen's result is handed back to the profile screen with no data intent, as
        // the crop screen itself only sets RESULT_OK.
        shadowOf(screen).receiveResult(cropIntent, Activity.RESULT_OK, null);
        // faceIconUrl is set only once the upload answer arrives.
        waitFor(() -> AccountManager.getInstance().getAccountInfo().faceIconUrl != null);

        // shown again after logging out and in: the values come back from the account server
        AccountManager.getInstance().logout(app, (LoginDispatcher.Callback) null);
        MainActivity login = openLogin();
        logIn(login, phone, "secret1");
        waitFor(login::isFinishing);
        Activity again = settingsScreen("UserInfoActivity").get();
        assertEquals("小红", text(again, com.ralrazo.UI.R.id.tvNickName));
        assertEquals("女", text(again, com.ralrazo.UI.R.id.tvSex));
        assertEquals("1990-03-07", text(again, com.ralrazo.UI.R.id.tvBirth));
        String avatar = AccountManager.getInstance().getAccountInfo().faceIconUrl;
        // The URL is passed as the assert message, so a failing prefix check prints it.
        assertTrue(avatar, avatar.startsWith("http://account-api.example/account/HeadImg/"));
        try (InputStream in = new URL(avatar).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(uploaded.getWidth(), uploaded.getHeight());
        }
    }

    @Test
    public void thirdPartyScreenShowsEachChannelsBoundState() throws Exception {
        registerAndSkipProfile(newPhone(), "secret1");
        ActivityController<Activity> screen = settingsScreen("UISettingAccountThirdPartAty");
        Activity bindings = screen.get();
        String bind = bindings.getString(com.ralrazo.UI.R.string.to_bind_third_part);
        String unbind = bindings.getString(com.ralrazo.UI.R.string.to_un_bind_third_part);
        // A freshly registered account starts with the QQ row offering to bind.
        assertEquals(bind, text(bindings, com.ralrazo.UI.R.id.tvBindQQ));

        // the QQ app answers this test's login with a token
        com.tencent.tauth.Tencent.setTestLoginAnswer("qq-openid-" + System.nanoTime(), "qq-token");
        try {
            bindings.findViewById(com.ralrazo.UI.R.id.layout_bind_qq).performClick();
            Intent intent = nextStarted(bindings);
            // The QQ row must start its login screen with param_account_type 2.
            assertEquals(2, intent.getIntExtra("param_account_type", 0));
            // The class to build is taken from the started intent, so the test does not depend on
            // which activity handles the login.
            Activity qq = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            waitFor(qq::isFinishing);
        } finally {
            // Resetting the answer in finally keeps a failed test from handing the token to later
            // tests.
            com.tencent.tauth.Tencent.setTestLoginAnswer(null, null);
        }
        // The bound states are read again on resume; QQ must now show unbind while WX and WB still
        // offer to bind.
        screen.pause().resume();
        assertEquals(unbind, text(bindings, com.ralrazo.UI.R.id.tvBindQQ));
        assertEquals(bind, text(bindings, com.ralrazo.UI.R.id.tvBindWX));
        assertEquals(bind, text(bindings, com.ralrazo.UI.R.id.tvBindWB));
    }

    @Test
    public void unboundWeiboStaysUnboundAfterLoggingInAgain() throws Exception {
        String phone = newPhone();
        registerAndSkipProfile(phone, "secret1");
        ActivityController<Activity> screen = settingsScreen("UISettingAccountThirdPartAty");
        Activity bindings = screen.get();
        String bind = bindings.getString(com.ralrazo.UI.R.string.to_bind_third_part);
        String unbind = bindings.getString(com.ralrazo.UI.R.string.to_un_bind_third_part);

        // the Weibo app answers this test's login with a token
        com.sina.weibo.sdk.auth.sso.SsoHandler.setTestToken(
                new com.sina.weibo.sdk.auth.Oauth2AccessToken("wb-token", "wb-uid-" + System.nanoTime()));
        try {
            bindings.findViewById(com.ralrazo.UI.R.id.layout_bind_wb).performClick();
            Intent intent = nextStarted(bindings);
            Activity weibo = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            waitFor(weibo::isFinishing);
        } finally {
            com.sina.weibo.sdk.auth.sso.SsoHandler.setTestToken(null);
        }
        screen.pause().resume();
        // The Weibo token makes WB show as bound before the second tap.
        assertEquals(unbind, text(bindings, com.ralrazo.UI.R.id.tvBindWB));

        // Tapping a bound row again unbinds it; the wait ends when its text goes back to the bind
        // label.
        bindings.findViewById(com.ralrazo.UI.R.id.layout_bind_wb).performClick();
        waitFor(() -> bind.equals(text(bindings, com.ralrazo.UI.R.id.tvBindWB)));

        // After logging out and in, the state comes from the account server again; the unbind must
        // have been stored there, not only on screen.
        AccountManager.getInstance().logout(app, (LoginDispatcher.Callback) null);
        MainActivity login = openLogin();
        logIn(login, phone, "secret1");
        waitFor(login::isFinishing);
        Activity again = settingsScreen("UISettingAccountThirdPartAty").get();
        assertEquals(bind, text(again, com.ralrazo.UI.R.id.tvBindWB));
    }
}
