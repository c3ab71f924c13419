package com.video.felink.videopaper.plugin.dowload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dalneno.corelib.base.UiThreadPoster;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadInfoStore;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadTaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The video plugin's download service, started as the plugin starts it: a command per download.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloadServerServiceTest {

    @Test
    public void aNewDownloadIsStartedAndACancelledFailedOneIsForgotten() throws Exception {
        standin.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        UiThreadPoster.setContext(app); // as the plugin's Application does
        ServiceController<PluginDownloadServerService> service = Robolectric.buildService(PluginDownloadServerService.class).create();
        String id = "video-" + System.nanoTime();
        service.withIntent(new Intent().putExtra("identification", id).putExtra("downloadUrl", "http://video.example/no-such-video.mp4")
                .putExtra("savedDir", app.getCacheDir().getPath()).putExtra("savedName", "v.mp4")).startCommand(0, 1);

        BaseDownloadInfo info = PluginDownloadServerService.downloadInfos.get(id);
        assertTrue(info.getStartTime() > 0);
        // wait until the download has failed and its task has left the manager (pauseTask finds no task)
        for (int i = 0; i < 200 && DownloadTaskManager.pauseTask(id); i++) {
            Thread.sleep(50);
        }
        assertEquals(BaseDownloadInfo.STATE_FAILED_SERVER, info.getState());
        assertTrue(DownloadInfoStore.loadAll(app).containsKey(id));

        // the failed download is cancelled: its record goes, so nothing starts it again
        service.withIntent(new Intent().putExtra("operation", "cancel").putExtra("identification", id)).startCommand(0, 2);
        assertFalse(DownloadInfoStore.loadAll(app).containsKey(id));
    }
}
