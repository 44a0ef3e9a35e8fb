/*
 * RecyclerView holder that caches child views by id after their first lookup and offers shortcuts
 * for text and click handling.
 */
package com.braratra.common.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder of ListBaseAdapter that caches the child views it has looked up.
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {
    /**
     * Caches by id for the life of the holder, so each id is searched in itemView only once.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setOnClickListener(int viewId, final OnClickListener listener) {
        // The listener takes no arguments; the clicked view is not passed on, and an id with no
        // view fails here.
        getView(viewId).setOnClickListener(v -> listener.onClick());
    }

    public interface OnClickListener {
        void onClick();
    }
}
