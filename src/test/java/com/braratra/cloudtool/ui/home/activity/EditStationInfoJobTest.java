/*
 * Drives EditStationInfoActivity under Robolectric against the Cloud test server, first creating a
 * station from a collected point and then saving an edited one. Both tests open the screen with a
 * StationInfo in the "DATA" extra and a mode in "KEY_TYPE", click through its controls, and check
 * the parameters the server received. They then wait for the screen to finish and read the
 * StationInfo it hands back. The server is sent attribute codes while the returned StationInfo
 * carries the display names, and each test checks both sides.
 */
package com.braratra.cloudtool.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.StationInfo;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.utils.CacheManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Enter a new station's attributes (stnGpsCollect) and edit a saved one (updateStnInfo). */
@RunWith(RobolectricTestRunner.class)
public class EditStationInfoJobTest {

    /**
     * Builds the point the collecting screen would hand over: collection relId R1, serial number
     * 1, a raw GPS position with its GCJ-02 counterpart in the Gaode fields, and a turn direction
     * that the create test expects to be forwarded unchanged.
     */
    private static StationInfo point() {
        StationInfo point = new StationInfo();
        point.setRelId("R1");
        point.setLgt("116.4");
        point.setLtt("39.9");
        point.setGaodeLgt("116.406243");
        point.setGaodeLtt("39.901405");
        point.setStnSn("1");
        point.setTurnDirection("270.0");
        return point;
    }

    /**
     * setup() runs create, start and resume, so the returned screen has already read both extras
     * and filled its views.
     */
    private static EditStationInfoActivity open(StationInfo point, String type) {
        return Robolectric.buildActivity(EditStationInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditStationInfoActivity.class)
                        .putExtra("DATA", point).putExtra("KEY_TYPE", type)).setup().get();
    }

    /**
     * Blocks until the screen finishes; any result other than RESULT_OK fails here, before the
     * extras are read.
     */
    private static Intent awaitResult(Activity screen) throws InterruptedException {
        Cloud.awaitFinish(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void savesANewStationWithItsAttributes() throws Exception {
        try (Cloud cloud = new Cloud("{\"msgType\":10000}").asCollector()) {
            cloud.ok("toolkit/baseStnLineGps/stnGpsCollect", "\"S9\"");
            EditStationInfoActivity screen = open(point(), EditStationInfoActivity.TYPE_AUTO_CREATE);
            // In create mode the direction field is read-only, and the collected turnDirection
            // 270.0 reaches the request as it came.
            assertFalse(screen.findViewById(R.id.etDirection).isEnabled());

            // Saving before a direction and an attribute are chosen is refused with a toast asking
            // for both.
            screen.findViewById(R.id.btSave).performClick();
            assertEquals("请选择上下行和坐标属性", ShadowToast.getTextOfLatestToast());
            screen.findViewById(R.id.rbUp).performClick();
            // Position 4 of the attribute grid is the choice that reveals the crosswalk-type row
            // checked next.
            Cloud.tapItem((GridView) screen.findViewById(R.id.gvAttr), 4);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.llCrosswalkType).getVisibility());
            Cloud.tapItem((GridView) screen.findViewById(R.id.gvCrosswalkType), 1);
            Cloud.tapItem((GridView) screen.findViewById(R.id.gvRisk), 0);
            screen.findViewById(R.id.switchVoice).performClick();
            screen.findViewById(R.id.btSave).performClick();

            // The server gets codes, not names: the chosen attribute, direction, remark and risk
            // travel as STTP0003, LIT00001, RRTP0001 and RISK0001, alongside the relId and the
            // GCJ-02 latitude from point().
            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/stnGpsCollect"), "relId", "R1", "stnAlias", "STTP0003",
                    "direction", "LIT00001", "remark", "RRTP0001", "riskFactor", "RISK0001", "openOutside", "1",
                    "turnDirection", "270.0", "gaodeLtt", "39.901405");

            // The returned StationInfo takes the server's reply "S9" as its stnId and holds the
            // names shown on screen, while the last attribute and direction codes are also kept in
            // CacheManage.
            Intent result = awaitResult(screen);
            assertEquals("TYPE_AUTO_CREATE", result.getStringExtra("KEY_TYPE"));
            StationInfo saved = (StationInfo) result.getSerializableExtra("DATA");
            assertEquals("S9", saved.getStnId());
            assertEquals("斑马线", saved.getStnAlias());
            assertEquals("上行", saved.getDirection());
            assertEquals("路口", saved.getRemark());
            assertEquals("STTP0003", CacheManage.getInstance().getStationAttr());
            assertEquals("LIT00001", CacheManage.getInstance().getLineType());
        }
    }

    /** A saved station arrives with display names; saving it unchanged must send the codes they stand for. */
    @Test
    public void modifySendsTheCodesOfTheShownNames() throws Exception {
        try (Cloud cloud = new Cloud("{\"msgType\":10000}").asCollector()) {
            StationInfo point = point();
            point.setStnId("S3");
            point.setStnAlias("隧道");
            point.setRemark("隧道终点");
            point.setDirection("下行");
            point.setRiskFactor("中风险");
            point.setOpenOutside("1");
            // With the raw coordinates zeroed, tvLongitude2 must still show about 116.4, so the
            // shown value is derived from the Gaode pair rather than copied from lgt; the 2e-5
            // tolerance absorbs the rounding of that conversion.
            point.setLgt("0");
            point.setLtt("0");
            EditStationInfoActivity screen = open(point, EditStationInfoActivity.TYPE_MODIFY);
            assertEquals(116.4, Double.parseDouble(
                    ((TextView) screen.findViewById(R.id.tvLongitude2)).getText().toString()), 2e-5);
            // Saving without any change must still send codes; the assertion maps each shown name
            // to its code, for example 隧道 to STTP0004 and 中风险 to RISK0002.
            screen.findViewById(R.id.btSave).performClick();

            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/updateStnInfo"), "stnId", "S3", "stnAlias", "STTP0004",
                    "remark", "RRTP0011", "direction", "LIT00002", "riskFactor", "RISK0002", "openOutside", "1");
            // The returned StationInfo keeps the names, not the codes just sent.
            StationInfo saved = (StationInfo) awaitResult(screen).getSerializableExtra("DATA");
            assertEquals("隧道", saved.getStnAlias());
            assertEquals("隧道终点", saved.getRemark());
            assertEquals("下行", saved.getDirection());
        }
    }
}
