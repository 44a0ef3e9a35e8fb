/*
 * Builds one update package file and its database entry, opens DeviceUpdateActivity with
 * ApiUrl.device set, and taps the first row's update button three times. The taps come after a
 * failure reply, after a request left unanswered, and after onTimeOut is called directly, and each
 * must send a new core_board update. The screen is then destroyed, the server closes every
 * connection, and no closed dialog may show.
 */
package com.braratra.cloudtool.ui.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.base.AppInfo;
import com.braratra.cloudtool.testing.FakeDevice;
import com.braratra.cloudtool.ui.device.bean.UpdateFile;
import com.braratra.cloudtool.ui.device.net.ApiUrl;
import com.braratra.cloudtool.utils.db.UpdateFileDbUtil;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DeviceUpdateActivityTest {
    private FakeDevice device;

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    /** A failed core-board update (reply type "core_board", stat -1) or one that times out frees its package, so a second tap sends it again; the left screen gets no later callback. */
    @Test
    public void failedCoreBoardUpdateCanBeRetried() throws Exception {
        // A one-byte file in AppInfo.BASE_FILE_PATH plus its UpdateFileDbUtil entry gives the list
        // a row; the entry is deleted once the taps are done.
        File pkg = new File(AppInfo.BASE_FILE_PATH, "UPDATEEC201QLL3.tar.gz");
        pkg.getParentFile().mkdirs();
        Files.write(pkg.toPath(), new byte[]{1});
        UpdateFile file = new UpdateFile(pkg.getName(), pkg.getAbsolutePath(), "", "", "", 1, pkg.getParent());
        UpdateFileDbUtil.getInstance().addALLUpdateFile(Collections.singletonList(file));
        AtomicInteger updates = new AtomicInteger();
        // only the first update gets an answer; the second is left to the reply timer
        device = new FakeDevice((JsonObject r) -> "update".equals(r.get("entry").getAsString()) && updates.incrementAndGet() > 1
                ? Collections.emptyList() : Collections.singletonList(
                "{\"entry\":\"update\",\"type\":\"core_board\",\"stat\":-1,\"msg\":\"升级包校验失败\"}"));
        device.connect();
        ApiUrl.device = "EC201";
        ActivityController<DeviceUpdateActivity> controller = Robolectric.buildActivity(DeviceUpdateActivity.class).setup();
        DeviceUpdateActivity activity = controller.get();
        RecyclerView rv = activity.findViewById(R.id.rv_content2);
        // The list fills after the screen starts, so the adapter is polled until it has a row.
        FakeDevice.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // A RecyclerView creates view holders only in layout, so it is measured and laid out at
        // 1080 by 1920 before position 0 is looked up.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View update = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btUpdate);

        update.performClick();
        assertEquals("update", device.take("type", "core_board").get("entry").getAsString());
        FakeDevice.until(() -> "升级包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        // This second request gets no reply, so only the timeout can free the package.
        update.performClick();
        assertEquals("update", device.take("type", "core_board").get("entry").getAsString());
        // onTimeOut is called directly in place of waiting for the reply timer.
        activity.onTimeOut();
        update.performClick();
        assertEquals("update", device.take("type", "core_board").get("entry").getAsString());
        UpdateFileDbUtil.getInstance().deleteUpdateFile(file);

        // with the screen left and no device screen under it, a later drop of the link is shown on no closed screen
        controller.pause().stop().destroy();
        device.getConnections().forEach(WebSocket::close);
        assertFalse(FakeDevice.closedDialogShown());
    }
}
