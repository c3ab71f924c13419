/*
 * Checks QvwActivity's first-start consent flow. With no isFirst flag in the loginUser
 * preferences, it shows a dialog with a title, two agreement links, and exit and agree buttons.
 * Agreeing saves isFirst as 1; after the permission result it starts UIWelcome and finishes, while
 * a denied permission or exit finishes without it. A saved flag skips the dialog. Each link opens
 * CActivity with a title and an flg value that selects which text it shows. Views are found by
 * their text through findText, not by id.
 */
package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QvwActivityTest {

    /**
     * The results arrays passed to onRequestPermissionsResult match this order element by element.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Depth-first search of the view tree that returns the first TextView whose text equals text
     * exactly, or null if none does. Buttons match too, since they extend TextView. contentEquals
     * compares any CharSequence, so styled text also works.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    /**
     * On a clean start the activity shows the consent dialog. The latest dialog is returned after
     * checking that it is showing.
     */
    private Dialog startWithConsent() {
        Robolectric.buildActivity(QvwActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void firstStartShowsConsentDialog() {
        Dialog dialog = startWithConsent();
        View decor = dialog.getWindow().getDecorView();
        for (String text : new String[]{"用户协议和隐私政策", "《用户协议》", "《隐私政策》", "退出", "同意"}) {
            assertTrue(text, findText(decor, text) != null);
        }
    }

    @Test
    public void agreeingStoresFlagAndStartsWelcome() {
        Application app = RuntimeEnvironment.getApplication();
        QvwActivity activity = Robolectric.buildActivity(QvwActivity.class).setup().get();
        // Clicking 同意 saves the flag. The permission result is then delivered by hand with request
        // code 100.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意").performClick();

        assertEquals(1, app.getSharedPreferences("loginUser", 0).getInt("isFirst", 0));
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(100, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The next started activity must be UIWelcome, and the consent screen must be finishing.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralrazo.UI.UIWelcome", started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionFinishesWithoutWelcome() {
        QvwActivity activity = Robolectric.buildActivity(QvwActivity.class).setup().get();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意").performClick();
        // A single denial among the results is enough to finish without starting UIWelcome.
        activity.onRequestPermissionsResult(100, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Every started intent must have no component, so no explicit screen such as UIWelcome was
        // opened.
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null;
                started = shadowOf(activity).getNextStartedActivity()) {
            assertNull(started.getComponent());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitFinishes() {
        QvwActivity activity = Robolectric.buildActivity(QvwActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), "退出").performClick();
        assertTrue(activity.isFinishing());
        // Exit leaves the flag at its default of 0, so the dialog would show again on the next
        // start.
        assertEquals(0, activity.getSharedPreferences("loginUser", 0).getInt("isFirst", 0));
    }

    @Test
    public void laterStartGoesStraightToWelcome() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is in place before the activity reads it.
        app.getSharedPreferences("loginUser", 0).edit().putInt("isFirst", 1).commit();
        QvwActivity activity = Robolectric.buildActivity(QvwActivity.class).setup().get();
        assertEquals("com.ralrazo.UI.UIWelcome",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementLinksOpenPageForEachFlag() {
        Dialog dialog = startWithConsent();
        Application app = RuntimeEnvironment.getApplication();
        // Each row holds the link text, the expected title extra and the expected flg value. 2
        // selects the user agreement and 1 the privacy policy, as body maps them below.
        String[][] links = {{"《用户协议》", "用户协议", "2"}, {"《隐私政策》", "隐私政策", "1"}};
        for (String[] link : links) {
            findText(dialog.getWindow().getDecorView(), link[0]).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(CActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(link[1], intent.getStringExtra("title"));
            // getIntExtra defaults to 0 here, so a missing flg fails the check.
            assertEquals(Integer.parseInt(link[2]), intent.getIntExtra("flg", 0));

            // The page is built from the captured intent and must show both the title and the full
            // text of the matching string resource.
            CActivity page = Robolectric.buildActivity(CActivity.class, intent).setup().get();
            View content = page.getWindow().getDecorView();
            assertTrue(findText(content, link[1]) != null);
            int body = link[2].equals("2") ? R.string.user_agreement : R.string.privacy_policy;
            assertTrue(findText(content, page.getString(body)) != null);
        }
    }
}
