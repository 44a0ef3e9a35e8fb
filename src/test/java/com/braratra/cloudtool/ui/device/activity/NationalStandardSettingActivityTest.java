/*
 * Drives the national-standard settings screen against a FakeDevice that answers each request by
 * its type field: get returns a conf reply with four key/value pairs, get_vin returns a different
 * VIN, and anything else gets a successful set reply. The test checks the form after loading and
 * then fetches the device VIN. It next tries a save with a lowercase VIN, which must be refused
 * without any request. Finally it copies the device VIN into the form, saves, and checks the data
 * array of the set request.
 */
package com.braratra.cloudtool.ui.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.testing.FakeDevice;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NationalStandardSettingActivityTest {
    /**
     * The VIN that the fake device reports for get_vin; it differs from the Vin in the get reply,
     * so fetching it raises the mismatch toast.
     */
    private static final String DEVICE_VIN = "LZYTATE60A1000002";
    private FakeDevice device;

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    /** Commu_gb get fills the form; get_vin flags a VIN mismatch and copies it; the VIN rule guards the save. */
    @Test
    public void vinReadCheckedAndSaved() throws Exception {
        // Requests are dispatched on their type string, and the default branch covers set, so any
        // other type would also get a successful set reply.
        device = new FakeDevice((JsonObject r) -> {
            switch (r.get("type").getAsString()) {
                case "get":
                    return Collections.singletonList("{\"entry\":\"conf\",\"type\":\"get\",\"stat\":1,\"data\":["
                            + "{\"key\":\"Vin\",\"value\":\"LZYTATE60A1000001\"},{\"key\":\"HartgbSW\",\"value\":\"1\"},"
                            + "{\"key\":\"KeyWordMode\",\"value\":\"3\"},{\"key\":\"ServerPortTcp2\",\"value\":\"7662\"}]}");
                case "get_vin":
                    return Collections.singletonList("{\"entry\":\"cmd\",\"stat\":1,\"vin\":\"" + DEVICE_VIN + "\"}");
                default:
                    return Collections.singletonList("{\"entry\":\"conf\",\"type\":\"set\",\"stat\":1}");
            }
        });
        device.connect();
        NationalStandardSettingActivity activity = Robolectric.buildActivity(NationalStandardSettingActivity.class)
                .setup().get();
        // The screen asks for the commu_gb group as soon as it is set up, before any click.
        assertEquals("commu_gb", device.take("type", "get").get("param").getAsString());
        EditText vin = activity.findViewById(R.id.tvCarSettingVin);
        // The reply is handled asynchronously, so wait until the VIN field shows the value from
        // the get reply before checking the other fields.
        FakeDevice.until(() -> "LZYTATE60A1000001".equals(vin.getText().toString()));
        assertTrue(((Switch) activity.findViewById(R.id.switch1)).isChecked());
        // In the reply, KeyWordMode 3 is shown as AES128 and HartgbSW 1 turns the switch on.
        assertEquals("AES128", ((TextView) activity.findViewById(R.id.tvKeyWordMode)).getText().toString());
        assertEquals("7662", ((TextView) activity.findViewById(R.id.tvServerPortTcp2)).getText().toString());

        activity.findViewById(R.id.tvGetVin).performClick();
        // get_vin goes out with entry cmd, not conf.
        assertEquals("cmd", device.take("type", "get_vin").get("entry").getAsString());
        FakeDevice.until(() -> "VIN码不一致".equals(ShadowToast.getTextOfLatestToast()));
        // On a mismatch the device VIN is shown in tvCarVIN and tvsetVin becomes visible, so the
        // VIN can be copied into the form.
        assertEquals(DEVICE_VIN, ((TextView) activity.findViewById(R.id.tvCarVIN)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvsetVin).getVisibility());

        // Lowercase letters break the rule of 17 uppercase letters or digits, so the save must
        // stop at the toast.
        vin.setText("lzytate60a1000002");
        save(activity);
        assertEquals("VIN只能是17位的大写字母或数字", ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to arrive before checking that the queue is still empty.
        Thread.sleep(200);
        assertNull(device.requests.poll());

        // Copies the device VIN into the form; with the switch then turned off, HartgbSW must be
        // sent as 0.
        activity.findViewById(R.id.tvsetVin).performClick();
        ((Switch) activity.findViewById(R.id.switch1)).setChecked(false);
        save(activity);
        JsonObject set = device.take("type", "set");
        assertEquals("commu_gb", set.get("param").getAsString());
        Map<String, String> sent = new HashMap<>();
        for (JsonElement e : set.getAsJsonArray("data")) {
            JsonObject item = e.getAsJsonObject();
            // Items without a value map to null, so a missing value fails the equality checks
            // instead of throwing.
            sent.put(item.get("key").getAsString(), item.has("value") ? item.get("value").getAsString() : null);
        }
        assertEquals(DEVICE_VIN, sent.get("Vin"));
        assertEquals("0", sent.get("HartgbSW"));
        // ServerPortTcp2 goes back unchanged from the get reply.
        assertEquals("7662", sent.get("ServerPortTcp2"));
        FakeDevice.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        activity.finish();
    }

    /**
     * Saving needs a confirmation: click save, confirm the latest dialog, then call
     * FakeDevice.until on a condition that is already true.
     */
    private static void save(NationalStandardSettingActivity activity) {
        activity.findViewById(R.id.btnSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        FakeDevice.until(() -> true);
    }
}
