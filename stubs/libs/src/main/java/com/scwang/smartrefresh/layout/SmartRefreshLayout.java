/*
 * Moves its content and header by translation while it tracks a pull, with no footer view and no
 * nested scrolling, so a load starts only from a pull-up or autoLoadMore, while the library's
 * default auto load-more also starts one when the content scrolls to its end.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): holds one
 * content view; pulled down past the header's height (or autoRefresh) it calls the refresh listener,
 * pulled up at the end of the content (or autoLoadMore) the load-more listener, until
 * finishRefresh/finishLoadMore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private RefreshHeader header;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private RefreshState state = RefreshState.None;
    private float spinner;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        addView(header.getView(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // As in the library, a load-more listener turns load-more on unless it was set by hand.
        if (!manualLoadMore) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    /** This stand-in has no footer view, so there is nothing to follow the content. */
    public SmartRefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        animateSpinner(threshold(), null);
        startRefresh();
        return true;
    }

    public boolean autoLoadMore() {
        if (state != RefreshState.None || !enableLoadMore) {
            return false;
        }
        startLoadMore();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            animateSpinner(0, RefreshState.None);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None) {
            dragging = canPull(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && state == RefreshState.None) {
                    dragging = canPull(ev.getY() - downY);
                }
                if (dragging) {
                    // The pull here is half the finger travel with no upper limit, whereas the
                    // library damps it further past the header and caps it.
                    onPull((ev.getY() - downY) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        moveSpinner(spinner);
    }

    /**
     * Only the content view itself is asked whether it can scroll, whereas the library also finds
     * a scrollable view nested inside it.
     */
    private boolean canPull(float dy) {
        View content = getContent();
        if (dy > touchSlop) {
            return enableRefresh && (content == null || !content.canScrollVertically(-1));
        }
        if (dy < -touchSlop) {
            return enableLoadMore && (content == null || !content.canScrollVertically(1));
        }
        return false;
    }

    private void onPull(float offset) {
        if (state == RefreshState.None || state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh
                || state == RefreshState.PullUpToLoad || state == RefreshState.ReleaseToLoad) {
            boolean down = state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh
                    || (state == RefreshState.None && offset > 0);
            offset = down ? Math.max(0, offset) : Math.min(0, offset);
            moveSpinner(offset);
            if (down) {
                setState(offset >= threshold() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            } else {
                setState(-offset >= threshold() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
        }
    }

    private void onRelease() {
        if (state == RefreshState.ReleaseToRefresh) {
            animateSpinner(threshold(), null);
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            // The content springs back before loading begins, while the library keeps its footer
            // open until finishLoadMore.
            animateSpinner(0, null);
            startLoadMore();
        } else {
            animateSpinner(0, RefreshState.None);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
    }

    private float threshold() {
        int h = header != null ? header.getView().getHeight() : 0;
        return h > 0 ? h : 60 * getResources().getDisplayMetrics().density;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null || child != header.getView()) {
                return child;
            }
        }
        return null;
    }

    private void moveSpinner(float value) {
        spinner = value;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(value);
        }
        if (header != null) {
            header.getView().setTranslationY(value - header.getView().getHeight());
        }
    }

    private void animateSpinner(float to, final RefreshState endState) {
        ValueAnimator animator = ValueAnimator.ofFloat(spinner, to).setDuration(250);
        animator.addUpdateListener(a -> moveSpinner((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endState != null) {
                    setState(endState);
                }
            }
        });
        animator.start();
    }
}
