package com.braratra.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PhoneHelper {

    /**
     * The app's versionName, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
