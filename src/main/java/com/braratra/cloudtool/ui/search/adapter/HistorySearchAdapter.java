/*
 * Shows each saved search entry's text in a row of the item_history_search layout and passes row
 * taps, with their position, to the listener set through setOnItemClick.
 */
package com.braratra.cloudtool.ui.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.HistorySearchBean;
import com.braratra.common.adapter.ListBaseAdapter;
import com.braratra.common.adapter.SuperViewHolder;

public class HistorySearchAdapter extends ListBaseAdapter<HistorySearchBean> {
    private OnItemClick onItemClick;

    public HistorySearchAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, HistorySearchBean entity, int position) {
        TextView tv_name = holder.getView(R.id.tv_content);
        // The text is read from mDataList at position, not from the entity argument.
        tv_name.setText(mDataList.get(position).getSearchContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is used directly, so setOnItemClick must be called before any row
                // can be tapped.
                onItemClick.OnClickListener(view,position);
            }
        });
    }

    public interface OnItemClick {
        void OnClickListener(View view, int position);
    }
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_history_search;
    }
}
