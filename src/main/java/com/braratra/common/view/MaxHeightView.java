/*
 * Limits the measured height to 60% of the display height by rewriting the height spec before
 * FrameLayout measures its children.
 */
package com.braratra.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout no taller than 60% of the screen height.
 */
public class MaxHeightView extends FrameLayout {
    private static final float MAX_RATIO = 0.6f;

    public MaxHeightView(Context context) {
        super(context);
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. a display 2000px high gives a limit of 1200px.
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * MAX_RATIO);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An EXACTLY or AT_MOST spec within the limit passes through unchanged. An unspecified
        // spec, or a larger size, becomes AT_MOST 1200, so the view can still end up shorter than
        // the limit.
        if (heightMode == MeasureSpec.UNSPECIFIED || heightSize > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
