/*
 * Shows a single-choice list in a RecyclerView whose entries are MonitorTimeEntity objects or
 * plain strings, each in an item_org_tree row with a name and a selection icon. The caller fills
 * it with setData, marks one position with setSelectItem and registers an OnItemClick. Neither
 * setter notifies the RecyclerView, so the caller triggers the refresh. Binding compares each
 * position with the single selected index to choose the colour and icon, and clicks report only
 * the position.
 */
package com.braratra.cloudtool.view.organtree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.MonitorTimeEntity;

import java.util.ArrayList;
import java.util.List;

public class OrgTreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the adapter's own copy of the rows, replaced on every setData call.
     */
    private List<Object> dataList = new ArrayList<>();
    private Context mContext;
    /**
     * Index of the highlighted row; -1 matches no position, so initially nothing is highlighted.
     */
    private int selectItem = -1;
    private OnItemClick mOnItemClick;

    public OrgTreeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the given list so later edits to the caller's list don't change the rows; a null
     * argument leaves the field null.
     */
    public void setData(List<Object> list){
        dataList.clear();
        this.dataList = list == null ? null : new ArrayList<>(list);
    }

    /**
     * 设置选中item
     * @param pos 位置
     */
    public void setSelectItem(int pos){
        selectItem = pos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_org_tree, null);
        return new OrgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The listener is attached only if a callback exists at bind time, and it reports the
        // position captured in this bind.
        if (mOnItemClick != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClick.OnClickListener(v, position);
                }
            });
        }

        Object object = dataList.get(position);
        if (object instanceof MonitorTimeEntity) {
            OrgViewHolder organViewHolder = (OrgViewHolder)holder;
            MonitorTimeEntity entity = (MonitorTimeEntity)object;
            organViewHolder.mTvName.setText(entity.getName());
            // Selected row gets blue text and a visible icon; others get grey text with the icon
            // removed from layout. With selectItem 2, only the row at position 2 shows the icon.
            if(selectItem != position){
                organViewHolder.mTvName.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                organViewHolder.mImage.setVisibility(View.GONE);
            }else{
                organViewHolder.mTvName.setTextColor(mContext.getResources().getColor(R.color.color_1491ff));
                organViewHolder.mImage.setVisibility(View.VISIBLE);
            }
        }else if(object instanceof String){
            OrgViewHolder organViewHolder = (OrgViewHolder)holder;
            organViewHolder.mTvName.setText((String)object);
            if(selectItem != position){
                organViewHolder.mTvName.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                organViewHolder.mImage.setVisibility(View.GONE);
            }else{
                organViewHolder.mTvName.setTextColor(mContext.getResources().getColor(R.color.color_1491ff));
                organViewHolder.mImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        // Returns null for a null or empty list instead of throwing; an out-of-range position on a
        // non-empty list still throws from List.get.
        if (dataList == null || dataList.size() == 0) {
            return null;
        }
        return dataList.get(position);
    }

    class OrgViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvName;
        private final ImageView mImage;

        public OrgViewHolder(View view) {
            super(view);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mImage = (ImageView) view.findViewById(R.id.img_select);
        }
    }

    public void setOnItemClick(OnItemClick click) {
        mOnItemClick = click;
    }

    public interface OnItemClick {
        void OnClickListener(View view, int position);
    }

}
