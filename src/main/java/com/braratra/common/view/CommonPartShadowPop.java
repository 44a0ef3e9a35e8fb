/*
 * Base for part-shadow popups of the XPopup library. Subclasses supply a layout id through
 * getLayoutId, which getImplLayoutId hands to the library, and they wire their views in bindData.
 * onDismiss forwards to an optional listener after the library's own dismiss handling.
 */
package com.braratra.common.view;

import android.content.Context;

import com.lxj.xpopup.impl.PartShadowPopupView;

/**
 * Part-shadow popup whose content is the layout getLayoutId(); bindData runs once, before the
 * first show, when the views exist.
 */
public abstract class CommonPartShadowPop extends PartShadowPopupView {
    private OnDismissListener onDismissListener;

    public CommonPartShadowPop(Context context) {
        super(context);
    }

    protected abstract int getLayoutId();

    protected abstract void bindData();

    @Override
    protected int getImplLayoutId() {
        return getLayoutId();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        bindData();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Only one listener is held, and setting another replaces it.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
