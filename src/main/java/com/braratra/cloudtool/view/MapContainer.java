/*
 * Frame for a map inside a ScrollView: while a finger is down it tells the ScrollView not to
 * intercept, so drags move the map, and it lets go when the gesture ends. setScrollView must be
 * called first, or the container passes touches on unchanged.
 */
package com.braratra.cloudtool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 放在 ScrollView 里的地图容器：按在地图上时不让 ScrollView 拦截触摸，拖动的是地图而不是页面。
 */
public class MapContainer extends FrameLayout {
    private ScrollView scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a ScrollView the touch is passed on with no intercept changes.
        if (scrollView != null) {
            int action = ev.getActionMasked();
            // Up and cancel end the gesture, so interception is allowed again and the page can
            // scroll on the next touch outside the map.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                // Down and every move repeat the request, keeping the ScrollView from taking over
                // in the middle of a drag.
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Children still get the event, so the map itself receives and handles the drag.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returning true also makes this container the touch target for a down no child took, so it
     * receives the rest of that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 地图没有消费的触摸也由容器留下，不交回 ScrollView
        return true;
    }
}
