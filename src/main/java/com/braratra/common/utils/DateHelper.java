package com.braratra.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    /**
     * Formats a time given as milliseconds-since-epoch text with pattern, in the default time zone.
     */
    public static String timeStamp2Date2(String millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(millis)));
    }
}
