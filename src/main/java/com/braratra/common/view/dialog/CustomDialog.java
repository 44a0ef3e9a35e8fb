/*
 * Builds a dialog styled with R.style.CustomDialog and sizes its window when it is built. Every
 * constructor inflates the given layout into the dialog, writes the width, height, gravity and
 * vertical offset into the window's layout parameters, and then sets the cancel flags. Callers can
 * look up views in the dialog right after construction, because the content view is already set by
 * then.
 */
package com.braratra.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.braratra.common.R;

public class CustomDialog extends Dialog {
    /**
     * Used in pixels, like every width and height given here, because it is written straight into
     * WindowManager.LayoutParams.width.
     */
    private static int defaultWidth = 160;
    private static int defaultHeight = 120;

    /**
     * Uses the 160 by 120 default size.
     */
    public CustomDialog(Context context, int layout) {
        this(context, layout, defaultWidth, defaultHeight);
    }

    public CustomDialog(Context context, int layout, int width, int height) {
        super(context, R.style.CustomDialog);
        init(layout, width, height, 0);
        // Dialog.setCanceledOnTouchOutside(true) also turns cancelable on, so the setCancelable
        // call after it decides the final back-key behaviour.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(false);
    }

    public CustomDialog(Context context, int layout, int width, int height, boolean cancel, boolean fullScreen) {
        super(context, R.style.CustomDialog);
        init(layout, width, height, 0);
        this.setCanceledOnTouchOutside(fullScreen);
        this.setCancelable(cancel);
    }

    public CustomDialog(Context context, int layout, int width, int height, int gravity, int y, boolean fullScreen) {

        super(context, R.style.CustomDialog);
        // Passes a caller-chosen gravity, so y is measured against that gravity rather than
        // against the center.
        init(layout, width, height, gravity, y);
        this.setCanceledOnTouchOutside(fullScreen);
    }


    public CustomDialog(Context context, int layout, int width, int height, int y, boolean cancel, boolean fullScreen) {
        super(context, R.style.CustomDialog);
        // y is an offset from the centered position, e.g. y = -100 moves the dialog 100 pixels
        // above center.
        init(layout, width, height, y);
        this.setCanceledOnTouchOutside(fullScreen);
        this.setCancelable(cancel);
    }

    /**
     * setContentView has to run before the window attributes are read and written, so the window's
     * parameters include the content. width and height may be pixel values or
     * ViewGroup.LayoutParams constants such as WRAP_CONTENT.
     */
    private void init(int layout, int width, int height, int y) {
        this.setContentView(layout);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        lp.y = y;
        window.setAttributes(lp);
    }

    private void init(int layout, int width, int height, int gravity, int y) {
        this.setContentView(layout);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        lp.gravity = gravity;
        lp.y = y;
        window.setAttributes(lp);
    }
}
