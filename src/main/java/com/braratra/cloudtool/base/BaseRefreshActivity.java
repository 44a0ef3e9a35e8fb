/*
 * Base screen for a paged list that combines SmartRefreshLayout pull-to-refresh with
 * LuRecyclerView load-more. Subclasses implement init, initAdapter and loadData, and loadData must
 * fetch the page given by the inherited page counter. When a response arrives, the subclass passes
 * the items to handleData and then calls requestFinish. A pull or refreshData resets page to 1 so
 * the list is replaced; load-more raises page so the results are appended. The inherited pageSize
 * decides when the list has no more pages.
 */
package com.braratra.cloudtool.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.braratra.cloudtool.R;
import com.braratra.cloudtool.view.refresh.CustomLoadFooter;
import com.braratra.cloudtool.view.refresh.CustomRefreshHeader;
import com.braratra.common.adapter.ListBaseAdapter;
import com.braratra.common.base.BaseActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持加载更多、下拉刷新。
 * 加载更多直接使用<code>com.github.jdsjlzx.recyclerview.LuRecyclerView</code>
 * 加载成功时调用<code>super.handleData(list);</code>即可添加到列表
 * <p>
 * 简单的列表。刷新和更多只需加载数据
 *
 * @param <T>
 */
public abstract class BaseRefreshActivity<T> extends BaseActivity implements OnRefreshListener, OnLoadMoreListener{
    protected SmartRefreshLayout srl;
    protected LuRecyclerView rvContent;
    protected LinearLayout llEmpty;
    protected ImageView ivEmpty;
    protected TextView tvEmptyTip;
    public ListBaseAdapter<T> mContentAdapter;
    protected List<T> mDataList;
    protected boolean showEmpty = true;  // 设置数据为空时，是否显示空页面。默认显示！
    protected boolean loadMoreEnabled = true;   // 设置是否加载更多。默认加载更多。

    /**
     * The order of these steps matters. init runs first, so a subclass can change showEmpty or
     * loadMoreEnabled before they are read. initAdapter must assign mContentAdapter before it is
     * wrapped below, or the wrapping throws a NullPointerException. The first loadData then runs
     * with a progress dialog showing.
     */
    @Override
    protected void initView() {
        srl = (SmartRefreshLayout) findViewById(R.id.srl);
        rvContent = (LuRecyclerView) findViewById(R.id.rv_content);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        ivEmpty = (ImageView) findViewById(R.id.iv_empty);
        tvEmptyTip = (TextView) findViewById(R.id.tv_empty_tip);

        initRefreshLayout();
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));

        mDataList = new ArrayList<T>();
        init();
        initAdapter();
        LuRecyclerViewAdapter lrecyclerviewAdapter = new LuRecyclerViewAdapter(mContentAdapter);
        rvContent.setAdapter(lrecyclerviewAdapter);
        rvContent.setLoadMoreEnabled(loadMoreEnabled);
        if (loadMoreEnabled) {
            rvContent.setLoadMoreFooter(new CustomLoadFooter(mContext), true);
            rvContent.setOnLoadMoreListener(this);
        }
        // The adapter starts out on the empty mDataList. handleData later swaps in each first
        // page.
        mContentAdapter.setDataList(mDataList);
        showProgressDialog(false);
        loadData();
    }

    /**
     * 初始化刷新配置
     */
    protected void initRefreshLayout() {
        srl.setRefreshHeader(new CustomRefreshHeader(mContext));
        srl.setOnRefreshListener(this);
    }


    @Deprecated
    @Override
    protected void initData() {
    }

    protected abstract void init();

    protected abstract void initAdapter();

    protected abstract void loadData();

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadData();
    }

    /**
     * 处理加载完成后的数据
     *
     * @param list
     */
    public void handleData(List<T> list) {
        // A null list is ignored entirely, so neither the list nor the empty-view visibility
        // changes.
        if (list != null) {
            if (page == 1) {
                mContentAdapter.setDataList(list);
               // On the first page a short result means there are no further pages. For example,
               // with pageSize 10, seven items set no-more, while ten items keep load-more active.
               rvContent.setNoMore(mContentAdapter.getItemCount() >= pageSize ? false : true);
                rvContent.scrollToPosition(0);
            } else {
                if (list.size() > 0) {
                    mContentAdapter.addAll(list);
                } else {
                    // A later page that comes back empty marks the end of the list. A non-empty
                    // page is simply appended.
                    rvContent.setNoMore(true);
                }

            }
            if (showEmpty) {
                if (mContentAdapter.getItemCount() == 0) {
                    llEmpty.setVisibility(View.VISIBLE);
                    rvContent.setVisibility(View.GONE);
                } else {
                    llEmpty.setVisibility(View.GONE);
                    rvContent.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 点击相应操作后刷新数据
     */
    protected void refreshData() {
        showProgressDialog();
        page = 1;
        loadData();
    }

    /**
     * Call this after every load, whether it succeeded or failed, so the dialog closes and the
     * load-more footer resets. finishRefresh runs only while the header is in its refreshing
     * state.
     */
    public void requestFinish() {
        dismissProgressDialog();
        if (srl.getState() == RefreshState.Refreshing)
            srl.finishRefresh();
        rvContent.refreshComplete(pageSize);
    }

    /**
     * Shows the empty view whatever showEmpty is set to, for cases that handleData does not cover.
     */
    protected void showEmptyView() {
        llEmpty.setVisibility(View.VISIBLE);
        rvContent.setVisibility(View.GONE);
    }
}
