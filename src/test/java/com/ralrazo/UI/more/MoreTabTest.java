/*
 * Covers the More tab's service grid and the life services screen. Both depend on data fetched in
 * the background and await it with waitFor and findText imported from NewsScreensTest. The grid
 * test runs with native graphics so loaded logos are real bitmaps whose pixels can be read. It
 * compares the colours of two neighbouring logos, then taps a cell with synthetic touch events and
 * checks the started screen and the badge. The life services test loads one URL that answers and
 * one that does not, checking the group titles and the retry panel.
 */
package com.ralrazo.UI.more;

import static com.ralrazo.UI.news.NewsScreensTest.findText;
import static com.ralrazo.UI.news.NewsScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.information.InformationListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @Before
    public void setUp() throws Exception {
        // Each test needs StandInServer started and the app-wide context set before any activity
        // starts.
        standin.StandInServer.start();
        com.ralrazo.UI.CalendarApp.appContext = RuntimeEnvironment.getApplication();
    }

    /** The logo that a cell of the service grid shows once loaded (white, the placeholder's colour, before). */
    private static int logo(View cell) {
        Drawable shown = ((ImageView) cell.findViewById(R.id.getViewLinear1)).getDrawable();
        Bitmap picture = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
        return picture == null ? Color.WHITE : picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    /** The More tab shows the service grid from "my page", neighbouring logos in colours far apart; tapping a service opens it and uses up its one-time corner badge. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void moreTabShowsServiceGridAndTapOpensService() throws Exception {
        Activity activity = Robolectric.buildActivity(UILiveActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, "天气资讯") != null);
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_live_home);
        assertEquals(4, grid.getAdapter().getItemCount());
        // The first service carries its logo and a "new" corner badge.
        final View cell = grid.getChildAt(0);
        waitFor(() -> ((ImageView) cell.findViewById(R.id.cover_icon1)).getDrawable() != null);
        // Both neighbouring logos must have loaded, that is differ from white, before their
        // colours are compared.
        waitFor(() -> logo(cell) != Color.WHITE && logo(grid.getChildAt(1)) != Color.WHITE);
        int a = logo(cell), b = logo(grid.getChildAt(1));
        // The per-channel differences are summed and must exceed 100; e.g. reds of 200 and 50
        // alone give 150.
        assertTrue(Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) > 100);

        // The touch point is the cell's centre in the grid's coordinates: half the cell's size
        // plus its left and top offsets.
        float x = cell.getWidth() / 2f + cell.getLeft(), y = cell.getHeight() / 2f + cell.getTop();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap delivered through the grid's
        // own touch dispatch.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(View.GONE, cell.findViewById(R.id.cover_icon).getVisibility());
    }

    /** The life services list their groups; without an answer the retry panel shows. */
    @Test
    public void lifeServicesListGroupsAndShowRetryWithoutAnswer() throws Exception {
        // The URL extra decides what the screen loads; this one answers with groups, so the retry
        // panel must stay GONE.
        Activity activity = Robolectric.buildActivity(UIMoreLifeServicesAty.class,
                new Intent().putExtra("URL", "http://api.weather.example/api/life/services?cAct=521")).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, "出行") != null);
        assertNotNull(findText(root, "生活工具"));
        assertEquals(View.GONE, activity.findViewById(R.id.refreshContianer).getVisibility());

        // A second instance with a URL that gets no answer must reveal the retry panel, with a
        // hint starting "无网络".
        Activity failed = Robolectric.buildActivity(UIMoreLifeServicesAty.class,
                new Intent().putExtra("URL", "http://api.weather.example/api/life/none")).setup().get();
        final View panel = failed.findViewById(R.id.refreshContianer);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) failed.findViewById(R.id.hintTextView)).getText().toString().startsWith("无网络"));
    }
}
