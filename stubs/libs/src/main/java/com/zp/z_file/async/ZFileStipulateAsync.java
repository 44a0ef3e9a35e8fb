package com.zp.z_file.async;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.zp.z_file.content.ZFileBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for ZFileManager's ZFileStipulateAsync: on a background thread it walks the external
 * storage for files with the given extensions and hands the ZFileBean list to the listener on the
 * main thread.
 */
public class ZFileStipulateAsync {

    public interface OnResultListener {
        void onResult(List<ZFileBean> list);
    }

    private final OnResultListener listener;

    public ZFileStipulateAsync(Context context, OnResultListener listener) {
        this.listener = listener;
    }

    public void start(String[] filterArray) {
        final File root = Environment.getExternalStorageDirectory();
        new Thread(() -> {
            List<ZFileBean> list = new ArrayList<>();
            walk(root, filterArray, list);
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(list));
        }).start();
    }

    private static void walk(File dir, String[] filterArray, List<ZFileBean> list) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        for (File f : files) {
            if (f.isHidden()) {
                continue;
            }
            if (f.isDirectory()) {
                walk(f, filterArray, list);
                continue;
            }
            String name = f.getName().toLowerCase(Locale.ROOT);
            for (String ext : filterArray) {
                if (name.endsWith("." + ext.toLowerCase(Locale.ROOT))) {
                    list.add(new ZFileBean(f.getName(), true, f.getPath(), format.format(new Date(f.lastModified())),
                            String.valueOf(f.lastModified()), formatSize(f.length()), f.length(), dir.getPath()));
                    break;
                }
            }
        }
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2f KB", bytes / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2f MB", bytes / 1024.0 / 1024);
        }
        return String.format(Locale.ROOT, "%.2f GB", bytes / 1024.0 / 1024 / 1024);
    }
}
