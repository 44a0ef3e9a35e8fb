/*
 * Small rounded red badge with white centred text that attaches to a target view's top-right
 * corner. setTargetView places it in the target's FrameLayout parent, or slips a new FrameLayout
 * in the target's slot and puts both inside, and setText shows the badge only while its text is
 * non-empty. All sizes are given in dp and converted by dip2Px.
 */
package com.braratra.cloudtool.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：挂在目标View右上角的红底白字数字，文字为空时隐藏
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // Horizontal padding 5 dp and vertical 1 dp, with a 9 dp corner radius below, give a pill
        // shape around short numbers.
        setPadding(dip2Px(5), dip2Px(1), dip2Px(5), dip2Px(1));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E53935"));
        background.setCornerRadius(dip2Px(9));
        setBackground(background);
        // FrameLayout params with END|TOP gravity pin the badge to the container's top-right;
        // setBadgeMargin depends on these params being FrameLayout ones.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        // Hidden until setText receives non-empty text.
        setVisibility(View.GONE);
    }

    /**
     * 把角标放到target所在的FrameLayout里；target的父布局不是FrameLayout时，用一个FrameLayout替换target并包住它
     */
    public void setTargetView(View target) {
        // Detaches from any earlier target first, so calling this again moves the badge instead of
        // failing because it already has a parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target or one not yet in a ViewGroup leaves the badge detached.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
        } else {
            // The target's index and layout params are taken before removal so the wrapper takes
            // over exactly the same slot and size in the parent.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            parent.addView(container, index, params);
            // The target fills the wrapper, and the badge is added last so it draws on top.
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
    }

    /**
     * 边距单位dp
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        // This cast holds only while the badge keeps the FrameLayout params set in the
        // constructor.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dip2Px(left), dip2Px(top), dip2Px(right), dip2Px(bottom));
        setLayoutParams(params);
    }

    public void setText(String text) {
        super.setText(text);
        // Empty or null text hides the badge with GONE, so it takes no space.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private int dip2Px(float dip) {
        // Adds 0.5 before truncating to round: 5 dp at density 1.5 is 7.5 + 0.5 = 8 px.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
