/*
 * Checks that a successful WeChat login answer given to WXEntryActivity.onResp reaches the login
 * dispatcher, which, for an unknown user, opens RegisterOrBindActivity with a non-empty
 * RegisterToken. LoginHelper must be initialised before the activity is built, and the
 * dispatcher's answer arrives asynchronously, so the test polls for the next started activity.
 */
package com.ralrazo.UI.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralrazo.account.LoginHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.vellano.account.login.sso.BaseWXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatLoginAnswerReachesLoginDispatcher() throws Exception {
        standin.StandInServer.start();
        // LoginHelper is initialised with the application before the activity exists, since the
        // activity's answer is handed on to it.
        LoginHelper.init(RuntimeEnvironment.getApplication());
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        // The state must equal BaseWXEntryActivity.stateKey, the value the entry activity matches
        // the answer against.
        resp.state = BaseWXEntryActivity.stateKey;
        resp.code = "wx-code-1";
        // A nanoTime suffix makes the openId differ on every run, so the account server always
        // sees a user it does not yet know.
        resp.openId = "wx-open-" + System.nanoTime();
        activity.onResp(resp);

        // a new WeChat user: the dispatcher asks the account server and opens the bind/register page
        Intent next = null;
        // Up to 100 rounds of 50 ms, about 5 s; each round idles the main looper and then takes
        // the next started activity, stopping at the first one.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals("com.vellano.account.login.RegisterOrBindActivity", next.getComponent().getClassName());
        assertTrue(next.getStringExtra("RegisterToken").length() > 0);
    }
}
