/*
 * Fragment version of the paged-list base: it follows the same init, initAdapter and loadData
 * contract and the same page reset and increment on pull and load-more. It extends
 * BaseDeviceFragment and finds its views in the inflated view passed to initView. Each response
 * goes to handleData, followed by requestFinish.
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
import com.braratra.cloudtool.ui.device.fragment.BaseDeviceFragment;
import com.braratra.cloudtool.view.refresh.CustomLoadFooter;
import com.braratra.cloudtool.view.refresh.CustomRefreshHeader;
import com.braratra.common.adapter.ListBaseAdapter;
import com.braratra.common.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRefreshFragment<T> extends BaseDeviceFragment implements OnRefreshListener, OnLoadMoreListener {
    protected SmartRefreshLayout srl;
    protected LuRecyclerView rvContent;
    protected LinearLayout llEmpty;
    protected ImageView ivEmpty;
    protected TextView tvEmptyTip;
    protected ListBaseAdapter<T> mContentAdapter;
    protected List<T> mDataList;
    protected boolean showEmpty = true;  // 设置数据为空时，是否显示空页面。默认显示！
    protected boolean loadMoreEnabled = true;   // 设置是否加载更多。默认加载更多。


    /**
     * init must run before initAdapter and before loadMoreEnabled is read. initAdapter must set
     * mContentAdapter, because it is wrapped at once.
     */
    @Override
    protected void initView(View view) {
        srl = (SmartRefreshLayout) view.findViewById(R.id.srl);
        srl.setEnableFooterFollowWhenNoMoreData(true);
        rvContent = (LuRecyclerView) view.findViewById(R.id.rv_content);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ivEmpty = (ImageView) view.findViewById(R.id.iv_empty);
        tvEmptyTip = (TextView) view.findViewById(R.id.tv_empty_tip);

        initRefreshLayout();
        rvContent.setLayoutManager(new LinearLayoutManager(mActivity));

        mDataList = new ArrayList<T>();
        init();
        initAdapter();
        rvContent.setAdapter(new LuRecyclerViewAdapter(mContentAdapter));
        rvContent.setLoadMoreEnabled(loadMoreEnabled);
        if (loadMoreEnabled) {
            rvContent.setLoadMoreFooter(new CustomLoadFooter(mContext), true);
            rvContent.setOnLoadMoreListener(this);
        }
        mContentAdapter.setDataList(mDataList);
        showProgressDialog(false);
        loadData();
    }

    /**
     * This is private, unlike in the activity version, so subclasses cannot change the header or
     * the listener.
     */
    private void initRefreshLayout() {
        srl.setRefreshHeader(new CustomRefreshHeader(mActivity));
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
     * Ignores a null list. Page 1 replaces the items and sets no-more when fewer than pageSize
     * items arrive, so 4 items with a pageSize of 10 end load-more. A later empty page also sets
     * no-more.
     */
    protected void handleData(List<T> list) {
        if (list != null) {
            if (page == 1) {
                mContentAdapter.setDataList(list);
                rvContent.setNoMore(mContentAdapter.getItemCount() >= pageSize ? false : true);
                rvContent.scrollToPosition(0);
            } else {
                if (list.size() > 0) {
                    mContentAdapter.addAll(list);
                } else {
                    rvContent.setNoMore(true);
                }

            }
            // The empty view is toggled only when showEmpty is true. Otherwise the visibility is
            // left to the subclass.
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
     * Must follow every load, successful or not, so the dialog closes, a pull refresh finishes and
     * the load-more footer resets.
     */
    protected void requestFinish() {
        dismssProgressDialog();
        if (srl.getState() == RefreshState.Refreshing)
            srl.finishRefresh();
        rvContent.refreshComplete(pageSize);
    }

    /**
     * Forces the empty view without checking showEmpty or the adapter's count.
     */
    protected void showEmptyView() {
        llEmpty.setVisibility(View.VISIBLE);
        rvContent.setVisibility(View.GONE);
    }
}
