/*
 * Holds one lazily created reference to the system WifiManager and reports whether Wi‑Fi is
 * switched on.
 */
package com.braratra.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiMgr {
    private static WifiMgr instance;
    private final WifiManager wifiManager;

    private WifiMgr(Context context) {
        // It is looked up through the application context, since the instance outlives whichever
        // context first asked for it.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Only the first call's context is used, and later contexts are ignored.
     */
    public static synchronized WifiMgr getInstance(Context context) {
        if (instance == null) {
            instance = new WifiMgr(context);
        }
        return instance;
    }

    public boolean isWifiEnable() {
        return wifiManager.isWifiEnabled();
    }
}
