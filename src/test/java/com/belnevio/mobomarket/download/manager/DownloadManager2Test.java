/*
 * Robolectric tests of the download flow. The first test runs it end to end. init starts
 * DownloadTaskService, which the test then builds and starts itself. The test fires a router
 * download action and idles the main looper until the completion toast appears, then checks the
 * saved archive and the install intent. The second test checks how DownloadFlowHelper derives a
 * save path from an encoded file name.
 */
package com.belnevio.mobomarket.download.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belnevio.mobomarket.download.config.DownloadPaths;
import com.belnevio.mobomarket.download.flow.DownloadFlowHelper;
import com.belnevio.mobomarket.download.flow.DownloadTaskService;
import com.ralrazo.Control.JumpUrlControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {

    @Test
    public void downloadActionFetchesTheFileIntoTheDownloadFolderAndReportsIt() throws Exception {
        standin.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the start screen sets up the downloads, which starts the download service
        DownloadManager2.init(app);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadTaskService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records a started service and does not run it, so the test builds the
        // service from that intent and sends it a start command.
        Robolectric.buildService(DownloadTaskService.class, service).create().startCommand(0, 1);

        // the router's download action, without the confirm dialog
        String name = "game" + System.nanoTime() + ".apk";
        // The file name carries a nanoTime suffix, so a file left over from an earlier run cannot
        // satisfy the checks below.
        JumpUrlControl.getActionIntent(app, "http://ad.example/api/adsdk/app/" + name + "?cAct=17&isShowDialog=false");

        File file = new File(DownloadPaths.downloadDir, name);
        String done = name + " 下载完成";
        // Polls for up to 200 rounds of 25 ms, about 5 s, idling the main looper each round so
        // posted work such as the toast can run.
        for (int i = 0; i < 200 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // Opening the file as a zip shows that a complete archive was written, and not just an
        // empty file.
        try (ZipFile zip = new ZipFile(file)) {
            assertTrue(zip.getEntry("package.txt") != null);
        }
        // the downloaded package is handed to the installer
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void aNameThatDecodesToAPathIsSavedInTheDownloadFolder() {
        File plain = new File(DownloadFlowHelper.getSavePath("http://ad.example/api/adsdk/app/game.apk"));
        File path = new File(DownloadFlowHelper.getSavePath("http://ad.example/api/adsdk/app/..%2F..%2Fgame.apk"));
        // Percent-encoded parent-directory segments in the name do not change where the file goes:
        // the save path equals the one for the plain name.
        assertEquals(plain, path);
    }
}
