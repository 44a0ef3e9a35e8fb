/*
 * Shows name and value pairs, colouring the value and showing a red marker according to the item's
 * own flags.
 */
package com.braratra.cloudtool.ui.device.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.bean.Item
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder

class ContentAdapter(context: Context) : ListBaseAdapter<Item>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_content
    }

    override fun onBindItemHolder(holder: SuperViewHolder, t: Item, position: Int) {
        holder?.let {
            it.setText(R.id.tvName, t.name)
            it.setText(R.id.tvValue, t.value)
            val tvValue = it.getView<TextView>(R.id.tvValue)
            val tvName = it.getView<TextView>(R.id.tvName)
            val tvRed = it.getView<TextView>(R.id.tvRed)
            // Every bind sets the colour and the visibility explicitly, so a recycled row keeps
            // nothing from its previous item.
            if (t.isException()) {
                tvValue.setTextColor(mContext.resources.getColor(R.color.color_fc5c65))
            } else {
                tvValue.setTextColor(mContext.resources.getColor(R.color.color_333333))
            }
            if (t.isTitleRed()) {
                tvRed.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the marker's space in the layout, so the row
                // does not shift when the marker is hidden.
                tvRed.visibility = View.INVISIBLE
            }
        }
    }
}
