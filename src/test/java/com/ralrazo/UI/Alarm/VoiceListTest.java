/*
 * Checks that UIVoiceMgrListAty fills its grid from the server page by page. The first page must
 * bring at least eight packs. Laying the window out so the end of the grid is in sight must load
 * the last page, which brings the count to exactly ten and hides the tips view.
 */
package com.ralrazo.UI.Alarm;

import static com.ralrazo.UI.setting.SettingsScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrazo.UI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class VoiceListTest {

    /**
     * Builds the cell through the adapter directly, so it works whether or not the grid has laid
     * that position out.
     */
    private static String cell(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
    }

    @Test
    public void voiceScreenListsTheServersPacksPageByPage() throws Exception {
        standin.StandInServer.start();
        UIVoiceMgrListAty screen = Robolectric.buildActivity(UIVoiceMgrListAty.class).setup().get();
        final GridView grid = (GridView) screen.findViewById(R.id.voice_mgr_gridview);
        // waitFor, shared from SettingsScreensTest, polls the condition, so the first page may
        // arrive after setup returns.
        waitFor(() -> grid.getAdapter().getCount() >= 8);
        assertTrue(cell(grid, 0).startsWith("标准女声"));

        // with the last pack in sight the grid asks for the next page, the server's last one
        View decor = screen.getWindow().getDecorView();
        // Without an explicit measure and layout, the grid has no size under Robolectric and no
        // cell is in sight, so nothing asks for the next page.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 2000);
        final View tips = screen.findViewById(R.id.voice_mgr_ll_tips);
        // The count of 10 and the hidden tips together show that the last page arrived and that
        // loading ended.
        waitFor(() -> grid.getAdapter().getCount() == 10 && tips.getVisibility() == View.GONE);
        assertTrue(cell(grid, 9).startsWith("河南话"));
    }
}
