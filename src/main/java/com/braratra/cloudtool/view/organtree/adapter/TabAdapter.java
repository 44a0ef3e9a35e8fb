/*
 * Renders organisation entries as tabs in tab_item_change rows. The tab at the index given by
 * setSelectPos is highlighted by hiding its divider and colouring its name blue, and taps are
 * forwarded with their position to an optional OnItemClick.
 */
package com.braratra.cloudtool.view.organtree.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.common.adapter.ListBaseAdapter;
import com.braratra.common.adapter.SuperViewHolder;

public class TabAdapter extends ListBaseAdapter<OrganizationEntity> {
    private OnItemClick mOnItemClick;
    private Context mContext;
    private int pos = -1;//初始化相当于没选中item

    public TabAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Does not notify the RecyclerView; the caller refreshes to show the new highlight.
     */
    public void setSelectPos(int pos){
        this.pos = pos;
    }

    @Override
    public void remove(int i) {
        mDataList.remove(i);
        notifyItemRemoved(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tab_item_change;
    }

    @Override
    public void onBindItemHolder(final SuperViewHolder holder, OrganizationEntity item, final int position) {
        TextView txvName = holder.getView(R.id.txv_name);
        ImageView txvDivider = holder.getView(R.id.img_divider);
        txvName.setText(item.getName());

        if(pos == position){//说明选中了
            txvDivider.setVisibility(View.GONE);
            txvName.setTextColor(mContext.getResources().getColor(R.color.color_099BEE));
        }else{
            txvDivider.setVisibility(View.VISIBLE);
            txvName.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }

        // The callback is checked when the tap happens, so one registered after binding still gets
        // taps; the position is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClick != null){
                    mOnItemClick.OnClickListener(v,position);
                }
            }
        });
    }

    public void setOnItemClick(OnItemClick click) {
        mOnItemClick = click;
    }

    public interface OnItemClick {
        void OnClickListener(View view, int position);
    }
}
