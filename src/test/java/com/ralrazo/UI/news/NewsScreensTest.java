/*
 * Exercises the information list, the news list and article screens opened from router URLs, and
 * the waterfall list, all against endpoints under APP. The class also hosts waitFor and findText,
 * which other test classes import statically, so changing them affects those tests too. The paging
 * tests first await the first page, move the list to its last row, and then wait for the adapter
 * to reach 20 items, showing the next page was fetched.
 */
package com.ralrazo.UI.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.information.InformationListActivity;
import com.ralrazo.UI.information.SohuDetailInfoActivity;
import com.ralrazo.UI.news.manager.NewsManager;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshListView;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshPinterestView;
import com.huewu.pla.lib.internal.PLA_ListView;
import com.sohu.android.plugin.internal.SHPluginMananger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    /**
     * Base of every endpoint the tests request; paths and query strings are appended to it.
     */
    static final String APP = "http://api.weather.example";

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        com.ralrazo.UI.CalendarApp.appContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Polls at most 200 rounds: advance the main looper by 50 ms, check the condition, sleep 20 ms
     * so background threads finish. Throws AssertionError("timed out") when the condition never
     * holds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The whole text must equal the string and the view must be shown, so "生活" does not match
     * "生活资讯 1". Returns the first such view in depth-first order, or null.
     */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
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

    /** The pull-to-refresh list that holds a view. */
    static PullToRefreshListView listOf(View view) {
        while (!(view instanceof PullToRefreshListView)) {
            view = (View) view.getParent();
        }
        return (PullToRefreshListView) view;
    }

    /** The information list shows its channels, pages to the second one, and loads the next page at the end. */
    @Test
    public void informationListPagesChannelsAndLoadsMore() throws Exception {
        Activity activity = Robolectric.buildActivity(InformationListActivity.class,
                new Intent().putExtra("infoAct", APP + "/api/information/channels")).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, "热点资讯 1") != null);
        assertNotNull(findText(root, "生活"));

        // Tapping the channel label must move the pager to index 1 and load that channel's items.
        findText(root, "生活").performClick();
        waitFor(() -> findText(root, "生活资讯 1") != null);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.info_pager)).getCurrentItem());

        // The pull-to-refresh wrapper is found from a row's text, so the list is the one for the
        // channel now shown rather than another page.
        final PullToRefreshListView refresh = listOf(findText(root, "生活资讯 1"));
        final ListView list = refresh.getRefreshableView();
        assertEquals(10, list.getAdapter().getCount());
        // Selecting row 9, the last of 10, and waiting until it is the last visible row sets up
        // the end-of-list state. The idle scroll state is then reported by hand, since no real
        // scroll took place, and that must trigger loading the next page.
        list.setSelection(9);
        waitFor(() -> list.getLastVisiblePosition() == 9);
        refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 20);
    }

    /** cAct 602 opens a news list that loads its cards; cAct 609 opens the Sohu article. */
    @Test
    public void newsListAndDetailOpenFromRouterCodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The router picks the screen from the URL's cAct value, so the intent is built from a URL
        // alone and its target class checked before the screen is started.
        Intent listIntent = JumpUrlControl.getActionIntent(app, APP + "/api/news/list?channel=life&cAct=602");
        assertEquals(NewsListActivity.class.getName(), listIntent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(NewsListActivity.class, listIntent).setup().get();
        final View root = list.getWindow().getDecorView();
        waitFor(() -> findText(root, "生活资讯 1") != null);

        // The plugin manager is rebuilt with a native library folder and the news manager
        // initialised. The wait then polls until the plugin reports it is initialised, and only
        // after that is the article router used.
        app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
        SHPluginMananger.mananger = null;
        NewsManager.getInstance().init(app, null);
        waitFor(() -> SHPluginMananger.sharedInstance(app).loadPlugin("com.sohu.newsclient.lite.channel").isInited());
        String link = "http://api.k.sohu.com/news/100001.html";
        Intent detailIntent = JumpUrlControl.getActionIntent(app, link + "?cAct=609");
        assertEquals(SohuDetailInfoActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(SohuDetailInfoActivity.class, detailIntent).setup().get();
        // The article's web view must load the link without its cAct query.
        assertEquals(link, shadowOf((WebView) detail.findViewById(R.id.sohu_detail_web)).getLastLoadedUrl());
    }

    /** The waterfall list shows the first page and loads the following page at the end. */
    @Test
    public void waterfallListLoadsPages() throws Exception {
        Activity activity = Robolectric.buildActivity(PinterestListActivity.class,
                new Intent().putExtra(PinterestListActivity.urlExtra, APP + "/api/pinterest/list").putExtra("navColor", "")).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, "图集 1") != null);
        assertEquals("图集", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        final PLA_ListView list = ((PullToRefreshPinterestView) activity.findViewById(R.id.pulltorefresh_pinterest))
                .getRefreshableView();
        // Only the adapter position is moved to the last item, with no manual scroll-state call;
        // this must be enough for the waterfall list to fetch the next page and reach 20 items.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> list.getAdapter().getCount() == 20);
    }
}
