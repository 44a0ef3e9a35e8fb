/*
 * Opens the single-battery detail screen with system_idx 2 and idx 3 in its intent, and checks
 * that the data request it sends carries those values. The FakeDevice answers every request with
 * one data reply that holds a battery_cell list and a battery_box_extremum list. The test then
 * collects all texts in the window and checks how the values are scaled.
 */
package com.braratra.cloudtool.ui.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.braratra.cloudtool.testing.FakeDevice;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleBatterDetailActivityTest {
    private FakeDevice device;

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    /** A cell tap's extras address the battery_cell request; cells and box extremum are scaled, 65535/255 show "--". */
    @Test
    public void cellDetailRequestedAndScaled() throws Exception {
        // The cell voltage 65535, the box minimum voltage 65535 and the temperature difference 255
        // are the values that must come out as --.
        device = new FakeDevice((JsonObject r) -> Collections.singletonList("{\"entry\":\"data\",\"type\":\"data\",\"list\":["
                + "{\"param\":\"battery_cell\",\"data\":[{\"idx\":\"7\",\"voltage\":\"65535\",\"temperature\":\"65\"}]},"
                + "{\"param\":\"battery_box_extremum\",\"data\":[{\"box_idx\":3,\"temp_sensors\":4,\"voltage_max\":3300,"
                + "\"voltage_min\":65535,\"temp_max\":70,\"temp_diff\":255}]}]}"));
        device.connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleBatterDetailActivity.class)
                .putExtra("system_idx", 2).putExtra("idx", 3);
        SingleBatterDetailActivity activity = Robolectric.buildActivity(SingleBatterDetailActivity.class, intent)
                .setup().get();

        JsonObject cell = device.take("type", "data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("battery_cell", cell.get("param").getAsString());
        assertEquals(2, cell.get("system_idx").getAsInt());
        assertEquals(3, cell.get("idx").getAsInt());
        // The dashed cell voltage shows that the reply has been rendered.
        FakeDevice.until(() -> FakeDevice.texts(activity.getWindow().getDecorView()).contains("电压：--"));

        List<String> shown = FakeDevice.texts(activity.getWindow().getDecorView());
        // Temperatures are shown 40 lower (65 gives 25℃, 70 gives 30℃), and the voltage 3300 is
        // shown as 3.300V, divided by 1000 with three decimals.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("7", "电压：--", "温度：25℃",
                "箱号", "3", "最高单体电池电压", "3.300V", "最低单体电池电压", "--", "电池最高温度", "30℃", "电池模块温度差值")));
        activity.finish();
    }
}
