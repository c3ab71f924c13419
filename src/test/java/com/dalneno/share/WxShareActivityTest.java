/*
 * Robolectric test that wraps a GetMessageFromWX request in the extras of an intent for
 * WxShareActivity, starts the activity, and checks that it opens QvwActivity and finishes itself.
 */
package com.dalneno.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WxShareActivityTest {

    @Test
    public void weChatAskingForAMessageOpensTheApp() {
        // WeChat starts the handler with its request in the intent's extras
        GetMessageFromWX.Req req = new GetMessageFromWX.Req();
        // A nanoTime transaction gives each run a distinct request id.
        req.transaction = "wx-" + System.nanoTime();
        req.lang = "zh_CN";
        req.country = "CN";
        Bundle extras = new Bundle();
        // Serializes the request fields into the Bundle that becomes the intent's extras.
        req.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxShareActivity.class).putExtras(extras);

        // setup takes the activity through create, start and resume, so its handling has already
        // run when the checks below look at it.
        WxShareActivity activity = Robolectric.buildActivity(WxShareActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralrazo.UI.QvwActivity", next.getComponent().getClassName());
        // The activity finishes itself once it has opened the app screen.
        assertTrue(activity.isFinishing());
    }
}
