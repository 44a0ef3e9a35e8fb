/*
 * Shows toasts from any thread. Each public method wraps its work in a runnable, and runOnMain
 * either runs it at once on the main thread or posts it to a Handler bound to the main looper.
 * Plain messages go through show, which uses the standard toast and sets gravity only when
 * something other than NO_GRAVITY is asked for. showSubmitCustom builds its own icon-and-text view
 * instead. Every toast is created with the application context, not with the caller's context.
 */
package com.braratra.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts; callable from any thread, they are shown on the main thread.
 */
public class ToastTools {
    /**
     * It is bound to the main looper, so posted runnables run on the UI thread whichever thread
     * posts them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showMsg(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void showMsg(Context context, int resId) {
        showMsg(context, context.getString(resId));
    }

    public static void showMsgLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG, Gravity.NO_GRAVITY);
    }

    /**
     * Short toast in the middle of the screen.
     */
    public static void showCustom(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Centered toast with an icon (drawable resource) above the text, for a finished submission.
     */
    public static void showSubmitCustom(Context context, String msg, int drawableRes) {
        // The application context is used, so a posted runnable holds no reference to the caller's
        // activity.
        final Context appContext = context.getApplicationContext();
        runOnMain(() -> {
            // The padding is 16dp, e.g. 32px at density 2.0 after dip2Px rounding (16 × 2 + 0.5
            // truncates to 32). The text gets half of it above.
            int padding = ScreenHelper.dip2Px(appContext, 16);
            LinearLayout layout = new LinearLayout(appContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            // This is black with alpha 0xCC, about 80% opaque.
            background.setColor(0xCC000000);
            background.setCornerRadius(ScreenHelper.dip2Px(appContext, 8));
            layout.setBackground(background);
            ImageView icon = new ImageView(appContext);
            icon.setImageResource(drawableRes);
            layout.addView(icon);
            TextView text = new TextView(appContext);
            text.setText(msg);
            text.setTextColor(Color.WHITE);
            text.setTextSize(14);
            text.setPadding(0, padding / 2, 0, 0);
            layout.addView(text);
            Toast toast = new Toast(appContext);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    private static void show(Context context, final String msg, final int duration, final int gravity) {
        final Context appContext = context.getApplicationContext();
        runOnMain(() -> {
            Toast toast = Toast.makeText(appContext, msg, duration);
            // NO_GRAVITY leaves the toast at its default position.
            if (gravity != Gravity.NO_GRAVITY) {
                toast.setGravity(gravity, 0, 0);
            }
            toast.show();
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the toast is shown synchronously, before the call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
