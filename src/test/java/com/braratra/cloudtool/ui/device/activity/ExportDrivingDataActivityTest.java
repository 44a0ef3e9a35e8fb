/*
 * Walks the log export from ExportActivity into ExportDrivingDataActivity: the device is asked for
 * its log files in a time range, lists two, and on export uploads both over FTP to the app's
 * FsService, where they land in AppInfo.BASE_LOG_PATH. upload() plays the device's part inside the
 * FakeDevice replier, so each file is stored before the reply that reports it is sent. tearDown
 * stops FsService as well as the device.
 */
package com.braratra.cloudtool.ui.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.base.AppInfo;
import com.braratra.cloudtool.swiftp.FsService;
import com.braratra.cloudtool.testing.FakeDevice;
import com.braratra.cloudtool.utils.TimeUtil;
import com.google.gson.JsonObject;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExportDrivingDataActivityTest {
    private FakeDevice device;

    @After
    public void tearDown() throws Exception {
        device.close();
        FsService.stop();
    }

    /** The log row lists the device's files for the chosen days; the export makes the device upload them to FsService. */
    @Test
    public void logListedAndUploadedToPhone() throws Exception {
        // Binding port 0 and closing at once yields a port that was free, which FsService.PORT
        // then takes.
        try (ServerSocket s = new ServerSocket(0)) {
            FsService.PORT = s.getLocalPort();
        }
        FsService.stop();
        new File(AppInfo.BASE_PATH_INNER).mkdirs();
        // A get returns two log paths; any other request runs both uploads and returns a report
        // for each, then upload_finish.
        device = new FakeDevice((JsonObject r) -> {
            if ("get".equals(r.get("type").getAsString())) {
                return Collections.singletonList("{\"entry\":\"export\",\"type\":\"get\",\"stat\":1,"
                        + "\"list\":[\"/media/log/log-1.tar.gz\",\"/media/log/log-2.tar.gz\"]}");
            }
            return Arrays.asList(upload(r, "log-1.tar.gz"), upload(r, "log-2.tar.gz"),
                    "{\"entry\":\"export\",\"type\":\"upload_finish\",\"stat\":1}");
        });
        device.connect();
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class).setup().get();
        // The log row starts the next screen with export_type 1, and that same intent builds
        // ExportDrivingDataActivity.
        export.findViewById(R.id.llExportLog).performClick();
        Intent next = shadowOf(export).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("export_type", -1));
        ExportDrivingDataActivity activity = Robolectric.buildActivity(ExportDrivingDataActivity.class, next)
                .setup().get();

        JsonObject get = device.take("type", "get");
        assertEquals("log", get.get("param").getAsString());
        // The opening query already carries a range whose end lies after its start.
        assertTrue(get.get("time_stop").getAsLong() > get.get("time_start").getAsLong());
        // the log end picker shows days only, so a picked end day runs to its last second
        activity.findViewById(R.id.tvEndTime).performClick();
        // Confirming the picker without changes keeps today, so the next query's stop is expected
        // at today's 23:59:59 as a timestamp.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        activity.findViewById(R.id.btnQuery).performClick();
        String today = TimeUtil.getStringByFormat(new Date(), TimeUtil.dateFormatYMD);
        assertEquals(TimeUtil.dateTime2Stamp(today + " 23:59:59", TimeUtil.dateFormatYMDHMS),
                device.take("type", "get").get("time_stop").getAsLong());
        activity.findViewById(R.id.btnExport).performClick();
        // Export with nothing ticked is refused by a toast.
        assertEquals("请至少选择1个文件导出", ShadowToast.getTextOfLatestToast());
        FakeDevice.until(() -> activity.mContentAdapter.getItemCount() == 2);
        // One tap on cbSelect ticks both files, as the upload lists 2.
        activity.findViewById(R.id.cbSelect).performClick();
        activity.findViewById(R.id.btnExport).performClick();

        JsonObject upload = device.take("type", "upload");
        assertEquals("log", upload.get("param").getAsString());
        assertEquals(2, upload.getAsJsonArray("list").size());
        // Waits for the success toast and for at least four toasts in all.
        FakeDevice.until(() -> "导出成功".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() >= 4);
        List<String> got = Arrays.asList(new File(AppInfo.BASE_LOG_PATH).list());
        assertTrue(got.toString(), got.containsAll(Arrays.asList("log-1.tar.gz", "log-2.tar.gz")));
        // upload() writes each file's name as its content, so log-2.tar.gz must hold the text
        // log-2.tar.gz.
        assertEquals("log-2.tar.gz", new String(Files.readAllBytes(new File(AppInfo.BASE_LOG_PATH, "log-2.tar.gz")
                .toPath()), StandardCharsets.UTF_8));
        activity.finish();
    }

    /** The device's side of an upload: FTP the file into the phone's folder with the sent account, then report it. */
    private static String upload(JsonObject r, String name) {
        FTPClient ftp = new FTPClient();
        try {
            ftp.connect("127.0.0.1", FsService.PORT);
            // The FTP login uses the user and pwd the screen put in the upload request.
            assertTrue(ftp.login(r.get("user").getAsString(), r.get("pwd").getAsString()));
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            String dir = "";
            // Each level of the path is made in turn and a false result from makeDirectory, as for
            // a folder that exists, is ignored: path a/b makes /a, then /a/b, and the file goes to
            // /a/b/name.
            for (String part : r.get("path").getAsString().split("/")) {
                if (!part.isEmpty()) {
                    dir += "/" + part;
                    ftp.makeDirectory(dir);
                }
            }
            assertTrue(ftp.storeFile(dir + "/" + name, new ByteArrayInputStream(name.getBytes(StandardCharsets.UTF_8))));
            ftp.logout();
            ftp.disconnect();
        } catch (Exception e) {
            // Checked FTP exceptions are wrapped so the replier lambda can throw them.
            throw new RuntimeException(e);
        }
        return "{\"entry\":\"export\",\"type\":\"upload\",\"stat\":1,\"file\":\"" + name + "\"}";
    }
}
