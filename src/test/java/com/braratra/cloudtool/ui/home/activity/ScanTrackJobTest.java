/*
 * Runs ScanTrackActivity and EditStationInfoActivity against one stubbed collector cloud. The
 * screen loads stations and track for relation R1, a marker shows converted coordinates and starts
 * a modify, and the two filters are set. A map tap in manual mode then yields a point that the
 * editor validates and posts. The editor's result is fed back to the screen, which reloads both
 * lists, and the back press returns a value to the caller. Expected coordinates are computed with
 * GPSUtil, not written out, so the assertions follow the same conversion.
 */
package com.braratra.cloudtool.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.StationInfo;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.utils.GPSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Review a collected track (stations, then track points, from the cloud), filter it by attribute and direction
 * (the bus-line search needs AMap's servers and fails here), open a station's Modify from its marker, and add a
 * point by hand: manual mode, a tap on the map, Add → EditStationInfoActivity (TYPE_MANUAL_CREATE,
 * manualStnGpsCollect), then the map reloads. AMap keeps the screen's listeners; the test calls them as a tap would.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTrackJobTest {

    @Test
    public void showsTheTrackAndAddsAPointByHand() throws Exception {
        // The default reply carries msgType 10000; the two detail endpoints get their own bodies
        // on the next line.
        try (Cloud cloud = new Cloud("{\"msgType\":10000}").asCollector()) {
            cloud.ok("toolkit/baseStnLineGps/getStnGpsCollectDetail", Cloud.STATIONS).ok("toolkit/baseStnLineGps/getStnLineGpsTrack", Cloud.TRACK);
            ScanTrackActivity screen = Robolectric.buildActivity(ScanTrackActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ScanTrackActivity.class).putExtra("ID", "R1")
                            .putExtra("line_name", "1路").putExtra("city_name", "北京市")).setup().get();
            // The load requests are taken in order, and each must carry relId R1 from the intent's
            // ID extra.
            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/getStnGpsCollectDetail"), "relId", "R1");
            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/getStnLineGpsTrack"), "relId", "R1");
            // A dialog covers the load; waiting for it to close means both replies have been
            // handled.
            Cloud.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

            MapView map = screen.findViewById(R.id.mapView);
            View popup = Cloud.tapMarker(map, "S1");
            assertEquals("起点站", ((TextView) popup.findViewById(R.id.tvAttr)).getText().toString());
            // The popup shows GCJ-02 values, so the expected longitude is index 1 of the
            // WGS-84→GCJ-02 result for 39.9, 116.4, compared within 1e-6.
            assertEquals(GPSUtil.gps84_To_Gcj02(39.9, 116.4)[1],
                    Double.parseDouble(((TextView) popup.findViewById(R.id.tvGdLon)).getText().toString()), 1e-6);
            popup.findViewById(R.id.btModify).performClick();
            Intent modify = shadowOf(screen).getNextStartedActivity();
            assertEquals("TYPE_MODIFY", modify.getStringExtra("KEY_TYPE"));
            assertEquals("S1", ((StationInfo) modify.getSerializableExtra("DATA")).getStnId());

            // Each filter opens a list; clicking the tv of row 1 picks the second option, whose
            // label the filter then shows.
            for (int filter : new int[]{R.id.dbParam, R.id.dbDirection}) {
                screen.findViewById(filter).performClick();
                ListView options = screen.getWindow().getDecorView().findViewById(R.id.lv);
                options.getAdapter().getView(1, null, options).findViewById(R.id.tv).performClick();
            }
            assertEquals("起点站", ((TextView) screen.findViewById(R.id.dbParam)).getText().toString());
            assertEquals("上行", ((TextView) screen.findViewById(R.id.dbDirection)).getText().toString());

            // nav_right_img switches to manual mode, and the title confirms the switch.
            screen.findViewById(R.id.nav_right_img).performClick();
            assertEquals("手动添加坐标", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
            // reach fetches the click listener registered on the AMap, so calling it here stands
            // in for a tap.
            Cloud.reach(map.getMap(), AMap.OnMapClickListener.class).onMapClick(new LatLng(39.9051234, 116.4012344));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.llCoordinate).getVisibility());
            // The tapped longitude 116.4012344 is shown to six decimals as 116.401234, and the
            // added point is built from that rounded value.
            assertEquals("116.401234", ((TextView) screen.findViewById(R.id.tvLongitude)).getText().toString());
            screen.findViewById(R.id.btnAdd).performClick();

            Intent add = shadowOf(screen).getNextStartedActivity();
            assertEquals("TYPE_MANUAL_CREATE", add.getStringExtra("KEY_TYPE"));
            // Two stations were loaded from Cloud.STATIONS and KEY_STATIONS_NUM is 2, so the
            // hand-added point's index has to be checked against that count.
            assertEquals(2, add.getIntExtra("KEY_STATIONS_NUM", 0));
            StationInfo point = (StationInfo) add.getSerializableExtra("DATA");
            // The point is stored back in WGS-84: the rounded pair 39.905123, 116.401234 is
            // converted, with latitude at index 0 and longitude at index 1.
            double[] wgs = GPSUtil.gcj02_To_Gps84(39.905123, 116.401234);
            assertEquals(wgs[1], Double.parseDouble(point.getLgt()), 1e-6);
            assertEquals(wgs[0], Double.parseDouble(point.getLtt()), 1e-6);

            EditStationInfoActivity edit = Robolectric.buildActivity(EditStationInfoActivity.class, add).setup().get();
            EditText index = edit.findViewById(R.id.etIndex);
            // Index 4 is refused with the range toast; index 2 is accepted below.
            index.setText("4");
            edit.findViewById(R.id.btSave).performClick();
            assertEquals("坐标序号不在合理范围内", ShadowToast.getTextOfLatestToast());
            // Clearing the toast means the next assertion passes only if the second save toasts
            // again.
            ShadowToast.reset();
            // The too-large index must give the same range toast as index 4.
            index.setText("99999999999"); // past the range of an Int
            edit.findViewById(R.id.btSave).performClick();
            assertEquals("坐标序号不在合理范围内", ShadowToast.getTextOfLatestToast());
            index.setText("2");
            edit.findViewById(R.id.rbDown).performClick();
            // The down direction and the second attribute cell supply the direction and stnAlias
            // codes checked in the request.
            Cloud.tapItem((GridView) edit.findViewById(R.id.gvAttr), 1);
            edit.findViewById(R.id.btSave).performClick();
            // Save opens a confirmation; only its confirm button sends manualStnGpsCollect.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/manualStnGpsCollect"), "relId", "R1", "stnSn", "2",
                    "stnAlias", "STTP0008", "direction", "LIT00002", "gaodeLgt", "116.401234");
            Cloud.awaitFinish(edit);

            // The editor's result code and intent are passed to the screen with the same intent,
            // after which the coordinate bar is hidden and both lists reload.
            shadowOf(screen).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
            assertEquals(View.GONE, screen.findViewById(R.id.llCoordinate).getVisibility());
            // The reload requests are taken only to use them up; their contents are not checked.
            cloud.take("toolkit/baseStnLineGps/getStnGpsCollectDetail");
            cloud.take("toolkit/baseStnLineGps/getStnLineGpsTrack");
            Cloud.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            screen.onBackPressed();
            // After the back press, the screen's result carries 2 under DATA.
            assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("DATA", 0));
        }
    }
}
