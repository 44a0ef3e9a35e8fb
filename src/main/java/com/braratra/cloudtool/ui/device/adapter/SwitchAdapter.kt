/*
 * Shows each Item as a name whose text color and trailing drawable reflect isException.
 */
package com.braratra.cloudtool.ui.device.adapter

import android.content.Context
import android.widget.TextView

import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.bean.Item
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder

class SwitchAdapter(context: Context): ListBaseAdapter<Item>(context) {


    override fun onBindItemHolder(holder: SuperViewHolder, t: Item, position: Int) {
        holder.setText(R.id.tvName, t.name)
        val tvName = holder.getView(R.id.tvName) as TextView
        // True selects color_0fdf62 with icon_kai; false selects color_666666 with icon_guan. Both
        // branches set the drawable, so a recycled row never keeps the other state's icon. The
        // relative call places the icon at the end side, which flips in right-to-left layouts.
        if (t.isException){
            tvName.setTextColor(mContext.resources.getColor(R.color.color_0fdf62))
            tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.icon_kai,0)
        }else{
            tvName.setTextColor(mContext.resources.getColor(R.color.color_666666))
            tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.icon_guan,0)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_switch
    }

}
