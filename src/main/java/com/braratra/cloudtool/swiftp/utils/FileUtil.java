/*
 * Maps a local path under AppInfo.BASE_PATH_INNER to the path that clients of FsService see,
 * returning null for null.
 */
package com.braratra.cloudtool.swiftp.utils;

import com.braratra.cloudtool.base.AppInfo;

public class FileUtil {

    /**
     * 本地路径转为手机FTP服务(FsService)上的路径，FTP根目录为 AppInfo.BASE_PATH_INNER。
     * 例: BASE_PATH_INNER + "/android_HNS/driving" -> "/android_HNS/driving"。
     */
    public static String getFtpPath(String localPath) {
        String root = AppInfo.BASE_PATH_INNER;
        if (localPath == null) {
            return null;
        }
        if (localPath.equals(root)) {
            return "/";
        }
        // Checking root plus "/" keeps a sibling such as root + "X/a" from being cut down to
        // "X/a".
        if (localPath.startsWith(root + "/")) {
            return localPath.substring(root.length());
        }
        // Paths outside the root are returned unchanged.
        return localPath;
    }
}
