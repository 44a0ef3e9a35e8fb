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
import android.widget.CompoundButton;

import com.braratra.cloudtool.base.AppInfo;
import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.testing.FakeDevice;
import com.braratra.cloudtool.ui.device.service.DownFileService;
import com.braratra.cloudtool.ui.home.activity.MainActivity;
import com.braratra.cloudtool.utils.CacheManage;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J22: the drawer's 调试检查更新 switch fetches the device-tool package named by the cloud from its FTP server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolUpdateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void switchOnDownloadsTheNewPackageAndDropsTheOldOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] pkg = "device tool v2".getBytes(StandardCharsets.UTF_8);
        File ftpRoot = tmp.newFolder("ftp");
        new File(ftpRoot, "tool").mkdirs();
        Files.write(new File(ftpRoot, "tool/UPDATEEC201QLL2.tar.gz").toPath(), pkg);
        int ftpPort;
        try (ServerSocket s = new ServerSocket(0)) {
            ftpPort = s.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(ftpPort);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("tool");
        user.setPassword("secret");
        user.setHomeDirectory(ftpRoot.getAbsolutePath());
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        FtpServer ftp = factory.createServer();
        ftp.start();

        String menu = app.getString(R.string.captain_setting);
        String version = "{\"msgType\":10000,\"obj\":{\"vrsnName\":\"V2\",\"fileMd5Path\":\"/tool/UPDATEEC201QLL2.tar.gz\","
                + "\"ftpPath\":\"127.0.0.1\",\"ftpPort\":\"" + ftpPort + "\",\"ftpAccount\":\"tool\",\"ftpPassword\":\"secret\"}}";
        Cloud cloud = new Cloud("{\"msgType\":10000,\"obj\":{\"code\":0}}")
                .ok("toolkit/toolkitOrgan/getStreamlineLeftOrgTree", "[{\"id\":\"c1\",\"name\":\"Co\",\"type\":\"COMPANY\"}]")
                .ok("toolkit/login/getToolkitMenus", "[\"" + menu + "\"]")
                .reply("toolkit/toolkitVrsn/getToolkitUpgVrsnPath", version);
        try {
            CacheManage cache = CacheManage.getInstance();
            cache.saveUserName("driver");
            cache.saveUserInfo(new UserInfo());
            cache.saveCheckUpdate(false);
            File old = new File(AppInfo.BASE_FILE_PATH, "UPDATEEC201QLL1.tar.gz");
            old.getParentFile().mkdirs();
            Files.write(old.toPath(), new byte[]{1});
            cache.saveAutoUpdateVersion("V1");
            cache.saveAutoUpdatePath(old.getAbsolutePath());
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            ShadowEnvironment.addExternalDir("emulated");
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                    AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(),
                    AppOpsManager.MODE_ALLOWED);

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            CompoundButton sw = main.findViewById(R.id.sw_update);
            FakeDevice.until(() -> cloud.server.getRequestCount() >= 3);
            FakeDevice.until(() -> true);
            sw.performClick();
            Intent service = null;
            long end = System.currentTimeMillis() + 10000;
            while (service == null && System.currentTimeMillis() < end) {
                FakeDevice.until(() -> true);
                service = shadowOf(app).getNextStartedService();
            }
            assertNotNull("DownFileService not started", service);
            assertEquals(DownFileService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildService(DownFileService.class, service).create().startCommand(0, 1);
            FakeDevice.until(() -> "V2".equals(cache.getAutoUpdateVersion()));

            File got = new File(cache.getAutoUpdatePath());
            assertEquals(new File(AppInfo.BASE_FILE_PATH, "UPDATEEC201QLL2.tar.gz"), got);
            assertArrayEquals(pkg, Files.readAllBytes(got.toPath()));
            assertFalse("the old package is deleted", old.exists());
            assertEquals(true, cache.getCheckUpdate());
        } finally {
            CacheManage.getInstance().saveCheckUpdate(false);
            cloud.close();
            ftp.stop();
        }
    }
}
