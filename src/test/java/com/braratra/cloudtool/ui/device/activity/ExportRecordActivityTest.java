/*
 * Checks ExportRecordActivity on files already on the phone. The first test opens it with no
 * extra, picks the log tab, and checks delete, e-mail and share against an empty selection, a bad
 * address, a two-file share and a confirmed delete. The second opens it with export_type 2 on one
 * CAN file and mails it to a local MailServer, checking the recipient and the attachment bytes.
 */
package com.braratra.cloudtool.ui.device.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.base.AppInfo;
import com.braratra.cloudtool.testing.FakeDevice;
import com.braratra.cloudtool.ui.device.utils.EmailSend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.nio.file.Files;
import java.util.ArrayList;

import stubs.device.MailServer;

@RunWith(RobolectricTestRunner.class)
public class ExportRecordActivityTest {

    /**
     * From the main menu (no extra: folder tabs): the log tab lists the phone's files; delete, e-mail and share
     * each need a selection; the e-mail address is checked; share hands the files out; delete removes them.
     */
    @Test
    public void logFilesSharedAndDeleted() throws Exception {
        // Two one-byte log files give the log tab two rows.
        File dir = new File(AppInfo.BASE_LOG_PATH);
        dir.mkdirs();
        File a = new File(dir, "log-a.tar.gz");
        File b = new File(dir, "log-b.tar.gz");
        Files.write(a.toPath(), new byte[]{1});
        Files.write(b.toPath(), new byte[]{2});
        new File(AppInfo.BASE_DRIVING_PATH).mkdirs();
        // Robolectric gives each test its own storage root, AppInfo keeps the first one its sandbox saw: show this
        // test AppInfo's root and let FileProvider read it afresh, as on a phone where both are the same.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppInfo.BASE_PATH_INNER));
        // FileProvider keeps its path roots in the static sCache map; clearing it makes the next
        // share resolve them against the storage root set just above.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ExportRecordActivity activity = Robolectric.buildActivity(ExportRecordActivity.class).setup().get();
        // rbLog switches to the log tab, which lists the files in AppInfo.BASE_LOG_PATH.
        activity.findViewById(R.id.rbLog).performClick();
        FakeDevice.until(() -> activity.mContentAdapter.getItemCount() == 2);

        // buttons and refused pair by index: each button tapped with nothing selected must raise
        // its own toast.
        int[] buttons = {R.id.btnDelete, R.id.btnPost, R.id.btnWX};
        String[] refused = {"请选择要删除的文件", "请选择要发送的文件", "请选择要分享的文件"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(refused[i], ShadowToast.getTextOfLatestToast());
        }

        // cbSelect selects both files for the actions below.
        activity.findViewById(R.id.cbSelect).performClick();
        activity.findViewById(R.id.btnPost).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(R.id.edtEmail)).setText("not-an-address");
        mail.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        mail.findViewById(R.id.tv_cancel).performClick();

        activity.findViewById(R.id.btnWX).performClick();
        // Share starts a chooser, and the ACTION_SEND_MULTIPLE intent it wraps carries one URI per
        // selected file, 2 here.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());

        activity.findViewById(R.id.btnDelete).performClick();
        // Delete acts only once its dialog is confirmed; the files go but the log folder stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        FakeDevice.until(() -> !a.exists() && !b.exists() && activity.mContentAdapter.getItemCount() == 0);
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertEquals(0, activity.mContentAdapter.getItemCount());
        assertTrue(dir.exists());
        activity.finish();
    }

    /** From the CAN export (type 2): the chosen file goes by e-mail, over STARTTLS, to the address typed in. */
    @Test
    public void canFileMailed() throws Exception {
        File file = new File(AppInfo.BASE_CAN_PATH, "can-1.asc");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "18FEF100#01".getBytes(StandardCharsets.UTF_8));
        MailServer mail = MailServer.start(0, new File("target/mail"));
        try {
            mail.trustIt();
            // EmailSend's static host and port are pointed at the local server before the screen
            // sends anything.
            EmailSend._HOST = "localhost";
            EmailSend._PORT = String.valueOf(mail.port());
            // export_type 2 opens the screen on the CAN folder, so its one file is the only row.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportRecordActivity.class).putExtra("export_type", 2);
            ExportRecordActivity activity = Robolectric.buildActivity(ExportRecordActivity.class, intent).setup().get();
            FakeDevice.until(() -> activity.mContentAdapter.getItemCount() == 1);
            activity.findViewById(R.id.cbSelect).performClick();
            activity.findViewById(R.id.btnPost).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edtEmail)).setText("fleet@mail.example");
            dialog.findViewById(R.id.tv_confirm).performClick();
            FakeDevice.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
            // The mail must go to the typed address alone and carry the file's exact bytes under
            // its own name.
            assertEquals(Collections.singletonList("fleet@mail.example"), mail.received.get(0).to);
            assertArrayEquals(Files.readAllBytes(file.toPath()), mail.received.get(0).attachments.get("can-1.asc"));
            activity.finish();
        } finally {
            // Stopped in finally so a failed assertion does not leave the mail server running.
            mail.stop();
        }
    }
}
