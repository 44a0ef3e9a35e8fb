/*
 * Draws one straight line through the middle of the view: vertical when the view is at least as
 * tall as it is wide, horizontal otherwise. It starts as a solid 1px grey stroke. setLineAttribute
 * replaces the colour and width, adds a dash pattern and redraws.
 */
package com.braratra.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dashed line through the middle of the view, along its longer side.
 */
public class DottedLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DottedLineView(Context context) {
        this(context, null);
    }

    public DottedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The STROKE style is needed for drawPath to render the path as a line rather than a
        // filled shape.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1);
    }

    /**
     * color: ARGB; strokeWidth: in pixels; dashIntervals: lengths of dash, gap, dash, gap...
     */
    public void setLineAttribute(int color, float strokeWidth, float[] dashIntervals) {
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        // Phase 0 starts the pattern with a full dash at the start of the line.
        paint.setPathEffect(new DashPathEffect(dashIntervals, 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shared path is reset on every draw, so lines from earlier frames do not pile up.
        path.reset();
        // A square view, e.g. 20x20, counts as tall and gets a vertical line at x = 10.
        if (getHeight() >= getWidth()) {
            path.moveTo(getWidth() / 2f, 0);
            path.lineTo(getWidth() / 2f, getHeight());
        } else {
            path.moveTo(0, getHeight() / 2f);
            path.lineTo(getWidth(), getHeight() / 2f);
        }
        canvas.drawPath(path, paint);
    }
}
