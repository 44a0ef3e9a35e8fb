package com.braratra.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class CommonUtil {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * null becomes "".
     */
    public static String stringToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * null or empty becomes "0".
     */
    public static String stringToZero(String s) {
        return TextUtils.isEmpty(s) ? "0" : s;
    }

    /**
     * The number in s, or 0 when s is empty or not a number.
     */
    public static double stringToDouble(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True for null, "" and text of spaces only.
     */
    public static boolean checkStringEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Whether the whole of input matches regex, e.g. "95" matches "^8[5-9]|9[0-9]|100$" but "195"
     * does not. A null input matches nothing.
     */
    public static boolean isMatch(String input, String regex) {
        return input != null && Pattern.matches(regex, input);
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /**
     * Joins the items with separator, e.g. ["1", "2"] and "," give "1,2"; null gives "".
     */
    public static String strListToStr(List<String> list, String separator) {
        if (list == null) {
            return "";
        }
        return TextUtils.join(separator, list);
    }

    /**
     * Splits text at separator (taken literally), e.g. "20,10" gives ["20", "10"]; an empty text
     * gives an empty list.
     */
    public static ArrayList<String> StirngToArraysList(String text, String separator) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            list.addAll(Arrays.asList(text.split(Pattern.quote(separator))));
        }
        return list;
    }

    /**
     * Badge text for a count: "" for 0 or less, "99+" above 99.
     */
    public static String formatBadgeNumber(int count) {
        if (count <= 0) {
            return "";
        }
        return count > 99 ? "99+" : String.valueOf(count);
    }

    public static int convertDipToPx(Context context, float dp) {
        return ScreenHelper.dip2Px(context, dp);
    }

    public static String getResourceString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getResourceColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * The dimension in pixels.
     */
    public static float getResourceDimension(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows (show true) or hides the soft keyboard for view.
     */
    public static void setInputMethodManager(boolean show, View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the system installer for the APK at apkPath. From Android 7 the file is handed over
     * through the FileProvider of authority "<package>.fileprovider".
     */
    public static void installApk(Context context, String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
