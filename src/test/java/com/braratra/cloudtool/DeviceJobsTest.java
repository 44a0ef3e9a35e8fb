package com.braratra.cloudtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braratra.cloudtool.base.AppInfo;
import com.braratra.cloudtool.swiftp.FsService;
import com.braratra.cloudtool.testing.FakeDevice;
import com.braratra.cloudtool.ui.device.activity.CaptainSettingActivity;
import com.braratra.cloudtool.ui.device.activity.ConnetDeviceActivity;
import com.braratra.cloudtool.ui.device.activity.DeviceUpdateActivity;
import com.braratra.cloudtool.ui.device.activity.EquipmentSelfTestActivity;
import com.braratra.cloudtool.ui.device.activity.SystemSettingActivity;
import com.braratra.cloudtool.ui.device.bean.Item;
import com.braratra.cloudtool.ui.device.bean.UpdateFile;
import com.braratra.cloudtool.ui.device.net.ApiUrl;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.db.UpdateFileDbUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.java_websocket.WebSocket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The device screens against a device on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private static final List<String> NONE = Collections.emptyList();
    private FakeDevice device;

    @After
    public void tearDown() throws Exception {
        if (device != null) {
            device.close();
        }
        FsService.stop();
        CacheManage.getInstance().saveCheckUpdate(false);
        ApiUrl.device = "";
    }

    /** The sign a device accepts: MD5 (lower-case hex) of the Base64 AES/CBC/PKCS5 cipher text of the login fields. */
    private static String sign(JsonObject login) throws Exception {
        String base = "username=" + login.get("username").getAsString() + "&pass=" + login.get("pass").getAsString()
                + "&version=" + login.get("version").getAsString() + "&time=" + login.get("time").getAsLong();
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ApiUrl.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(ApiUrl.VECTOR.getBytes(StandardCharsets.UTF_8)));
        String cipher = java.util.Base64.getEncoder().encodeToString(aes.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(cipher.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private static View row(Activity activity, int recyclerId, int position) {
        RecyclerView rv = activity.findViewById(recyclerId);
        FakeDevice.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Class<?> nextStarted(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return Class.forName(next.getComponent().getClassName());
    }

    /** Pick a model, connect, log in with a valid sign, push the stored package, land on the settings screen. */
    @Test
    public void connectLogsInAndPushesTheStoredUpdate() throws Exception {
        CacheManage cache = CacheManage.getInstance();
        cache.saveUserName("driver");
        cache.saveUserPwd("pwd");
        cache.saveCheckUpdate(true);
        File pkg = new File(AppInfo.BASE_FILE_PATH, "UPDATEEC201QLL2.tar.gz");
        pkg.getParentFile().mkdirs();
        Files.write(pkg.toPath(), new byte[]{1, 2, 3});
        cache.saveAutoUpdatePath(pkg.getAbsolutePath());
        device = new FakeDevice(m -> {
            try {
                if ("login".equals(m.get("entry").getAsString())) {
                    int stat = sign(m).equals(m.get("sign").getAsString()) ? 1 : -1;
                    return Arrays.asList("{\"entry\":\"login\",\"type\":\"login\",\"stat\":" + stat + ",\"msg\":\"校验失败\"}");
                }
                return Arrays.asList("{\"entry\":\"update\",\"type\":\"auto\",\"stat\":1}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        ConnetDeviceActivity screen = Robolectric.buildActivity(ConnetDeviceActivity.class).setup().get();
        row(screen, R.id.recyclerView, 6).findViewById(R.id.llItem).performClick();
        assertEquals("EC201", ApiUrl.device);
        ApiUrl.ip = "127.0.0.1";
        ApiUrl.port = String.valueOf(device.getPort());
        screen.findViewById(R.id.btConnectting).performClick();

        JsonObject login = device.take("entry", "login");
        assertEquals("driver", login.get("username").getAsString());
        assertEquals("pwd", login.get("pass").getAsString());
        assertTrue(login.get("time").getAsLong() > 0);
        assertEquals(sign(login), login.get("sign").getAsString());
        JsonObject update = device.take("entry", "update");
        assertEquals("auto", update.get("type").getAsString());
        assertEquals("EC201", update.get("equipment").getAsString());
        assertEquals(screen.getString(R.string.username_default), update.get("user").getAsString());
        JsonObject file = update.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("/android_HNS/file/UPDATEEC201QLL2.tar.gz", file.get("file").getAsString());
        assertEquals(3, file.get("size").getAsLong());
        FakeDevice.until(() -> "设备更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(CaptainSettingActivity.class, nextStarted(screen));

        // connecting again to the same model logs in and opens the settings without a second push
        screen.findViewById(R.id.btConnectting).performClick();
        device.take("entry", "login");
        FakeDevice.until(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(CaptainSettingActivity.class, nextStarted(screen));
        assertTrue(device.requests.stream().noneMatch(m -> "update".equals(m.get("entry").getAsString())));
    }

    /** A shared package is stored and, with the device of its model connected, opens the update screen; a foreign file is refused. */
    @Test
    public void sharedFileIsImported() throws Exception {
        device = new FakeDevice(m -> NONE);
        device.connect("EC201");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File good = new File(dir, "EC201-1.0.8.zip");
        File bad = new File(dir, "notes.txt");
        Files.write(good.toPath(), new byte[]{7});
        Files.write(bad.toPath(), new byte[]{7});

        Intent share = new Intent(Intent.ACTION_SEND).setType("application/zip").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(good));
        ConnetDeviceActivity screen = Robolectric.buildActivity(ConnetDeviceActivity.class, share).setup().get();
        assertEquals("文件导入成功,文件名：EC201-1.0.8.zip", ShadowToast.getTextOfLatestToast());
        assertEquals(DeviceUpdateActivity.class, nextStarted(screen));
        List<UpdateFile> stored = UpdateFileDbUtil.getInstance().FindUpdateFile("EC201-1.0.8", "zip");
        assertEquals(1, stored.size());
        UpdateFileDbUtil.getInstance().deleteUpdateFile(stored.get(0));

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(bad), "text/plain");
        Robolectric.buildActivity(ConnetDeviceActivity.class, view).setup();
        assertEquals("文件格式不正确，导入失败,文件名：notes.txt", ShadowToast.getTextOfLatestToast());
    }

    /** The status summary is asked for gps, gprs and version, and each code is shown in words; a closed screen gets no later callback. */
    @Test
    public void statusSummaryShowsTheDeviceState() throws Exception {
        device = new FakeDevice(m -> Arrays.asList("{\"entry\":\"data\",\"type\":\"data\",\"stat\":1,\"list\":["
                + "{\"param\":\"gps\",\"stat\":1,\"data\":[{\"idx\":\"0\",\"v\":\"86\"},{\"idx\":\"2\",\"v\":\"12\"},{\"idx\":\"25\",\"v\":\"40\"}]},"
                + "{\"param\":\"gprs\",\"stat\":1,\"data\":[{\"idx\":\"0\",\"v\":\"1\"},{\"idx\":\"1\",\"v\":\"99\"},{\"idx\":\"2\",\"v\":\"0\"},"
                + "{\"idx\":\"3\",\"v\":\"9\"},{\"idx\":\"4\",\"v\":\"0\"}]},"
                + "{\"param\":\"version\",\"stat\":1,\"data\":[{\"idx\":\"32\",\"v\":\"M1.2\"},{\"idx\":\"34\",\"v\":\"C3\"},{\"idx\":\"a1\",\"v\":\"K5\"}]}]}"));
        device.connect("EC201");
        ActivityController<CaptainSettingActivity> controller = Robolectric.buildActivity(CaptainSettingActivity.class).setup();
        CaptainSettingActivity screen = controller.get();
        JsonArray asked = device.take("entry", "data").getAsJsonArray("list");
        assertEquals("gps", asked.get(0).getAsJsonObject().get("param").getAsString());
        assertEquals("gprs", asked.get(1).getAsJsonObject().get("param").getAsString());
        assertEquals("version", asked.get(2).getAsJsonObject().get("param").getAsString());
        FakeDevice.until(() -> "K5".equals(text(screen, R.id.tvCoreVersion)));
        assertEquals("无效", text(screen, R.id.tvGpsLocation));
        assertEquals("12", text(screen, R.id.tvGpsNum));
        assertEquals("好", text(screen, R.id.tvAvSignal2NoiseR));
        assertEquals("成功", text(screen, R.id.tvLoginStatus));
        assertEquals("异常", text(screen, R.id.tvGpsEne));
        assertEquals("未插卡", text(screen, R.id.tvSimStatus));
        assertEquals("登录失败 ping不通", text(screen, R.id.tvPingStatus));
        assertEquals("失败", text(screen, R.id.tvNetwordStatus));
        assertEquals("M1.2", text(screen, R.id.tvMcuVersion));
        assertEquals("C3", text(screen, R.id.tvConfigVersion));

        row(screen, R.id.rvContent, 0).findViewById(R.id.llItem).performClick();
        assertEquals(EquipmentSelfTestActivity.class, nextStarted(screen));

        // left with no device screen under it, a later drop of the link is shown on no closed screen
        controller.pause().stop().destroy();
        device.getConnections().forEach(WebSocket::close);
        assertFalse(FakeDevice.closedDialogShown());
    }

    /** The self-test polls "inspection" and lists the reported items through print.json. */
    @Test
    public void selfTestListsTheInspection() throws Exception {
        device = new FakeDevice(m -> Arrays.asList("{\"entry\":\"data\",\"type\":\"data\",\"stat\":1,\"list\":[{\"param\":\"inspection\","
                + "\"idx\":\"1\",\"stat\":1,\"data\":[{\"idx\":\"1\",\"v\":\"1\"},{\"idx\":\"2\",\"v\":\"0\"},"
                + "{\"idx\":\"136\",\"v\":\"1\"},{\"idx\":\"999\",\"v\":\"1\"}]}]}"));
        device.connect("EC201");
        ActivityController<EquipmentSelfTestActivity> controller =
                Robolectric.buildActivity(EquipmentSelfTestActivity.class).setup();
        EquipmentSelfTestActivity screen = controller.get();
        JsonObject asked = device.take("entry", "data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("inspection", asked.get("param").getAsString());
        FakeDevice.until(() -> screen.getList().size() == 3);
        List<String> rows = new ArrayList<>();
        for (Item item : screen.getList()) {
            rows.add(item.getName() + ":" + item.getValue());
        }
        assertEquals("[设备ID:重复, 设备ID:正常, SIM卡:未检测到]", rows.toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_empty).getVisibility());
        controller.pause().stop();
    }

    /** A config package is sent as "config" with its FTP path, the device fetches it from FsService, and progress ends at 100 %. */
    @Test
    public void updateSendsThePackageThroughFsService() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            FsService.PORT = s.getLocalPort();
        }
        byte[] content = "config package".getBytes(StandardCharsets.UTF_8);
        File pkg = new File(AppInfo.BASE_FILE_PATH, "EC201-1.0.9.zip");
        pkg.getParentFile().mkdirs();
        Files.write(pkg.toPath(), content);
        List<UpdateFile> files = new ArrayList<>();
        files.add(new UpdateFile(pkg.getName(), pkg.getAbsolutePath(), "", "", "", content.length, pkg.getParent()));
        UpdateFileDbUtil.getInstance().addALLUpdateFile(files);
        AtomicReference<byte[]> fetched = new AtomicReference<>();
        device = new FakeDevice(m -> {
            JsonObject file = m.getAsJsonArray("list").get(0).getAsJsonObject();
            FTPClient ftp = new FTPClient();
            try {
                ftp.connect("127.0.0.1", FsService.PORT);
                ftp.login(m.get("user").getAsString(), m.get("pwd").getAsString());
                ftp.enterLocalPassiveMode();
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ftp.retrieveFile(file.get("file").getAsString(), out);
                ftp.disconnect();
                fetched.set(out.toByteArray());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return Arrays.asList("{\"entry\":\"update\",\"type\":\"config\",\"stat\":2,\"progress\":40}",
                    "{\"entry\":\"update\",\"type\":\"config\",\"stat\":1}");
        });
        device.connect("EC201");
        DeviceUpdateActivity screen = Robolectric.buildActivity(DeviceUpdateActivity.class).setup().get();
        screen.findViewById(R.id.rbZip).performClick();
        row(screen, R.id.rv_content2, 0).findViewById(R.id.btUpdate).performClick();

        JsonObject update = device.take("entry", "update");
        assertEquals("config", update.get("type").getAsString());
        assertEquals("EC201", update.get("equipment").getAsString());
        assertEquals(content.length, update.getAsJsonArray("list").get(0).getAsJsonObject().get("size").getAsLong());
        FakeDevice.until(() -> screen.getDialog() != null && screen.getDialog().getProcess() == 100);
        assertEquals(new String(content, StandardCharsets.UTF_8), new String(fetched.get(), StandardCharsets.UTF_8));
        assertTrue(screen.getUpdatingList().isEmpty());
        UpdateFileDbUtil.getInstance().deleteUpdateFile(files.get(0));
    }

    /** System info is shown without line breaks; the clock sync sends the phone's time and re-reads the info. */
    @Test
    public void systemInfoAndClockSync() throws Exception {
        java.util.concurrent.atomic.AtomicInteger syncs = new java.util.concurrent.atomic.AtomicInteger();
        device = new FakeDevice(m -> "cmd".equals(m.get("entry").getAsString())
                ? Arrays.asList("{\"entry\":\"cmd\",\"type\":\"set_time\",\"msg\":\"rtc\",\"stat\":"
                + (syncs.incrementAndGet() == 1 ? 1 : -1) + "}")
                : Arrays.asList("{\"entry\":\"data\",\"type\":\"data\",\"stat\":1,\"list\":[{\"param\":\"system_info\",\"stat\":1,\"data\":["
                + "{\"idx\":\"内核信息\",\"v\":\"Linux 4.9\\r\\n\"},{\"idx\":\"存储空间\",\"v\":\"8G\\u0006\"},"
                + "{\"idx\":\"系统时间\",\"v\":\"2026-12-17 10:00:00\\n\"}]}]}"));
        device.connect("EC201");
        SystemSettingActivity screen = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        assertEquals("system_info", device.take("entry", "data").getAsJsonArray("list").get(0).getAsJsonObject().get("param").getAsString());
        FakeDevice.until(() -> "Linux 4.9".equals(text(screen, R.id.tvCoreVersion)));
        assertEquals("8G", text(screen, R.id.tvStarge));
        assertEquals("2026-12-17 10:00:00", text(screen, R.id.tvSystemTime));

        screen.findViewById(R.id.tvSetTime).performClick();
        JsonObject setTime = device.take("entry", "cmd");
        assertEquals("set_time", setTime.get("type").getAsString());
        assertTrue(setTime.get("set_time").getAsString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        FakeDevice.until(() -> "校准成功".equals(ShadowToast.getTextOfLatestToast()));
        device.take("entry", "data");

        screen.findViewById(R.id.tvSetTime).performClick();
        device.take("entry", "cmd");
        FakeDevice.until(() -> "校准失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
