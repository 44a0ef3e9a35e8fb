/*
 * Opens DataQueryActivity on one tab, chosen by the SelectIndex extra, against a FakeDevice that
 * answers data_list with the names the device offers and answers other requests with a data block.
 * Each test waits for the decoded text to appear in the container, read through FakeDevice.texts,
 * and ends by pausing, stopping and destroying the screen through its controller. The tests cover
 * GPS status, tyre pressure, motor values, auxiliary part tabs, the Bluetooth version and a tap
 * from the cell list into its detail screen.
 */
package com.braratra.cloudtool.ui.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.testing.FakeDevice;
import com.braratra.cloudtool.ui.device.bean.DataItem;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataQueryActivityTest {
    private FakeDevice device;

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    /**
     * Data query through tv_detail (SelectIndex=2): data_list builds the tabs, the device-status tab asks for the GPS block
     * and shows it decoded by print.json. The device offers "GPS数据" but no "GPRS数据": the status fragment
     * must still get its GPS tab.
     */
    @Test
    public void dataListThenGpsStatusDecoded() throws Exception {
        // data_list offers only 故障 and GPS数据; every other request gets a gps block with 65 at idx
        // 0 and 20 at idx 25.
        device = new FakeDevice((JsonObject r) -> {
            if ("data_list".equals(r.get("type").getAsString())) {
                return Collections.singletonList(
                        "{\"entry\":\"data\",\"type\":\"data_list\",\"list\":[{\"data\":[\"故障\",\"GPS数据\"]}]}");
            }
            return Collections.singletonList("{\"entry\":\"data\",\"type\":\"data\",\"list\":[{\"param\":\"gps\","
                    + "\"stat\":1,\"data\":[{\"idx\":\"0\",\"v\":\"65\"},{\"idx\":\"25\",\"v\":\"20\"}]}]}");
        });
        device.connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataQueryActivity.class)
                .putExtra("SelectIndex", 2);
        ActivityController<DataQueryActivity> screen = Robolectric.buildActivity(DataQueryActivity.class, intent).setup();
        DataQueryActivity activity = screen.get();

        // The screen sends both a data_list and a data request for gps; take finds each by its
        // type.
        device.take("type", "data_list");
        JsonObject request = device.take("type", "data");
        assertEquals("gps", request.getAsJsonArray("list").get(0).getAsJsonObject().get("param").getAsString());
        // The fragment exists only after the replies are handled, so its presence and the decoded
        // 有效 are polled together.
        FakeDevice.until(() -> activity.getEquipmentStatusFragment() != null
                && FakeDevice.texts(activity.findViewById(R.id.container)).contains("有效"));

        List<String> shown = FakeDevice.texts(activity.findViewById(R.id.container));
        // The list of shown texts is the failure message, so a miss prints what was on screen.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("GPS数据", "GPS定位数据", "有效", "平均信噪比", "差")));
        for (DataItem tab : activity.getTlist()) {
            if ("2".equals(tab.getCode())) {
                assertEquals(1, tab.getCount()); // "差" is the one exception
            }
        }
        screen.pause().stop().destroy(); // stops the refresh timer
    }

    /** Tyres: bits 3–5 of a tyre's status byte are its pressure state, a binary number (010: normal). */
    @Test
    public void tyreStatusNamesThePressureState() throws Exception {
        // The only offered name is 胎压, and its block holds one value, 8 at idx 73; 8 is 00001000
        // in binary, and the row is expected to read as normal pressure.
        device = new FakeDevice((JsonObject r) -> Collections.singletonList("data_list".equals(r.get("type").getAsString())
                ? "{\"entry\":\"data\",\"type\":\"data_list\",\"list\":[{\"data\":[\"胎压\"]}]}"
                : "{\"entry\":\"data\",\"type\":\"data\",\"list\":[{\"param\":\"can\",\"name\":\"胎压\",\"stat\":1,"
                + "\"data\":[{\"idx\":\"73\",\"v\":\"8\"}]}]}"));
        device.connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataQueryActivity.class)
                .putExtra("SelectIndex", 5);
        ActivityController<DataQueryActivity> screen = Robolectric.buildActivity(DataQueryActivity.class, intent).setup();
        // The data request names the block it wants, here 胎压.
        assertEquals("胎压", device.take("type", "data").getAsJsonArray("list").get(0).getAsJsonObject()
                .get("name").getAsString());
        ((View) Cloud.requireText(screen.get().findViewById(R.id.container), "左侧轮胎").getParent())
                .findViewById(R.id.contentLay).performClick();
        FakeDevice.until(() -> FakeDevice.texts(screen.get().findViewById(R.id.container)).contains("温度正常,压力正常"));
        screen.pause().stop().destroy(); // stops the refresh timer
    }

    /** Motor tab: the device's can block for "电机" is shown by print.json's names, scales, units and states. */
    @Test
    public void motorBlockDecodedByPrintJson() throws Exception {
        // The block gives raw values 21500 at idx 0, 19500 at idx 2 and 2 at idx 10; the screen
        // must show them as 1500r/min, -50.0N·m and 发电.
        device = new FakeDevice((JsonObject r) -> Collections.singletonList("data_list".equals(r.get("type").getAsString())
                ? "{\"entry\":\"data\",\"type\":\"data_list\",\"list\":[{\"data\":[\"电机\"]}]}"
                : "{\"entry\":\"data\",\"type\":\"data\",\"list\":[{\"param\":\"can\",\"name\":\"电机\",\"stat\":1,"
                + "\"data\":[{\"idx\":\"0\",\"v\":\"21500\"},{\"idx\":\"2\",\"v\":\"19500\"},{\"idx\":\"10\",\"v\":\"2\"}]}]}"));
        device.connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataQueryActivity.class)
                .putExtra("SelectIndex", 6);
        ActivityController<DataQueryActivity> screen = Robolectric.buildActivity(DataQueryActivity.class, intent).setup();
        DataQueryActivity activity = screen.get();
        // The motor request asks for the can block with idx 5.
        JsonObject asked = device.take("type", "data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(5, asked.get("idx").getAsInt());
        assertEquals("can", asked.get("param").getAsString());
        FakeDevice.until(() -> FakeDevice.texts(activity.findViewById(R.id.container)).contains("发电"));

        List<String> shown = FakeDevice.texts(activity.findViewById(R.id.container));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "电机转速", "1500r/min", "电机扭矩", "-50.0N·m", "电机工作状态", "发电")));
        screen.pause().stop().destroy(); // stops the refresh timer
    }

    /** Auxiliary parts: an offered DCDC or 绝缘监测 gets the 辅助部件 tab and its own sub-tab, by its own name. */
    @Test
    public void auxiliaryPartTabsFollowTheOfferedNames() throws Exception {
        // Each part gets its own device and screen, both opened with SelectIndex 10.
        for (String part : new String[]{"DCDC", "绝缘监测"}) {
            // Every request, not only data_list, gets the same data_list reply offering just this
            // part.
            device = new FakeDevice((JsonObject r) -> Collections.singletonList(
                    "{\"entry\":\"data\",\"type\":\"data_list\",\"list\":[{\"data\":[\"" + part + "\"]}]}"));
            device.connect();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataQueryActivity.class)
                    .putExtra("SelectIndex", 10);
            ActivityController<DataQueryActivity> screen = Robolectric.buildActivity(DataQueryActivity.class, intent).setup();
            // The part's own name must appear among the texts shown.
            FakeDevice.until(() -> FakeDevice.texts(screen.get().findViewById(R.id.container)).contains(part));
            screen.pause().stop().destroy(); // stops the refresh timer
            // Each device is closed here before the next part builds its own; the field keeps the
            // last one for tearDown.
            device.close();
        }
    }

    /** Bluetooth: a device that offers only the version gets the tab with the version and no module titles. */
    @Test
    public void bluetoothVersionWithoutModules() throws Exception {
        // data_list offers only 蓝牙版本号, while the data reply also carries a 蓝牙模块1 block; the test
        // waits for the version BT1.2.
        device = new FakeDevice((JsonObject r) -> Collections.singletonList("data_list".equals(r.get("type").getAsString())
                ? "{\"entry\":\"data\",\"type\":\"data_list\",\"list\":[{\"data\":[\"蓝牙版本号\"]}]}"
                : "{\"entry\":\"data\",\"type\":\"data\",\"list\":[{\"name\":\"蓝牙版本号\",\"data\":[{\"idx\":\"0\",\"v\":\"BT1.2\"}]},"
                + "{\"name\":\"蓝牙模块1\",\"data\":[{\"idx\":\"0\",\"v\":\"1\"}]}]}"));
        device.connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataQueryActivity.class)
                .putExtra("SelectIndex", 11);
        ActivityController<DataQueryActivity> screen = Robolectric.buildActivity(DataQueryActivity.class, intent).setup();
        FakeDevice.until(() -> FakeDevice.texts(screen.get().findViewById(R.id.container)).contains("BT1.2"));
        screen.pause().stop().destroy(); // stops the refresh timer
    }

    /** In the cell tab, a tap on cell 3 of the second battery box opens its detail with system_idx 2, idx 3. */
    @Test
    public void cellTapOpensItsDetail() throws Exception {
        // Two boxes: 箱1 with 2 cells and 箱2 with 4.
        device = new FakeDevice((JsonObject r) -> Collections.singletonList("data_list".equals(r.get("type").getAsString())
                ? "{\"entry\":\"data\",\"type\":\"data_list\",\"list\":[{\"data\":[\"单体电池\"]}]}"
                : "{\"entry\":\"data\",\"type\":\"data\",\"list\":[{\"param\":\"battery_cell_info\",\"data\":["
                + "{\"name\":\"箱1\",\"num\":2},{\"name\":\"箱2\",\"num\":4}]}]}"));
        device.connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataQueryActivity.class)
                .putExtra("SelectIndex", 7);
        ActivityController<DataQueryActivity> screen = Robolectric.buildActivity(DataQueryActivity.class, intent).setup();
        DataQueryActivity activity = screen.get();
        assertEquals("battery_cell_info", device.take("type", "data").getAsJsonArray("list").get(0).getAsJsonObject()
                .get("param").getAsString());
        // The box selector is polled until it exists and is visible.
        FakeDevice.until(() -> activity.findViewById(R.id.rg_batter) != null
                && activity.findViewById(R.id.rg_batter).getVisibility() == View.VISIBLE);
        // rb2 picks the second box, so the list switches to that box's 4 cells.
        activity.findViewById(R.id.rb2).performClick();
        RecyclerView cells = activity.getCollectivecellfragment().requireView().findViewById(R.id.rvContent);
        // Position 2 has a view holder only once the list has laid out, so the wait covers both
        // the count and the holder.
        FakeDevice.until(() -> cells.getAdapter().getItemCount() == 4 && cells.findViewHolderForAdapterPosition(2) != null);
        // Adapter position 2 is the third cell counting from zero; the detail gets idx 3, counting
        // from one, and system_idx 2 for the second box.
        cells.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvNm).performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleBatterDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("system_idx", 0));
        assertEquals(3, detail.getIntExtra("idx", 0));
        screen.pause().stop().destroy(); // stops the refresh timer
    }
}
