/*
 * Checks RunningService's bound location listener, using Robolectric's LocationManager shadow with
 * GPS enabled. The service is created and bound, then fixes at latitudes 30 to 34 are fed across
 * start, pause, restart and destroy. The listener records each latitude it receives, so the final
 * list shows which states let fixes through.
 */
package com.braratra.cloudtool.ui.home.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** RunningService hands each GPS fix to its OnLocationListener while started, none while paused or destroyed. */
@RunWith(RobolectricTestRunner.class)
public class RunningServiceTest {

    @Test
    public void deliversFixesOnlyWhileStarted() {
        // Enabled before the service is created, so the provider is already on when updates are
        // requested.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<RunningService> controller = Robolectric.buildService(RunningService.class).create();
        // onBind with a null intent returns the binder, cast to its concrete type for the start,
        // pause and listener calls.
        RunningService.LocationBinder binder = (RunningService.LocationBinder) controller.get().onBind(null);
        List<Double> got = new ArrayList<>();
        binder.setOnLocationListener(location -> got.add(location.getLatitude()));

        binder.startLocation();
        fix(30);
        binder.pauseLocation();
        fix(31);
        binder.startLocation();
        fix(32);
        fix(33);
        controller.destroy();
        fix(34);
        // Trace: 30 arrives while started, 31 is dropped while paused, 32 and 33 arrive after the
        // restart, and 34 is dropped after destroy.
        assertEquals(List.of(30.0, 32.0, 33.0), got);
    }

    /** A fix a second after the last one, as the service asks for. */
    private static void fix(double lat) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(120);
        // The fix is stamped with the current elapsed time of the shadow clock.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        // One second of looper time runs whatever this fix posted and moves the clock, so each
        // following fix is a second later.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
