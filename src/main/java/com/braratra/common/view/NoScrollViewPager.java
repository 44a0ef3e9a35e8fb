/*
 * A ViewPager whose touch handling depends on one flag. With scroll false, both touch methods
 * return false without calling ViewPager's versions, so swipes neither move pages nor are taken
 * away from the children.
 */
package com.braratra.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off with setScroll(false).
 */
public class NoScrollViewPager extends ViewPager {
    private boolean scroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        // The flag takes effect from the next touch event, and page changes made in code are not
        // affected by it.
        this.scroll = scroll;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false passes touches on to the children of the pages.
        return scroll && super.onInterceptTouchEvent(ev);
    }
}
