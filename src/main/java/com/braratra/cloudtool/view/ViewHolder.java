/*
 * Finds a child view of a row and caches it in a SparseArray kept as the row's tag, so repeated
 * lookups for the same id skip findViewById.
 */
package com.braratra.cloudtool.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 行内控件查找，结果缓存在行View的tag中
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's tag must be null or a SparseArray from here; any other tag object makes this
        // cast fail.
        SparseArray<View> views = (SparseArray<View>) view.getTag();
        if (views == null) {
            views = new SparseArray<>();
            view.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            // A missing id gives null, which is stored, and since null counts as not cached the
            // lookup runs again on the next call.
            child = view.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
