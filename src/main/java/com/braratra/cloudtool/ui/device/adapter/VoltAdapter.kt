/*
 * Binds CellRank rows into a striped table with alternating backgrounds, using a bottom-corner
 * drawable for the last row. The second column shows either voltage or temperature, depending on
 * rank_type, which the owner sets before binding.
 */
package com.braratra.cloudtool.ui.device.adapter

import android.content.Context
import android.widget.LinearLayout

import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.bean.CellRank
import com.braratra.cloudtool.ui.device.utils.DataUtil
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder

class VoltAdapter(context: Context) :
    ListBaseAdapter<CellRank>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_volt
    }

    /**
     * Values 1 and 2 select voltage and values 3 and 4 select temperature. Any other value leaves
     * tvCell2 without new text.
     */
    var rank_type=1

    override fun onBindItemHolder(holder: SuperViewHolder?, t: CellRank?, position: Int) {
        val llItem = holder!!.getView(R.id.llItem) as LinearLayout
        // Odd positions are white and even positions are color_f3f8ff. Only the last row uses the
        // bottom-corner drawables, so the table's bottom edge is rounded. For example, with 5
        // items, position 4 is both last and even, so it gets bg_f3f8ff_bottom_corner.
        if (position == itemCount - 1) {
            if (position % 2 == 1) {
                llItem.setBackgroundResource(R.drawable.bg_white_bottom_corner)
            } else {
                llItem.setBackgroundResource(R.drawable.bg_f3f8ff_bottom_corner)
            }
        } else {
            if (position % 2 == 1) {
                llItem.setBackgroundColor(mContext.resources.getColor(R.color.white))
            } else {
                llItem.setBackgroundColor(mContext.resources.getColor(R.color.color_f3f8ff))
            }
        }
        holder.setText(R.id.tvCell1, t!!.idx)
        when(rank_type){
            1,2-> {
                // The voltage is passed with the factor 0.001 and the pattern "0.000", and "V" is
                // appended to the result.
                holder.setText(R.id.tvCell2, DataUtil.FormateAndoOffet(t!!.voltage, 0.001, "0.000") + "V")
            }
            3,4->{
                // raw temperature carries a +40 offset
                holder.setText(R.id.tvCell2, (t!!.temperature-40).toString()+ "℃")
            }
        }
        // Joins the box number and index around the fixed labels. For example, box_num 2 with
        // box_idx 5 gives "2箱体5号".
        holder.setText(R.id.tvCell3,t.box_num.toString()+"箱体"+t.box_idx+"号")

    }
}
