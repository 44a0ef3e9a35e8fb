package com.braratra.common.utils;

import android.content.Context;

/**
 * Screen size and dp-to-pixel conversion.
 */
public class ScreenHelper {

    public static int getScreenWidthPix(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPix(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Pixels for dp, rounded to the nearest whole pixel.
     */
    public static int dip2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2Px(Context context, int dp) {
        return dip2Px(context, (float) dp);
    }
}
