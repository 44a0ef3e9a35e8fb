/*
 * Shows self-test items as name/value rows with alternating backgrounds and a rounded bottom on
 * the last row. A value is drawn in a highlight color when its item is flagged as an exception.
 */
package com.braratra.cloudtool.ui.device.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView

import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.bean.Item
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder

class EquipmentSelfTestAdapter(context: Context): ListBaseAdapter<Item>(context) {


    override fun onBindItemHolder(holder: SuperViewHolder, t: Item, position: Int) {
        holder.setText(R.id.tvItemName, t.name)
        val tvItemValue = holder.getView(R.id.tvItemValue) as TextView
        val llItem = holder.getView(R.id.llItem) as LinearLayout
        // The last row gets a bottom-corner drawable in the same alternating shade. With 4 rows,
        // position 3 is odd and gets bg_white_bottom_corner; with 5 rows, position 4 is even and
        // gets bg_f3f8ff_bottom_corner. Rows above it keep a flat color: color_f3f8ff at even
        // positions and white at odd ones.
        if (position == itemCount - 1){
            if (position % 2 == 1){
                llItem.setBackgroundResource(R.drawable.bg_white_bottom_corner)
            }else{
                llItem.setBackgroundResource(R.drawable.bg_f3f8ff_bottom_corner)
            }
        } else {
            if (position % 2 == 1){
                llItem.setBackgroundColor(mContext.resources.getColor(R.color.white))
            }else{
                llItem.setBackgroundColor(mContext.resources.getColor(R.color.color_f3f8ff))
            }
        }
        // An exceptional item always shows its raw value, even an empty one. A normal item with an
        // empty value falls back to the fixed default label.
        if (t.isException) {
            tvItemValue.setTextColor(mContext.resources.getColor(R.color.color_fc5c65))
            holder.setText(R.id.tvItemValue, t.value)
        }else{
            tvItemValue.setTextColor(mContext.resources.getColor(R.color.color_333333))
            if (TextUtils.isEmpty(t.value)) {
                holder.setText(R.id.tvItemValue, "正常")
            } else {
                holder.setText(R.id.tvItemValue, t.value)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_equipment_self_test
    }

}
