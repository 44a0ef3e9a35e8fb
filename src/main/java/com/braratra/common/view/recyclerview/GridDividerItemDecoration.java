/*
 * Reserves one pixel to the right of and below every item, then paints those strips before the
 * items are drawn, so neighbouring cells are divided by a line. The paint colour is read from a
 * resource once, in the constructor.
 */
package com.braratra.common.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.braratra.common.R;

/**
 * Thin grid lines (1px, colour color_eeeeee) at the right and bottom of every cell.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int lineWidth = 1;
    private final Paint paint = new Paint();

    public GridDividerItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.color_eeeeee));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The right and bottom offsets make room for the lines. Left and top stay 0, so the first
        // row and column have no line before them.
        outRect.set(0, 0, lineWidth, lineWidth);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the children currently laid out are drawn over, so the lines follow the visible
        // items.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The vertical strip reaches one pixel below the cell. E.g. a cell from (0,0) to
            // (100,50) gets x 100..101 and y 0..51, which fills the corner where its right and
            // bottom lines meet.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + lineWidth,
                    child.getBottom() + lineWidth, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(),
                    child.getBottom() + lineWidth, paint);
        }
    }
}
