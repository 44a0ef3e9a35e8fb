/*
 * Opens the device detail screen with a CarStateInfo passed as DATA. One test takes the first row
 * of DeviceStateActivityTest.ROWS and checks the DSM tab's fields, then the video tab's. The other
 * fetches a car from a local CloudServer through getEqmtStatus and checks the colour of the
 * function text on the default tab and on the DSM tab.
 */
package com.braratra.cloudtool.ui.home.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.CarStateInfo;
import com.braratra.cloudtool.testing.Cloud;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import stubs.cloud.CloudServer;

/** A row's detail opens on the first installed device (cloud not installed) and switches tabs. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsInstalledDevicesByTab() {
        // Reuses the list screen's JSON, so the detail screen sees the same row shape that the
        // list passes on.
        List<CarStateInfo> rows = new Gson().fromJson(DeviceStateActivityTest.ROWS,
                new TypeToken<List<CarStateInfo>>() {
                }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                .putExtra("DATA", rows.get(0));
        DeviceDetailActivity activity = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();

        // The row's canStatus is 10, and the cloud tab is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.flCloud).getVisibility());
        // The plate and the internal number are joined as plate（number） with full-width brackets.
        assertEquals("Bus101（A01）", text(activity, R.id.tvCarNo));
        assertEquals("DSM9", text(activity, R.id.tvDeviceId));
        assertEquals("ORD7", text(activity, R.id.tvOrderNo));
        // DSM status 15 shows the offline-time title; the video tab, with status 20, switches it
        // to the online-time title.
        assertEquals(activity.getString(R.string.offline_time), text(activity, R.id.tvOnlineTimeTitle));
        assertEquals("2026-12-01 08:00", text(activity, R.id.tvOnlineTime));

        activity.findViewById(R.id.flVideo).performClick();
        assertEquals("VID3", text(activity, R.id.tvDeviceId));
        assertEquals(activity.getString(R.string.online_time), text(activity, R.id.tvOnlineTimeTitle));
    }

    /** A car of the stand-in as getEqmtStatus gives it: a working function in the plain colour, a fault in red. */
    @Test
    public void functionFaultsShowInRed() throws Exception {
        CloudServer standIn = CloudServer.start(new File("../stubs/cloud/cloud.json"), 0, 0, 0);
        try {
            // Logs in to the local server and returns the base URL that the later post uses.
            String base = Cloud.standIn(standIn, "admin", "Admin1234");
            // The same query the app sends for car C101, parsed into the row type.
            List<CarStateInfo> rows = new Gson().fromJson(Cloud.post(base + "toolkit/carStatus/getEqmtStatus", "orgIds", "C101"),
                    new TypeToken<List<CarStateInfo>>() {
                    }.getType());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                    .putExtra("DATA", rows.get(0));
            DeviceDetailActivity activity = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
            TextView function = activity.findViewById(R.id.tvDeviceFunction);
            assertEquals("正常", function.getText().toString());
            // A working function is drawn in color_1491ff, and a fault in color_F84953.
            assertEquals(activity.getColor(R.color.color_1491ff), function.getCurrentTextColor());
            activity.findViewById(R.id.flDsm).performClick();
            assertEquals("摄像头遮挡", function.getText().toString());
            assertEquals(activity.getColor(R.color.color_F84953), function.getCurrentTextColor());
        } finally {
            standIn.stop();
        }
    }
}
