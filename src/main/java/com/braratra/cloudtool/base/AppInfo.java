/*
 * Gathers file paths, a result code and a message key. The android_HNS paths are built once, at
 * class load, from the external storage directory.
 */
package com.braratra.cloudtool.base;

import android.os.Environment;

/**
 * 所有文件路径
 */
public class AppInfo {
    /**
     * APP缓存图片路径。
     */
    public static final String CACHE_IMAGE = "/sdcard/istar.jpg";
    public static final String BASE_PATH_INNER = Environment.getExternalStorageDirectory().getPath();    // /mnt/sdcard || /sdcard
    public static final String BASE_SD_PATH = BASE_PATH_INNER + "/android_HNS";   // /mnt/sdcard/android_HNS
    public static final String BASE_FILE_PATH = BASE_PATH_INNER + "/android_HNS/file";
    /**
     * BASE_DRIVING is declared further down, so it must be written as AppInfo.BASE_DRIVING,
     * because Java rejects a simple-name forward reference in a static initializer. It is a
     * compile-time constant, so with storage at /storage/emulated/0 this gives
     * /storage/emulated/0/android_HNS/driving.
     */
    public static final String BASE_DRIVING_PATH = BASE_PATH_INNER + AppInfo.BASE_DRIVING;     // /mnt/sdcard/android_HNS/driving
    public static final String BASE_LOG_PATH = BASE_PATH_INNER + AppInfo.BASE_LOG;     // /mnt/sdcard/android_HNS/log

    public static final String BASE_CAN_PATH = BASE_PATH_INNER + AppInfo.BASE_CAN;     // /mnt/sdcard/android_HNS/can


    /** 相册 - 裁剪图片，服务器返回后的广播action */
    public  static final int IMAGE_CUT_BACK = 56234;
    public static final String BASE_DRIVING = "/android_HNS/driving"; // 驾驶记录文件夹目录
    public static final String BASE_LOG = "/android_HNS/log"; // 解析记录文件夹目录

    public static final String BASE_CAN ="/android_HNS/can";

    /*******消息***********/
    public static final String NOTIFY_VIEW_LINE_STATUES = "NOTIFY_VIEW_LINE_STATUES";   // 查看线路状态

}
