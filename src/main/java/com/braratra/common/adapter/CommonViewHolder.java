/*
 * Row holder for CommonAdapter that inflates a row once, stores itself in the row's tag and caches
 * child views by id. get either builds a new holder or takes the one in a recycled row's tag, then
 * records the position now being shown.
 */
package com.braratra.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder of CommonAdapter, kept in the row view's tag and reused with it.
 */
public class CommonViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the row is recycled.
        convertView.setTag(this);
    }

    static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        CommonViewHolder holder;
        if (convertView == null) {
            holder = new CommonViewHolder(context, parent, layoutId);
        } else {
            // A recycled view must have come from this class; one with a different tag fails this
            // cast.
            holder = (CommonViewHolder) convertView.getTag();
        }
        // Updated on every get because a recycled holder moves to a new item.
        holder.position = position;
        return holder;
    }

    View getConvertView() {
        return convertView;
    }

    /**
     * Position of the item this row shows now.
     */
    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // First lookup searches the row; later ones for the same id use the cache.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        // The id must name a TextView, or the generic getView fails with ClassCastException.
        TextView textView = getView(viewId);
        textView.setText(text);
    }
}
