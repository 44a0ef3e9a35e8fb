/*
 * BaseAdapter for ListView or GridView over a caller's list: getView reuses or inflates a row
 * through CommonViewHolder, then passes the holder and the item to the subclass's bindData. Count
 * and items are read straight from the list on each call.
 */
package com.braratra.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView adapter over a list: rows are inflated from layoutId and filled by bindData.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final List<T> mList;
    private final int mLayoutId;

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        // The caller's list is kept, not copied, so changes to it show up after
        // notifyDataSetChanged.
        mList = data;
        mLayoutId = layoutId;
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView brings back its holder and cached views; only a null one causes a
        // new inflate.
        CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        bindData(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Called for every shown row, recycled or new, so it must set every view it uses.
     */
    public abstract void bindData(CommonViewHolder holder, T t);
}
