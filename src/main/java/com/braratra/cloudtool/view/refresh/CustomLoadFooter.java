/*
 * Load-more footer for the list library's ILoadMoreFooter: a small spinner beside a grey status
 * line. The library drives it through onReset, onLoading, onComplete and onNoMore, each of which
 * sets the footer's visibility, the spinner's and the text; it starts hidden through onReset.
 */
package com.braratra.cloudtool.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.ILoadMoreFooter;

/**
 * 加载更多底部：进度圈 + 状态文字
 */
public class CustomLoadFooter extends LinearLayout implements ILoadMoreFooter {
    private final ProgressBar progressBar;
    private final TextView tvState;

    public CustomLoadFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // dp are converted by truncation: 12 dp at density 2.0 gives 24 px, and at 1.5 gives 18
        // px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size));
        tvState = new TextView(context);
        tvState.setTextColor(Color.parseColor("#999999"));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The gap between spinner and text is half the vertical padding, 6 dp.
        params.leftMargin = padding / 2;
        addView(tvState, params);
        // Starts in the reset state, so the footer takes no space until loading begins.
        onReset();
    }

    @Override
    public void onReset() {
        // Reset and complete look the same: the whole footer is hidden.
        onComplete();
    }

    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        tvState.setText("正在加载...");
    }

    @Override
    public void onComplete() {
        // GONE on the footer itself removes it from the layout, not just its spinner.
        setVisibility(GONE);
        progressBar.setVisibility(GONE);
        tvState.setText("");
    }

    @Override
    public void onNoMore() {
        setVisibility(VISIBLE);
        // No more data keeps the footer visible with only the text, without the spinner.
        progressBar.setVisibility(GONE);
        tvState.setText("没有更多数据了");
    }

    @Override
    public View getFootView() {
        // The footer is itself the view the library adds to the list.
        return this;
    }
}
