package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

/**
 * Stand-in for LRecyclerView's LuRecyclerView: a RecyclerView that, scrolled to its last row, shows
 * the load-more footer as loading and calls the load-more listener, until refreshComplete; setNoMore
 * stops further loads.
 */
public class LuRecyclerView extends RecyclerView {
    private ILoadMoreFooter loadMoreFooter;
    private OnLoadMoreListener loadMoreListener;
    private LuRecyclerViewAdapter wrapAdapter;
    private boolean loadMoreEnabled = true;
    private boolean loading;
    private boolean noMore;

    public LuRecyclerView(Context context) {
        super(context);
    }

    public LuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter instanceof LuRecyclerViewAdapter ? (LuRecyclerViewAdapter) adapter : null;
        super.setAdapter(adapter);
        updateFooter();
    }

    public void setLoadMoreFooter(ILoadMoreFooter footer, boolean isCustom) {
        loadMoreFooter = footer;
        updateFooter();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled && loadMoreFooter != null) {
            loadMoreFooter.onReset();
        }
        updateFooter();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setNoMore(boolean noMore) {
        loading = false;
        this.noMore = noMore;
        if (loadMoreFooter != null) {
            if (noMore) {
                loadMoreFooter.onNoMore();
            } else {
                loadMoreFooter.onComplete();
            }
        }
    }

    /** Ends a load; pageSize is the page length the caller asked for. */
    public void refreshComplete(int pageSize) {
        loading = false;
        if (loadMoreFooter != null) {
            if (noMore) {
                loadMoreFooter.onNoMore();
            } else {
                loadMoreFooter.onComplete();
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || !loadMoreEnabled || loading || noMore) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        // GridLayoutManager passes this check as a LinearLayoutManager, but a
        // StaggeredGridLayoutManager never triggers loading here, although the library supports
        // it.
        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        int total = lm.getItemCount();
        int visible = lm.getChildCount();
        if (visible > 0 && last >= total - 1 && total > visible) {
            loading = true;
            if (loadMoreFooter != null) {
                loadMoreFooter.onLoading();
            }
            loadMoreListener.onLoadMore();
        }
    }

    private void updateFooter() {
        if (wrapAdapter != null) {
            wrapAdapter.setFooterView(loadMoreEnabled && loadMoreFooter != null ? loadMoreFooter.getFootView() : null);
        }
    }
}
