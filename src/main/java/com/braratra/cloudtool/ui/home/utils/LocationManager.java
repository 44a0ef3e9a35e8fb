/*
 * Gets one phone location fix and hands it to a single static listener as an AMapLocation
 * converted from WGS-84 to GCJ-02. startLocation cancels any earlier attempt, listens on each
 * enabled provider among GPS and network, and arms a 30-second timeout; the first fix, the
 * timeout, no enabled provider or a permission failure each end in finish, which tears everything
 * down and reports one result. All state is static, so one attempt runs at a time.
 */
package com.braratra.cloudtool.ui.home.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.braratra.cloudtool.base.App;
import com.braratra.cloudtool.utils.GPSUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 单次定位：取手机的一次定位(GPS或网络)，转成高德坐标(GCJ-02)以 AMapLocation 交给监听；
 * 失败时 errorCode 不为0。
 */
public class LocationManager {
    private static final long TIMEOUT = 30 * 1000;

    /**
     * Static, so it stays registered across attempts until replaced; set it before startLocation,
     * otherwise results are dropped.
     */
    private static AMapLocationListener locationListener;
    private static Handler handler;
    private static LocationListener systemListener;

    private static final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            finish(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位超时"));
        }
    };

    public static void setLocationListener(AMapLocationListener listener) {
        locationListener = listener;
    }

    public static void startLocation() {
        android.location.LocationManager manager = getManager();
        cancel(manager);
        handler = new Handler(Looper.getMainLooper());
        List<String> providers = new ArrayList<>();
        for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER,
                android.location.LocationManager.NETWORK_PROVIDER}) {
            // A provider counts only if the device has it and it is switched on; with both on,
            // both report and the first fix wins.
            if (manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        if (providers.isEmpty()) {
            finish(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位服务未开启"));
            return;
        }
        systemListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Ignores a late callback from a listener that cancel has already cleared or
                // replaced, so one attempt reports at most once.
                if (systemListener != this) {
                    return;
                }
                // Read as latitude at index 0 and longitude at index 1.
                double[] gcj = GPSUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
                AMapLocation aMapLocation = new AMapLocation(location);
                aMapLocation.setLatitude(gcj[0]);
                aMapLocation.setLongitude(gcj[1]);
                finish(aMapLocation);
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
        };
        try {
            for (String provider : providers) {
                // If a later request throws, earlier registrations are still removed, since finish
                // calls cancel while systemListener is set.
                manager.requestLocationUpdates(provider, 0, 0, systemListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            finish(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
            return;
        }
        // Armed only after all requests succeed; cancel removes it, so a fix that comes first
        // stops the timeout.
        handler.postDelayed(timeoutRunnable, TIMEOUT);
    }

    private static void finish(AMapLocation location) {
        // Cancel before notifying, so a listener that starts a new attempt from its callback is
        // not undone afterwards.
        cancel(getManager());
        if (locationListener != null) {
            locationListener.onLocationChanged(location);
        }
    }

    private static void cancel(android.location.LocationManager manager) {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        if (systemListener != null) {
            manager.removeUpdates(systemListener);
            systemListener = null;
        }
    }

    private static AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }

    private static android.location.LocationManager getManager() {
        return (android.location.LocationManager) App.getAppContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
