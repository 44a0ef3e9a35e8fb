/*
 * Runs LineCollectingActivity bound to a real RunningService while the test feeds simulated GPS
 * locations. Each location goes from the LocationManager through the service to the screen, which
 * shows raw and converted coordinates and sends track points to the Cloud server. Add, marker taps
 * and simulated activity results build up the station list. The helpers open the screen for
 * collection R1, push one location and idle for a second, read a text view, and end a collection;
 * open() builds a new service on each call, so nothing is shared between tests.
 */
package com.braratra.cloudtool.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.StationInfo;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.ui.home.service.RunningService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Collect live. RunningService's fixes are saved as track points (GCJ-02), Add takes a single fix into
 * EditStationInfoActivity, a station's marker opens Modify, pause stops tracking, End closes the collection and opens
 * the records. Continuing a collection first redraws its past and reports back to the record list.
 */
@RunWith(RobolectricTestRunner.class)
public class LineCollectingJobTest {

    /** The screen bound to a real RunningService, as the collection relId R1. */
    private static LineCollectingActivity open(boolean continuing) {
        // The service is created directly and its binder registered with the shadow application,
        // so the screen's bindService connects to this instance.
        Context app = RuntimeEnvironment.getApplication();
        RunningService service = Robolectric.buildService(RunningService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, RunningService.class), service.onBind(null));
        // KEY_IS_CONTINUE chooses between a fresh collection and one whose past stations and track
        // are loaded first.
        return Robolectric.buildActivity(LineCollectingActivity.class, new Intent(app, LineCollectingActivity.class)
                .putExtra("ID", "R1").putExtra(LineCollectingActivity.KEY_IS_CONTINUE, continuing)).setup().get();
    }

    /** The phone gets a GPS fix; fixes come a second apart, as RunningService asks for. */
    private static void fix(double lat, double lon, float bearing) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setBearing(bearing);
        // Each location gets the current elapsed-realtime stamp, and idling the main looper for
        // one second afterwards lets the service and the screen handle it and spaces the stamps a
        // second apart.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * End must send endCollection for R1 before the screen finishes; awaitFinish blocks until it
     * does.
     */
    private static void awaitEnd(Activity screen, Cloud cloud) throws Exception {
        screen.findViewById(R.id.btEndCollect).performClick();
        Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/endCollection"), "relId", "R1");
        Cloud.awaitFinish(screen);
    }

    @Test
    public void collectsTrackAndStationsThenEnds() throws Exception {
        // Locale.setDefault is JVM-wide, so the old default is restored in finally to keep it from
        // leaking into later tests; Double.parseDouble below only reads dot decimals, so these
        // reads also prove the screen formats coordinates independently of the locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a phone that writes decimals with a comma
        try (Cloud cloud = new Cloud("{\"msgType\":10000}").asCollector()) {
            LineCollectingActivity screen = open(false);
            fix(39.9, 116.4, 90);
            // tvLongitude2 shows the raw GPS value, while tvLongitude and tvLatitude show the
            // converted GCJ-02 position.
            assertEquals("116.4", text(screen, R.id.tvLongitude2));
            double gcjLon = Double.parseDouble(text(screen, R.id.tvLongitude));
            double gcjLat = Double.parseDouble(text(screen, R.id.tvLatitude));
            // Near Beijing the GCJ-02 shift is positive on both axes; the bounds (longitude up by
            // 0.004 to 0.008, latitude up by 0.0005 to 0.002) check its direction and size without
            // pinning the exact transform.
            assertTrue(gcjLon - 116.4 > 0.004 && gcjLon - 116.4 < 0.008 && gcjLat - 39.9 > 0.0005 && gcjLat - 39.9 < 0.002);
            // The track point is saved with the shown GCJ-02 strings, and with direction 270.0 for
            // this location of bearing 90.
            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/saveStnLineGpsTrack"), "relId", "R1", "direction", "270.0",
                    "lgt", text(screen, R.id.tvLongitude), "ltt", text(screen, R.id.tvLatitude));

            // Add does not use the position already shown; the edit screen is started only after
            // the next location arrives.
            screen.findViewById(R.id.btAddCollect).performClick();
            fix(39.9, 116.4, 0);
            Intent edit = shadowOf(screen).getNextStartedActivity();
            assertEquals(EditStationInfoActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals("TYPE_AUTO_CREATE", edit.getStringExtra("KEY_TYPE"));
            StationInfo point = (StationInfo) edit.getSerializableExtra("DATA");
            assertEquals("R1", point.getRelId());
            assertEquals("1", point.getStnSn());
            // turnDirection stays 270.0 although this location's bearing is 0.
            assertEquals("270.0", point.getTurnDirection());
            // The point carries both coordinate sets: the Gaode one matches the shown GCJ-02
            // value, and the raw latitude stays 39.9.
            assertEquals(gcjLon, Double.parseDouble(point.getGaodeLgt()), 2e-5);
            assertEquals(39.9, Double.parseDouble(point.getLtt()), 2e-6);

            // Simulates the edit screen's answer; the returned point, now with an id and an alias,
            // is what the map marker labelled "1" shows.
            point.setStnId("S1");
            point.setStnAlias("斑马线");
            shadowOf(screen).receiveResult(edit, Activity.RESULT_OK,
                    new Intent().putExtra("DATA", point).putExtra("KEY_TYPE", "TYPE_AUTO_CREATE"));
            // tapMarker opens marker 1's info window, whose Modify button starts the edit screen
            // in modify mode with the saved id S1.
            Cloud.tapMarker(screen.findViewById(R.id.mapView), "1").findViewById(R.id.btModify).performClick();
            Intent modify = shadowOf(screen).getNextStartedActivity();
            assertEquals("TYPE_MODIFY", modify.getStringExtra("KEY_TYPE"));
            assertEquals("S1", ((StationInfo) modify.getSerializableExtra("DATA")).getStnId());
            point.setStnAlias("隧道");
            shadowOf(screen).receiveResult(modify, Activity.RESULT_OK,
                    new Intent().putExtra("DATA", point).putExtra("KEY_TYPE", "TYPE_MODIFY"));
            // After the modify result, the same marker shows the new alias.
            assertEquals("隧道", ((TextView) Cloud.tapMarker(screen.findViewById(R.id.mapView), "1").findViewById(R.id.tvAttr)).getText().toString());
            screen.findViewById(R.id.btAddCollect).performClick();
            fix(39.91, 116.41, 0);
            // The next station added gets serial number 2.
            assertEquals("2", ((StationInfo) shadowOf(screen).getNextStartedActivity().getSerializableExtra("DATA")).getStnSn());

            // While paused, Add is disabled and locations are ignored, so tvLatitude2 keeps 39.91;
            // after resuming, Add is enabled again and the next location shows "40".
            screen.findViewById(R.id.btPauseCollect).performClick();
            assertFalse(screen.findViewById(R.id.btAddCollect).isEnabled());
            fix(40.0, 116.5, 0);
            assertEquals("39.91", text(screen, R.id.tvLatitude2));
            screen.findViewById(R.id.btPauseCollect).performClick();
            assertTrue(screen.findViewById(R.id.btAddCollect).isEnabled());
            fix(40.0, 116.5, 0);
            assertEquals("40", text(screen, R.id.tvLatitude2));

            // After End, a fresh collection opens the records screen.
            awaitEnd(screen, cloud);
            assertEquals(CollectRecordActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void continuingLoadsThePastFirstAndReportsBack() throws Exception {
        try (Cloud cloud = new Cloud("{\"msgType\":10000}").asCollector()) {
            // Replies for the past stations and the past track; the screen must request both for
            // R1.
            cloud.ok("toolkit/baseStnLineGps/getStnGpsCollectDetail", Cloud.STATIONS).ok("toolkit/baseStnLineGps/getStnLineGpsTrack", Cloud.TRACK);
            LineCollectingActivity screen = open(true);
            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/getStnGpsCollectDetail"), "relId", "R1");
            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/getStnLineGpsTrack"), "relId", "R1");
            // The loading dialog closes once the past has been loaded.
            Cloud.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

            // New locations are again saved as track points for R1.
            fix(39.92, 116.42, 0);
            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/saveStnLineGpsTrack"), "relId", "R1");
            screen.findViewById(R.id.btAddCollect).performClick();
            fix(39.92, 116.42, 0);
            // Numbering continues after the loaded stations and gives 3 here.
            assertEquals("3", ((StationInfo) shadowOf(screen).getNextStartedActivity().getSerializableExtra("DATA")).getStnSn());

            // A continued collection does not open the records; it finishes with RESULT_OK, 2 in
            // "DATA" and true in "KEY_TYPE" for the record list that started it.
            awaitEnd(screen, cloud);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("DATA", 0));
            assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("KEY_TYPE", false));
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }
}
