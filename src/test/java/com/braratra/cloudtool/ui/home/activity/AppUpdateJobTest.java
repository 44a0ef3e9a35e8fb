/*
 * Runs the app-update path against a local CloudServer started from the stubs directory. Cloud
 * answers getUpgVrsn with a higher version and a download address on that server. The test checks
 * the update dialog, confirms it, and takes the started DownloadService intent. It then builds and
 * runs the service itself and checks that an install intent follows and that the cached file
 * matches the one served. A second update check from the drawer, with the file already cached,
 * must go straight to the installer.
 */
package com.braratra.cloudtool.ui.home.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.ui.home.service.DownloadService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import stubs.cloud.CloudServer;

/** A newer version from getUpgVrsn → update dialog → DownloadService fetches the APK → installer; an APK already downloaded → installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {

    @Test
    public void newerVersionIsDownloadedThenInstalled() throws Exception {
        // The server is stopped in the finally block, so it shuts down even when an assertion
        // fails.
        CloudServer standIn = CloudServer.start(new File("../stubs/cloud/cloud.json"), 0, 0, 0);
        try (Cloud cloud = new Cloud(null)) {
            // The package from the cloud stand-in, whose files/ answers the downloader's Range request.
            String apk = "http://127.0.0.1:" + standIn.httpPort() + "/files/app/cloudtool-1.0.5.apk";
            // The explain field carries an escaped backslash-n, which the dialog must turn into a
            // real line break, as the content check shows.
            MainActivity main = cloud.startMain("{\"code\":\"99\",\"version\":\"2.0\",\"updateTime\":\"2026-12-01\","
                    + "\"explain\":\"fix\\\\nfaster\",\"address\":\"" + apk + "\"}");
            Cloud.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_confirm_btn) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The version name is shown with a V prefix.
            assertEquals("V2.0", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
            assertEquals("fix\nfaster", ((TextView) dialog.findViewById(R.id.tv_version_content)).getText().toString());

            // Registers free space for the external cache directory with ShadowStatFs.
            ShadowStatFs.registerStats(main.getExternalCacheDir(), 1000, 1000, 1000); // the downloader checks the free space
            dialog.findViewById(R.id.tv_version_confirm_btn).performClick();
            // Confirming only requests the service start; Robolectric does not run the service, so
            // the test waits for the start request and builds the service itself.
            Cloud.idleUntil(() -> shadowOf(main).peekNextStartedService() != null);
            Intent service = shadowOf(main).getNextStartedService();
            assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
            assertEquals(apk, service.getStringExtra("download_url"));
            DownloadService downloader = Robolectric.buildService(DownloadService.class, service).create().get();
            // onStartCommand is called directly with the captured intent, because create alone
            // does not start the download.
            downloader.onStartCommand(service, 0, 1);
            Cloud.idleUntil(() -> shadowOf(downloader).peekNextStartedActivity() != null);
            assertInstaller(shadowOf(downloader).getNextStartedActivity());
            // The file is written under the external cache directory, with the name taken from the
            // end of the URL.
            File cached = new File(main.getExternalCacheDir(), "cloudtool-1.0.5.apk");
            assertArrayEquals(Files.readAllBytes(new File("../stubs/cloud/files/app/cloudtool-1.0.5.apk").toPath()),
                    Files.readAllBytes(cached.toPath()));

            // With the whole APK in the cache, the drawer's update check opens the installer.
            main.findViewById(R.id.tvUpdate).performClick();
            // The drawer check must send a new getUpgVrsn request.
            cloud.take("toolkit/login/getUpgVrsn");
            // Waits for a new dialog, not the first one, with its confirm button in place.
            Cloud.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_confirm_btn) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_confirm_btn).performClick();
            Cloud.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertInstaller(shadowOf(main).getNextStartedActivity());
        } finally {
            standIn.stop();
        }
    }

    /**
     * An install request is ACTION_VIEW with the APK MIME type.
     */
    private static void assertInstaller(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
