/*
 * Bound service that forwards GPS fixes to one listener. A client binds, sets its
 * OnLocationListener through LocationBinder, then calls startLocation and pauseLocation to turn
 * updates on and off; each fix reaches the listener on the main thread. onDestroy stops updates
 * and drops the listener.
 */
package com.braratra.cloudtool.ui.home.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

/**
 * 线路采集时的持续定位服务(GPS, WGS-84)，通过 LocationBinder 开始/暂停，定位结果交给 OnLocationListener。
 */
public class RunningService extends Service implements LocationListener {
    private static final String TAG = "RunningService";
    /**
     * Minimum time between updates in milliseconds, so at most about one fix per second; the
     * distance filter is 0.
     */
    private static final long MIN_TIME = 1000;

    private final LocationBinder binder = new LocationBinder();
    private OnLocationListener onLocationListener;
    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once here; the binder methods use it, and onCreate always runs before onBind
        // hands out the binder.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        onLocationListener = null;
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (onLocationListener != null) {
            onLocationListener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public class LocationBinder extends Binder {

        public void startLocation() {
            try {
                // Fixes arrive on the main looper; calling this again with the same listener
                // replaces the earlier request, and a missing permission or GPS provider is only
                // logged, leaving no updates running.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, 0,
                        RunningService.this, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "startLocation", e);
            }
        }

        public void pauseLocation() {
            locationManager.removeUpdates(RunningService.this);
        }

        public void setOnLocationListener(OnLocationListener listener) {
            onLocationListener = listener;
        }
    }

    public interface OnLocationListener {
        void onLocationChanged(Location location);
    }
}
