/*
 * Renders fault rows showing number, subcode and name over alternating backgrounds, and rounds the
 * bottom of the last row.
 */
package com.braratra.cloudtool.ui.device.adapter

import android.content.Context
import android.widget.LinearLayout

import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.bean.Fault
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder

class FaultAdapter(context: Context): ListBaseAdapter<Fault>(context) {

    override fun onBindItemHolder(holder: SuperViewHolder, t: Fault, position: Int) {
        val llItem = holder.getView(R.id.llItem) as LinearLayout
        // itemCount is read at bind time. When rows are appended, the former last row keeps its
        // rounded background until it is rebound.
        if (position == itemCount - 1){
            if (position % 2 == 1){
                llItem.setBackgroundResource(R.drawable.bg_white_bottom_corner)
            }else{
                llItem.setBackgroundResource(R.drawable.bg_f3f8ff_bottom_corner)
            }
        } else {
            // Odd positions are white and even ones color_f3f8ff, so the first row is tinted.
            if (position % 2 == 1){
                llItem.setBackgroundColor(mContext.resources.getColor(R.color.white))
            }else{
                llItem.setBackgroundColor(mContext.resources.getColor(R.color.color_f3f8ff))
            }
        }
        holder.setText(R.id.tvNum, t.number)
        holder.setText(R.id.tvSubcode, t.subcode)
        holder.setText(R.id.tvName, t.name)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_fault
    }

}
