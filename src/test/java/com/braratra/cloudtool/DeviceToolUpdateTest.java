/*
 * Robolectric test of the update switch in MainActivity's drawer. It starts a local CloudServer
 * from the cloud.json fixture, logs in through Cloud, seeds an older package with its version and
 * path in CacheManage, grants storage access and flips the switch. It captures the DownFileService
 * start, runs that service by hand and waits for the cached version to change. It then checks that
 * the new file's name parses to the expected device type and version, its bytes equal the fixture
 * file, the old file is gone and the flag is on.
 */
package com.braratra.cloudtool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.braratra.cloudtool.base.AppInfo;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.testing.FakeDevice;
import com.braratra.cloudtool.ui.device.bean.UpdateFile;
import com.braratra.cloudtool.ui.device.service.DownFileService;
import com.braratra.cloudtool.ui.home.activity.MainActivity;
import com.braratra.cloudtool.utils.CacheManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.cloud.CloudServer;

/**
 * The drawer's 调试检查更新 switch fetches the device-tool package that the cloud stand-in names from its FTP
 * server; the package's name gives the version that the cloud gives (what the connect pushes and the device then reports).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolUpdateTest {

    @Test
    public void switchOnDownloadsTheNewPackageAndDropsTheOldOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer standIn = CloudServer.start(new File("../stubs/cloud/cloud.json"), 0, 0, 0);
        try {
            Cloud.standIn(standIn, "admin", "Admin1234"); // who has 队长配置
            CacheManage cache = CacheManage.getInstance();
            // The flag starts off so the click turns it on, and the end of the test expects true.
            cache.saveCheckUpdate(false);
            File old = new File(AppInfo.BASE_FILE_PATH, "updateEC201qllV2.0.0_20250101.gz");
            old.getParentFile().mkdirs();
            Files.write(old.toPath(), new byte[]{1});
            // Version and path both point at the old package, which the download has to replace
            // and delete.
            cache.saveAutoUpdateVersion("V2.0.0");
            cache.saveAutoUpdatePath(old.getAbsolutePath());
            // Storage access is granted on all three routes the shadows expose: runtime
            // permissions, an external dir and the manage-storage app op for this uid.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            ShadowEnvironment.addExternalDir("emulated");
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                    AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(),
                    AppOpsManager.MODE_ALLOWED);

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            CompoundButton sw = main.findViewById(R.id.sw_update);
            FakeDevice.until(() -> sw.getVisibility() == View.VISIBLE);
            sw.performClick();
            Intent service = null;
            // Robolectric only records startService calls, so the loop polls for up to 10000 ms.
            // Before each check it runs queued work through FakeDevice.until with a condition that
            // holds at once.
            long end = System.currentTimeMillis() + 10000;
            while (service == null && System.currentTimeMillis() < end) {
                FakeDevice.until(() -> true);
                service = shadowOf(app).getNextStartedService();
            }
            assertNotNull("DownFileService not started", service);
            assertEquals(DownFileService.class.getName(), service.getComponent().getClassName());
            // Robolectric does not run a started service by itself, so the recorded intent is
            // replayed here by hand.
            Robolectric.buildService(DownFileService.class, service).create().startCommand(0, 1);
            FakeDevice.until(() -> "V2.1.0".equals(cache.getAutoUpdateVersion()));

            File got = new File(cache.getAutoUpdatePath());
            UpdateFile pkg = new UpdateFile();
            pkg.setName(got.getName());
            // UpdateFile.setName derives the device type and version from the file name, so both
            // must agree with the cached values.
            assertEquals("EC201", pkg.getDeviceType());
            assertEquals(cache.getAutoUpdateVersion(), pkg.getVersionType());
            assertArrayEquals(Files.readAllBytes(new File("../stubs/cloud/files/tool", got.getName()).toPath()),
                    Files.readAllBytes(got.toPath()));
            assertFalse("the old package is deleted", old.exists());
            assertEquals(true, cache.getCheckUpdate());
        } finally {
            // CacheManage is a singleton that outlives the test, so the flag is reset and the
            // server stopped even when an assertion fails.
            CacheManage.getInstance().saveCheckUpdate(false);
            standIn.stop();
        }
    }
}
