package com.braratra.cloudtool.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.ui.home.service.DownloadService;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J21: a newer version from getUpgVrsn → update dialog → DownloadService; an APK already downloaded → installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {

    @Test
    public void newerVersionIsDownloadedThenInstalled() throws Exception {
        try (Cloud cloud = new Cloud(null)) {
            String apk = cloud.server.url("/apk/cloudtool.apk").toString();
            // HEAD size check: headers only, a body would spoil the kept-alive connection.
            cloud.reply("apk/cloudtool.apk", new MockResponse().setHeader("Content-Length", 9));
            MainActivity main = cloud.startMain("{\"code\":\"99\",\"version\":\"2.0\",\"updateTime\":\"2026-12-01\","
                    + "\"explain\":\"fix\\\\nfaster\",\"address\":\"" + apk + "\"}");
            Cloud.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_confirm_btn) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("V2.0", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
            assertEquals("fix\nfaster", ((TextView) dialog.findViewById(R.id.tv_version_content)).getText().toString());

            dialog.findViewById(R.id.tv_version_confirm_btn).performClick();
            assertEquals("HEAD", cloud.take("apk/cloudtool.apk").getMethod());
            Cloud.idleUntil(() -> shadowOf(main).peekNextStartedService() != null);
            Intent service = shadowOf(main).getNextStartedService();
            assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
            assertEquals(apk, service.getStringExtra("download_url"));

            // With the whole APK already in the cache, the drawer's update check opens the installer.
            try (FileOutputStream out = new FileOutputStream(new File(main.getExternalCacheDir(), "cloudtool.apk"))) {
                out.write("APK-BYTES".getBytes("UTF-8"));
            }
            main.findViewById(R.id.tvUpdate).performClick();
            cloud.take("toolkit/login/getUpgVrsn");
            Cloud.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_confirm_btn) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_confirm_btn).performClick();
            cloud.take("apk/cloudtool.apk");
            Cloud.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        }
    }
}
