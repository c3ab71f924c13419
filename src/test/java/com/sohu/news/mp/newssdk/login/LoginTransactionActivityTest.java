/*
 * Drives LoginTransactionActivity through a phone login, one step at a time. Each step wraps a
 * request intent (request code, product id and any string extras) in the launching intent under
 * "pluginIntent", builds the activity and polls until it finishes, then returns its shadow so the
 * result code and result intent can be checked. The test runs the picture-captcha step and then
 * the SMS-code request. It reads the sent code back over HTTP, logs in once with a spoiled code
 * and then once with the right one. Every step is a separate activity instance, so only
 * server-side state links them, and their order matters.
 */
package com.sohu.news.mp.newssdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;

import com.sohu.newsclient.regist.auth.UserBaseInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The news plugin's login steps, each started as the plugin starts it, answered by the passport server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTransactionActivityTest {

    private static final String PHONE = "13800138000";

    /**
     * The extras come as alternating key and value; with an odd count, extras[i + 1] runs past the
     * end of the array and throws.
     */
    private static ShadowActivity step(int code, String... extras) throws Exception {
        Intent request = new Intent().putExtra(LoginTransactionActivity.REQUEST_CODE, code)
                .putExtra(LoginTransactionActivity.PRODUCT_ID, "news");
        for (int i = 0; i < extras.length; i += 2) {
            request.putExtra(extras[i], extras[i + 1]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginTransactionActivity.class)
                .putExtra("pluginIntent", request);
        Activity activity = Robolectric.buildActivity(LoginTransactionActivity.class, intent).setup().get();
        // Polls at most 200 times, 20 ms apart (about 4 s), idling the main looper each time so
        // answers posted back from background work can run and finish the activity. If it never
        // finishes, the shadow is returned anyway and the caller's result-code assert fails
        // instead.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity);
    }

    @Test
    public void phoneLoginStepsEndWithTheUser() throws Exception {
        standin.StandInServer.start();
        ShadowActivity picture = step(LoginTransactionActivity.PIC_CAPTCHA_REQUEST);
        assertEquals(Activity.RESULT_OK, picture.getResultCode());
        // The captcha arrives as a Base64 string; decoding it to a non-null Bitmap shows the bytes
        // form a real image.
        byte[] png = Base64.decode(picture.getResultIntent().getStringExtra(LoginTransactionActivity.PIC_CAPTCH), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));

        assertEquals(Activity.RESULT_OK, step(LoginTransactionActivity.AUTH_CODE_REQUEST,
                LoginTransactionActivity.PHONE_NUM, PHONE).getResultCode());
        String sms;
        // The \A delimiter makes Scanner return the whole body as one token, which is parsed as
        // JSON for its code field.
        try (InputStream in = new URL("http://api.k.sohu.com/standin/passport/code?phone=" + PHONE).openStream()) {
            sms = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("code");
        }
        // Prefixing "x" makes the code wrong while the rest of the request stays the same, so the
        // result code must be AUTH_CODE_ERROR.
        assertEquals(LoginTransactionActivity.AUTH_CODE_ERROR, step(LoginTransactionActivity.PHONE_NUM_LOGIN_REQUEST,
                LoginTransactionActivity.PHONE_NUM, PHONE, LoginTransactionActivity.AUTH_CODE, "x" + sms).getResultCode());

        // The failed attempt must not use up the code: the same value has to be accepted here.
        ShadowActivity login = step(LoginTransactionActivity.PHONE_NUM_LOGIN_REQUEST,
                LoginTransactionActivity.PHONE_NUM, PHONE, LoginTransactionActivity.AUTH_CODE, sms);
        assertEquals(Activity.RESULT_OK, login.getResultCode());
        UserBaseInfo user = (UserBaseInfo) login.getResultIntent().getSerializableExtra(LoginTransactionActivity.USER_INFO);
        assertEquals("手机用户8000", user.nickName);
    }
}
