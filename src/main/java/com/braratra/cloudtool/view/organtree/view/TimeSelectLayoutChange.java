/*
 * Vertical list of selectable values shown in a RecyclerView through OrgTreeAdapter, with the
 * entry equal to the selected value marked when built. A tap on a row passes that row's item to
 * the listener, if one is set.
 */
package com.braratra.cloudtool.view.organtree.view;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braratra.cloudtool.view.organtree.adapter.OrgTreeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择列表(持续时长/间隔时间)，当前选中项高亮，点中某项回调 onTimeSelect
 */
public class TimeSelectLayoutChange extends LinearLayout {

    private final List<Object> items = new ArrayList<>();
    private onTimeSelectListener listener;

    public TimeSelectLayoutChange(Context context, Object selected, List items) {
        super(context);
        setOrientation(VERTICAL);
        if (items != null) {
            // The items are copied, so later changes to the caller's list do not affect this view;
            // a null list gives an empty one.
            this.items.addAll(items);
        }
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        OrgTreeAdapter adapter = new OrgTreeAdapter(context);
        adapter.setData(this.items);
        // indexOf compares with equals, so selected must equal an entry; if none does, -1 is
        // passed.
        adapter.setSelectItem(this.items.indexOf(selected));
        // The listener field is read at click time, so setListener may be called after
        // construction.
        adapter.setOnItemClick((view, position) -> {
            if (listener != null) {
                listener.onTimeSelect(adapter.getItem(position));
            }
        });
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(onTimeSelectListener listener) {
        this.listener = listener;
    }

    public interface onTimeSelectListener {
        void onTimeSelect(Object t);
    }
}
