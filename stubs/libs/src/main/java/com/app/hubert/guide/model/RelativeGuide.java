package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for NewbieGuide's RelativeGuide: a layout placed beside a highlighted area, on the side
 * that gravity names, padding pixels away. Subclasses fill the layout in onLayoutInflated and may
 * shift it in offsetMargin.
 */
public class RelativeGuide {
    public final int layout;
    public final int gravity;
    public final int padding;

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }

    protected void onLayoutInflated(View view) {
    }

    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
    }

    /** Margins that put the layout on the gravity side of rect inside a width x height layer. */
    public MarginInfo marginInfo(RectF rect, int width, int height) {
        MarginInfo info = new MarginInfo();
        switch (gravity) {
            case Gravity.LEFT:
                info.gravity = Gravity.RIGHT;
                info.rightMargin = (int) (width - rect.left + padding);
                info.topMargin = (int) rect.top;
                break;
            case Gravity.TOP:
                info.gravity = Gravity.BOTTOM;
                info.bottomMargin = (int) (height - rect.top + padding);
                info.leftMargin = (int) rect.left;
                break;
            case Gravity.RIGHT:
                info.leftMargin = (int) (rect.right + padding);
                info.topMargin = (int) rect.top;
                break;
            default:
                info.topMargin = (int) (rect.bottom + padding);
                info.leftMargin = (int) rect.left;
                break;
        }
        return info;
    }

    /** Hands the inflated layout to the subclass hooks. */
    public void inflated(View view, MarginInfo info, ViewGroup viewGroup) {
        onLayoutInflated(view);
        offsetMargin(info, viewGroup, view);
    }

    public static class MarginInfo {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public int gravity = Gravity.LEFT | Gravity.TOP;
    }
}
