/*
 * Pull-to-refresh header for SmartRefreshLayout: a spinner beside a grey status text that
 * onStateChanged updates as the pull moves through its states. The spinner shows only once
 * refreshing starts and hides again when the pull is reset or the refresh finishes.
 */
package com.braratra.cloudtool.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * 下拉刷新头：进度圈 + 状态文字
 */
public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {
    private final ProgressBar progressBar;
    private final TextView tvState;

    public CustomRefreshHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Same dp conversion by truncation as the footer: 15 dp at density 2.0 is 30 px.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        // Hidden at first so the pull prompt shows alone.
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(size, size));
        tvState = new TextView(context);
        tvState.setTextColor(Color.parseColor("#666666"));
        tvState.setText("下拉刷新");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding / 2;
        addView(tvState, params);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None and PullDownToRefresh share one branch that resets to the pull prompt.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                progressBar.setVisibility(GONE);
                tvState.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                // The spinner is left as it is; it is hidden anyway while pulling.
                tvState.setText("释放立即刷新");
                break;
            case Refreshing:
                progressBar.setVisibility(VISIBLE);
                tvState.setText("正在刷新...");
                break;
            case RefreshFinish:
                progressBar.setVisibility(GONE);
                tvState.setText("刷新完成");
                break;
            // Every other state leaves the spinner and text as they are.
            default:
                break;
        }
    }
}
