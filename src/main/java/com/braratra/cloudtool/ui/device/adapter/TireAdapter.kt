/*
 * Renders a TireItem as a titled row of four name/value cells, filled from item1 through item4.
 * Each value cell is colored separately from its own sub-item's isException, so a single row can
 * mix highlighted and plain values.
 */
package com.braratra.cloudtool.ui.device.adapter

import android.content.Context
import android.widget.TextView

import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.bean.TireItem
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder

class TireAdapter(context: Context): ListBaseAdapter<TireItem>(context) {




    override fun onBindItemHolder(holder: SuperViewHolder, t: TireItem, position: Int) {
        holder.setText(R.id.tvTitleName, t.name)
        // Cells map by index: item1 goes to tvName and tvItemValue, item2 to the ids ending in 2,
        // and so on. The layout must supply all eight of these ids plus tvTitleName.
        holder.setText(R.id.tvName, t.item1.name)
        holder.setText(R.id.tvName2, t.item2.name)
        holder.setText(R.id.tvName3, t.item3.name)
        holder.setText(R.id.tvName4, t.item4.name)
        holder.setText(R.id.tvItemValue, t.item1.value)
        holder.setText(R.id.tvItemValue2, t.item2.value)
        holder.setText(R.id.tvItemValue3, t.item3.value)
        holder.setText(R.id.tvItemValue4, t.item4.value)
        // The value views are fetched only for coloring, since their text is already set through
        // the holder above.
        val tvItemValue = holder.getView(R.id.tvItemValue) as TextView
        val tvItemValue2 = holder.getView(R.id.tvItemValue2) as TextView
        val tvItemValue3 = holder.getView(R.id.tvItemValue3) as TextView
        val tvItemValue4 = holder.getView(R.id.tvItemValue4) as TextView
        // Each check sets a color in both branches, color_fc5c65 or color_333333, because a
        // recycled holder would otherwise keep the previous tire's colors.
        if (t.item1.isException){
            tvItemValue.setTextColor(mContext.resources.getColor(R.color.color_fc5c65))
        }else{
            tvItemValue.setTextColor(mContext.resources.getColor(R.color.color_333333))
        }
        if (t.item2.isException){
            tvItemValue2.setTextColor(mContext.resources.getColor(R.color.color_fc5c65))
        }else{
            tvItemValue2.setTextColor(mContext.resources.getColor(R.color.color_333333))
        }
        if (t.item3.isException){
            tvItemValue3.setTextColor(mContext.resources.getColor(R.color.color_fc5c65))
        }else{
            tvItemValue3.setTextColor(mContext.resources.getColor(R.color.color_333333))
        }
        if (t.item4.isException){
            tvItemValue4.setTextColor(mContext.resources.getColor(R.color.color_fc5c65))
        }else{
            tvItemValue4.setTextColor(mContext.resources.getColor(R.color.color_333333))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_tire
    }

}
