/*
 * Tests the device-state list screen with Cloud answering getEqmtStatus with ROWS. Setup loads the
 * organisation tree and stores line L1 as the last selection, so the screen's first query names
 * that line. The first test picks states in the filter popup, checks the new query, the cached
 * cloud state and the label, and then opens a row's detail. The second test replaces the selection
 * with the car search screen's result.
 */
package com.braratra.cloudtool.ui.home.activity;

import static com.braratra.cloudtool.testing.Cloud.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.CarStateInfo;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.OrganizationManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The line chosen last time, filtered by state, lists its cars' devices; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateActivityTest {
    /**
     * Two cars: C1 with cloud 10, DSM 15 and video 20, and C2 with every status 10 and no device
     * codes. DeviceDetailActivityTest reads this too.
     */
    static final String ROWS = "[{\"carId\":\"C1\",\"licPltNo\":\"Bus101\",\"carInCd\":\"A01\",\"canStatus\":\"10\","
            + "\"dsmStatus\":\"15\",\"dsmEqmtCd\":\"DSM9\",\"dsmOrderNo\":\"ORD7\",\"dsmStatusTime\":\"2026-12-01 08:00\","
            + "\"videoStatus\":\"20\",\"videoEqmtCd\":\"VID3\"},"
            + "{\"carId\":\"C2\",\"licPltNo\":\"Bus102\",\"canStatus\":\"10\",\"dsmStatus\":\"10\",\"videoStatus\":\"10\"}]";
    private Cloud cloud;

    @Before
    public void setUp() throws Exception {
        // One Cloud per test, closed in tearDown.
        cloud = new Cloud(Cloud.OK).asTester().ok("toolkit/carStatus/getEqmtStatus", ROWS);
        Cloud.loadTree();
        // The line is stored before the activity starts, and the first query carries orgIds=L1 and
        // type=LINE.
        CacheManage.getInstance().saveDeviceStateCars("L1");
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    @Test
    public void filterByStateListsDevicesOfRestoredLine() throws Exception {
        DeviceStateActivity activity = Robolectric.buildActivity(DeviceStateActivity.class).setup().get();
        // The label joins the state filter text with the restored line's name.
        assertEquals("全部Line1", ((TextView) activity.findViewById(R.id.dbParam)).getText().toString());
        String restored = cloud.take("toolkit/carStatus/getEqmtStatus").getBody().readUtf8();
        assertTrue(restored, restored.contains("orgIds=L1") && restored.contains("type=LINE"));

        activity.findViewById(R.id.dbState).performClick();
        // The state popup's views are found through the activity's decor view.
        View pop = activity.getWindow().getDecorView();
        // Picking cloud online and DSM offline sends canStatus=20 and dsmStatus=15, and the cloud
        // state 20 is cached.
        pop.findViewById(R.id.tv_cloud_online).performClick();
        pop.findViewById(R.id.tv_dsm_offline).performClick();
        pop.findViewById(R.id.tv_confirm).performClick();
        String query = cloud.take("toolkit/carStatus/getEqmtStatus").getBody().readUtf8();
        assertTrue(query, query.contains("canStatus=20") && query.contains("dsmStatus=15"));
        assertEquals("20", CacheManage.getInstance().getCloudState());
        // The label shows both picked states, separated by a comma.
        assertEquals("在线,离线", ((TextView) activity.findViewById(R.id.dbState)).getText().toString());

        RecyclerView rows = activity.findViewById(R.id.rv_content);
        // mContentAdapter is read directly, so it must stay reachable from this package.
        idleUntil(() -> activity.mContentAdapter.getItemCount() == 2);
        // Lays out the list so that both rows have view holders.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // C2, with every status 10, has its detail button disabled.
        assertFalse(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bt_detail).isEnabled());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_detail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("C1", ((CarStateInfo) detail.getSerializableExtra("DATA")).getCarId());
    }

    /** From the car picker: the search's pick reaches the screen, which asks for that car alone. */
    @Test
    public void searchPickReplacesTheSelection() throws Exception {
        DeviceStateActivity activity = Robolectric.buildActivity(DeviceStateActivity.class).setup().get();
        // Drops the start-up query so the next take sees the one sent after the pick.
        cloud.take("toolkit/carStatus/getEqmtStatus");
        activity.findViewById(R.id.dbParam).performClick();
        activity.getWindow().getDecorView().findViewById(R.id.tv_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("DEVICE_STATUS", search.getStringExtra("otherType"));
        // Feeds back request code 4098 with car C1 from OrganizationManage as organ.
        shadowOf(activity).receiveResult(search, 4098,
                new Intent().putExtra("organ", OrganizationManage.getInstance().getCarById("C1")));
        String query = cloud.take("toolkit/carStatus/getEqmtStatus").getBody().readUtf8();
        // The pick replaces the line selection, so the query now names C1 with type CAR.
        assertTrue(query, query.contains("orgIds=C1") && query.contains("type=CAR"));
    }
}
