/*
 * Checks KtDashBoardActivity for the car cached in CacheManage. On setup the screen subscribes to
 * MonitorServer with a query string, and each pushed JSON frame fills the text values, fault lamps
 * and rpm gauge. Pausing and stopping the screen sends a message with zero timeSpan and interval,
 * and restarting subscribes again. setUp loads the organisation tree and caches car C1 before any
 * screen is built, and a screen opened with an "ID" extra shows that car instead.
 */
package com.braratra.cloudtool.ui.home.activity;

import static com.braratra.cloudtool.testing.Cloud.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.testing.MonitorServer;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.OrganizationManage;
import com.braratra.cloudtool.view.charts.CircleChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xclcharts.chart.PieData;

import java.lang.reflect.Field;
import java.util.List;

/** The dashboard of the cached car fills from the monitor stream, which stops with the screen and starts again on its return. */
@RunWith(RobolectricTestRunner.class)
public class KtDashBoardActivityTest {
    /**
     * One per test: opened in setUp and closed in tearDown.
     */
    private Cloud cloud;
    /**
     * Receives the screen's subscription messages through next() and pushes frames to it with
     * broadcast().
     */
    private MonitorServer monitor;

    @Before
    public void setUp() throws Exception {
        cloud = new Cloud(Cloud.OK).asTester();
        Cloud.loadTree();
        // C1 must exist in the loaded tree; the carId C1 in every subscription message comes from
        // this cached car.
        CacheManage.getInstance().saveCar(OrganizationManage.getInstance().getCarById("C1"));
        monitor = new MonitorServer();
    }

    @After
    public void tearDown() throws Exception {
        monitor.stop(1000);
        cloud.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void streamFillsDashboardUntilScreenStops() throws Exception {
        ActivityController<KtDashBoardActivity> screen = Robolectric.buildActivity(KtDashBoardActivity.class).setup();
        // The first message is the subscription as a query string, with timeSpan 1 and interval 2,
        // unlike the zeros sent on stop.
        assertEquals("canId=07&carId=C1&timeSpan=1&interval=2&userId=U1&type=0&eqmtCd=EQ1", monitor.next());

        // 28 light bits, read from the right: the leftmost is the ABS fault
        monitor.broadcast("{\"obj\":{\"oilMass\":\"63\",\"waterTemperature\":\"85\",\"rotateSpeed\":\"1500\","
                + "\"traditionalIndicatorLightSwitch\":\"1000000000000000000000000000\"}}");
        TextView oil = screen.get().findViewById(R.id.up_txv_value_1);
        // Frames are handled asynchronously, so the test idles until the oil value appears before
        // reading the other views.
        idleUntil(() -> "63".contentEquals(oil.getText()));
        assertEquals("85", ((TextView) screen.get().findViewById(R.id.up_txv_value_3)).getText().toString());
        assertEquals(R.drawable.fault_abs_on, shadowOf(((ImageView) screen.get().findViewById(R.id.fault_abs)).getDrawable()).getCreatedFromResId());
        // the rpm gauge: 1500 r/min is drawn as 1.5 (x1000), half of its 0..3000 r/min arc
        Field slices = CircleChartView.class.getDeclaredField("mlPieData");
        slices.setAccessible(true);
        // The first child of down_half_circle is the rpm gauge, and its first slice carries the
        // value.
        PieData rpm = ((List<PieData>) slices.get(((FrameLayout) screen.get().findViewById(R.id.down_half_circle))
                .getChildAt(0))).get(0);
        assertEquals("1.5", rpm.getLabel());
        assertEquals(50, rpm.getPercentage(), 0.01);

        // Pause then stop, the order a leaving screen goes through, makes the screen send its stop
        // message.
        screen.pause().stop();
        // The stop message is a JSON-like object naming the same car and device, but with timeSpan
        // and interval "0".
        assertEquals("{canId:\"07\",carId:\"C1\",timeSpan:\"0\",interval:\"0\",eqmtCd:\"EQ1\",userId:\"U1\",type:\"0\"}",
                monitor.next());
        // back on the screen, the stream starts again
        screen.restart().start().resume();
        assertEquals("canId=07&carId=C1&timeSpan=1&interval=2&userId=U1&type=0&eqmtCd=EQ1", monitor.next());

        // a car row's dashboard button: its car, not the cached one (C2 has no device)
        KtDashBoardActivity row = Robolectric.buildActivity(KtDashBoardActivity.class,
                new Intent().putExtra("ID", "C2")).setup().get();
        assertEquals("Bus102", ((TextView) row.findViewById(R.id.db_param)).getText().toString());
        assertEquals(row.getString(R.string.not_bind_device), ShadowToast.getTextOfLatestToast());
    }
}
