/*
 * Feeds MyPushMessageReceiver the two push intents it handles, a pass-through message and a
 * notification click, and checks where each leads. Both carry the same act link. In both cases it
 * must lead to UIHLiExplainAty: once inside a posted notification's content intent, and once as an
 * activity started at once, which is then built to check its list.
 */
package com.ralrazo.UI.baidu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.UIHLiExplainAty;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushHandlersTest {

    /**
     * Shared by both tests as the act each push carries.
     */
    private static final String ACT = "http://api.calendar.example/p?cAct=410";

    @Test
    public void pushMessageShowsNotificationOpeningItsAct() {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.baidu.android.pushservice.action.MESSAGE");
        // message_string holds a JSON object with title, description and act, where act is the
        // link the notification opens.
        message.putExtra("message_string", "{\"title\":\"节气\",\"description\":\"今日冬至\",\"act\":\"" + ACT + "\"}");
        new MyPushMessageReceiver().onReceive(app, message);
        // Runs anything the receiver posted to the main looper before the notification is read.
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted; if none was posted, get(0) throws.
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.ralrazo.UI.huangli.UIHLiExplainAty", opens.getComponent().getClassName());
    }

    @Test
    public void solarTermNotificationClickOpensItsExplanation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK");
        String stat = new JSONObject().put("type", 5).put("label", "今日冬至").toString();
        // stat is itself a JSON string nested inside custom_content, so it is built separately and
        // stored as text.
        click.putExtra("custom_content", new JSONObject().put("act", ACT).put("stat", stat).toString());
        new MyPushMessageReceiver().onReceive(app, click);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralrazo.UI.huangli.UIHLiExplainAty", started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("submit", false));

        UIHLiExplainAty explain = Robolectric.buildActivity(UIHLiExplainAty.class, started).setup().get();
        ListView list = (ListView) explain.findViewById(R.id.hlExplanListId);
        // The activity built from the started intent is expected to list exactly one explanation
        // row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("冬至", ((TextView) row.findViewById(R.id.tvNoun)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvDescribe)).getText().toString().contains("白昼最短"));
    }
}
