package com.braratra.common.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Loading dialog: a spinning progress indicator in the window style given by themeResId.
 */
public class LoadProgress extends Dialog {

    public LoadProgress(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
