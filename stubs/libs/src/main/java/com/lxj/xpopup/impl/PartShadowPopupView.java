package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for XPopup's PartShadowPopupView: opens just below its atView, full width, shading only
 * the part of the screen below that view.
 */
public abstract class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams implLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
    }

    @Override
    protected LayoutParams windowLayoutParams() {
        LayoutParams params = super.windowLayoutParams();
        if (popupInfo.atView != null) {
            int[] location = new int[2];
            popupInfo.atView.getLocationInWindow(location);
            params.topMargin = location[1] + popupInfo.atView.getHeight();
        }
        return params;
    }
}
