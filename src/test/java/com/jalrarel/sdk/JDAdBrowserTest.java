/*
 * Follows a router link to JDAdBrowser under Robolectric. JumpUrlControl.getActionIntent must
 * start that activity with the link in the URL_EXTRA extra. The activity is then built from the
 * captured intent, and its web view must load that URL. The test then moves to a second page,
 * checks that the web view client lets the view follow it, and uses the browser view's back
 * button. That button must show once there is a page to go back to and hide again after going
 * back.
 */
package com.jalrarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralrazo.Control.JumpUrlControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JDAdBrowserTest {

    @Test
    public void jdLinkOpensInTheBrowserWhichLoadsThePageAndGoesBack() {
        Application app = RuntimeEnvironment.getApplication();
        // the router's JD action (cAct 20) goes through Kepler to the JD browser
        String link = "https://union-click.jd.com/jdc?cAct=20&d=";
        // The returned intent is ignored. The started activity is read from the application's
        // shadow, so the router call must start it itself.
        JumpUrlControl.getActionIntent(app, link);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JDAdBrowser.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("URL_EXTRA");
        // The check is startsWith, not equals, so the started URL may carry more than the link.
        assertTrue(url.startsWith(link));

        JDAdBrowser browser = Robolectric.buildActivity(JDAdBrowser.class, started).setup().get();
        ShadowWebView web = shadowOf(browser.webView);
        assertEquals(url, web.getLastLoadedUrl());

        // a link in the page: the browser lets the web view follow it
        String next = "https://item.jd.com/100.html";
        // ShadowWebView keeps no history of its own, so entries are pushed by hand. Pushing url
        // before next makes url the page that going back returns to.
        web.pushEntryToHistory(url);
        web.performSuccessfulPageLoadClientCallbacks();
        // A false result means the client does not take the navigation over, so the web view loads
        // the page itself.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(browser.webView, next));
        web.pushEntryToHistory(next);
        browser.webView.loadUrl(next);
        // Idling the main looper runs any posted work before the back button's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browserBack(browser).isShown());

        browserBack(browser).performClick();
        assertEquals(url, browser.webView.getOriginalUrl());
        assertFalse(browserBack(browser).isShown());
    }

    /**
     * The cast assumes the browser's root layout is the first child of the content frame. It fails
     * if the activity's layout puts anything else there.
     */
    private static View browserBack(JDAdBrowser browser) {
        return ((com.jalrarel.sdk.ui.BrowserView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content))
                .getChildAt(0)).getBackButton();
    }
}
