/*
 * Date helpers built on SimpleDateFormat with the default locale: they format the current time or
 * a given Date, parse text back to a Date, re-format a full timestamp into another pattern, and
 * turn text into a seconds timestamp. Every parse goes through getDateByFormat, so a parse failure
 * surfaces as null there and as null or 0 in its callers.
 */
package com.braratra.cloudtool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";
    /**
     * Same pattern as dateFormatYMDHM.
     */
    public static final String dateFormat = "yyyy-MM-dd HH:mm";
    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatHM = "HH:mm";

    /**
     * One day in milliseconds, 86,400,000; the 24L keeps the product in long arithmetic.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 当前时间按 pattern 格式化
     */
    public static String getCurrentDate(String pattern) {
        return getStringByFormat(new Date(), pattern);
    }

    /**
     * 当前时间，精确到分钟（yyyy-MM-dd HH:mm）
     */
    public static String getCurrentDay() {
        return getCurrentDate(dateFormatYMDHM);
    }

    /**
     * 当前时间，精确到秒（yyyy-MM-dd HH:mm:ss）
     */
    public static String getCurrentDay2() {
        return getCurrentDate(dateFormatYMDHMS);
    }

    public static String getStringByFormat(Date date, String pattern) {
        // A new formatter is built on every call because SimpleDateFormat keeps internal state and
        // is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * dateText 为 yyyy-MM-dd HH:mm:ss 格式，转成 pattern 格式；解析失败返回 null
     */
    public static String getStringByFormat(String dateText, String pattern) {
        // The input is always parsed as yyyy-MM-dd HH:mm:ss, whatever pattern asks for, so text in
        // another layout fails and yields null.
        Date date = getDateByFormat(dateText, dateFormatYMDHMS);
        if (date == null) {
            return null;
        }
        return getStringByFormat(date, pattern);
    }

    /**
     * 按 pattern 解析 dateText；解析失败返回 null
     */
    public static Date getDateByFormat(String dateText, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateText);
        } catch (ParseException e) {
            // Only ParseException is caught here; the trace is printed and the method falls
            // through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按 pattern 解析 dateText，返回秒级时间戳；解析失败返回 0
     */
    public static long dateTime2Stamp(String dateText, String pattern) {
        Date date = getDateByFormat(dateText, pattern);
        if (date == null) {
            return 0;
        }
        // Integer division drops the milliseconds, so 1,500,000,000,999 ms becomes 1,500,000,000
        // s.
        return date.getTime() / 1000;
    }

    /**
     * 七天前此刻的毫秒时间
     */
    public static long getLastSevenDayMillis() {
        // Subtracts 7 * 86,400,000 = 604,800,000 ms from the current wall-clock time.
        return System.currentTimeMillis() - 7 * DAY_MILLIS;
    }
}
