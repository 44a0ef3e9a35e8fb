package com.github.jdsjlzx.interfaces;

/**
 * Stand-in for LRecyclerView's OnLoadMoreListener.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
