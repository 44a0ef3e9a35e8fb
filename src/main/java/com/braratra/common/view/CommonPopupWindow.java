package com.braratra.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow built from a layout. The constructor inflates it and then calls initView and
 * initEvent, so subclasses look up their views there. A touch outside closes it.
 */
public abstract class CommonPopupWindow {
    private final View contentView;
    private final PopupWindow popupWindow;

    public CommonPopupWindow(Context context, int layoutRes, int width, int height) {
        contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        initView();
        initEvent();
    }

    protected abstract void initView();

    protected abstract void initEvent();

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Shows the popup below anchor, placed by gravity and then moved by xOff/yOff pixels.
     */
    public void showBashOfAnchor(View anchor, LayoutGravity gravity, int xOff, int yOff) {
        int[] offset = gravity.getOffset(anchor, this);
        popupWindow.showAsDropDown(anchor, offset[0] + xOff, offset[1] + yOff);
    }

    /**
     * Placement of the popup against its anchor. Flag CENTER_HORI (0x100, i.e. 256) centers it
     * horizontally on the anchor; without it the left edges line up.
     */
    public static class LayoutGravity {
        private static final int CENTER_HORI = 0x100;
        private final int layoutGravity;

        public LayoutGravity(int layoutGravityFlags) {
            this.layoutGravity = layoutGravityFlags;
        }

        int[] getOffset(View anchor, CommonPopupWindow window) {
            int x = 0;
            if ((layoutGravity & CENTER_HORI) != 0) {
                int popupWidth = window.getPopupWindow().getWidth();
                if (popupWidth <= 0) {
                    View content = window.getContentView();
                    content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    popupWidth = content.getMeasuredWidth();
                }
                x = (anchor.getWidth() - popupWidth) / 2;
            }
            return new int[]{x, 0};
        }
    }
}
