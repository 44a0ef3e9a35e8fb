/*
 * Holds a mutable item list and sends RecyclerView the matching change notifications from
 * setDataList, addAll, remove and clear.
 */
package com.braratra.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list: each row is inflated from getLayoutId() and filled by
 * onBindItemHolder. The listener set by setListener receives every bound holder, so it can attach
 * clicks to the row's views.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    protected Context mContext;
    /**
     * The adapter owns this list: setDataList copies into it instead of keeping the caller's list.
     */
    protected List<T> mDataList = new ArrayList<>();
    private OnClickListener mListener;

    public ListBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, T item, int position);

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SuperViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position) {
        // The listener runs after the row is filled, on every bind, so it sees the views as bound.
        onBindItemHolder(holder, mDataList.get(position), position);
        if (mListener != null) {
            mListener.onClick(holder);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Replaces the items with a copy of list's.
     */
    public void setDataList(Collection<T> list) {
        // Clear then addAll replaces the contents and refreshes the whole list.
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setDataList(List<T> list) {
        // The cast picks the Collection overload; without it this method would call itself.
        setDataList((Collection<T>) list);
    }

    public void addAll(Collection<T> list) {
        // With 3 items, adding 2 inserts at positions 3 and 4: notifyItemRangeInserted(3, 2).
        int start = mDataList.size();
        // addAll returns false for an empty input, so nothing is sent then.
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void remove(int position) {
        // With 5 items, removing position 2 leaves 4; positions 2 and 3 are then rebound so their
        // stored position is current again.
        mDataList.remove(position);
        notifyItemRemoved(position);
        // Removing the last item leaves nothing after it to rebind.
        if (position != mDataList.size()) {
            notifyItemRangeChanged(position, mDataList.size() - position);
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    public interface OnClickListener {
        void onClick(SuperViewHolder holder);
    }
}
