package com.github.jdsjlzx.interfaces;

import android.view.View;

/**
 * Stand-in for LRecyclerView's ILoadMoreFooter: the last row of the list, told when loading starts,
 * completes, or no more data exists.
 */
public interface ILoadMoreFooter {

    void onReset();

    void onLoading();

    void onComplete();

    void onNoMore();

    View getFootView();
}
