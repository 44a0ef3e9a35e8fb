/*
 * Drives CommonSettingActivity under Robolectric against a FakeDevice whose replier answers a get
 * request with a fixed conf list and any other request with a set success. The screen's opening
 * get must fill the form, and three bad inputs must each be refused by a toast with no request
 * sent. A valid save must then send the whole list, both the keys from the reply and keys it
 * lacked. save() clicks the save button and then the confirm button of the dialog it opens.
 */
package com.braratra.cloudtool.ui.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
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
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommonSettingActivityTest {
    private FakeDevice device;

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    /** Conf/commu get fills the form; bad input is refused before sending; a good save sends the whole list back. */
    @Test
    public void getShowsAndSaveSendsWholeList() throws Exception {
        // No field checked here reads ServerIpTcp2, so its value kept must come back unchanged in
        // the set.
        device = new FakeDevice((JsonObject r) -> Collections.singletonList("get".equals(r.get("type").getAsString())
                ? "{\"entry\":\"conf\",\"type\":\"get\",\"stat\":1,\"data\":[{\"key\":\"PhoneCall\",\"value\":\"13000000000\"},"
                + "{\"key\":\"LineNum\",\"value\":\"12路\"},{\"key\":\"TyRecTimes\",\"value\":\"500\"},"
                + "{\"key\":\"SimSwitch\",\"value\":\"2\"},{\"key\":\"EquipID\",\"value\":\"E100\"},"
                + "{\"key\":\"ServerIpTcp2\",\"value\":\"kept\"}]}"
                : "{\"entry\":\"conf\",\"type\":\"set\",\"stat\":1}"));
        device.connect();
        CommonSettingActivity activity = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        JsonObject get = device.take("type", "get");
        assertEquals("conf", get.get("entry").getAsString());
        assertEquals("commu", get.get("param").getAsString());
        EditText phone = activity.findViewById(R.id.etPhone);
        EditText time = activity.findViewById(R.id.edtTime);
        // The reply arrives off the test thread, so the form is polled until the phone field shows
        // it before the other fields are read.
        FakeDevice.until(() -> "13000000000".equals(phone.getText().toString()));
        assertEquals("12路", ((EditText) activity.findViewById(R.id.etLineNo)).getText().toString());
        assertEquals("500", time.getText().toString());
        // SimSwitch 2 is shown as 内置卡.
        assertEquals("内置卡", ((TextView) activity.findViewById(R.id.tvSimNo)).getText().toString());
        assertEquals("E100", ((TextView) activity.findViewById(R.id.tvDeviceId)).getText().toString());

        // Rows are phone, line number, interval and expected toast; each row breaks one rule: a
        // 4-digit phone, a hyphen in the line number, and an interval of 99, below 100.
        String[][] refused = {{"1234", "12路", "500", "请输入正确的手机号或20位ICCID"},
                {"13000000000", "12-路", "500", "线路号只能包含中文、英文、数字"},
                {"13000000000", "12路", "99", "行车数据时间间隔100-2000"}};
        for (String[] c : refused) {
            phone.setText(c[0]);
            ((EditText) activity.findViewById(R.id.etLineNo)).setText(c[1]);
            time.setText(c[2]);
            save(activity);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The pause gives any set sent by a refused save time to reach the device before the
        // request queue is checked empty.
        Thread.sleep(200);
        assertNull(device.requests.poll());

        // A 20-digit ICCID passes where a phone number is asked for, and 2000 is the top of the
        // interval range.
        phone.setText("89860000000000000001");
        time.setText("2000");
        save(activity);
        JsonObject set = device.take("type", "set");
        assertEquals("commu", set.get("param").getAsString());
        Map<String, String> sent = new HashMap<>();
        for (JsonElement e : set.getAsJsonArray("data")) {
            JsonObject item = e.getAsJsonObject();
            // A key sent without a value maps to null, so containsKey still finds it.
            sent.put(item.get("key").getAsString(), item.has("value") ? item.get("value").getAsString() : null);
        }
        assertEquals("89860000000000000001", sent.get("PhoneCall"));
        assertEquals("2000", sent.get("TyRecTimes"));
        assertEquals("kept", sent.get("ServerIpTcp2"));
        assertTrue(sent.containsKey("FtpUserName")); // keys the reply lacked are added for the device
        FakeDevice.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        activity.finish();
    }

    private static void save(CommonSettingActivity activity) {
        activity.findViewById(R.id.btnSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        FakeDevice.until(() -> true);
    }
}
