/*
 * Renders station property names as tappable cells. Long names are shrunk, and the cell at
 * selectedIndex is highlighted with blue text and a blue-stroked background.
 */
package com.braratra.cloudtool.ui.home.adapter

import android.content.Context
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.braratra.cloudtool.R
import com.braratra.cloudtool.bean.StationProperty
import com.braratra.common.adapter.CommonAdapter
import com.braratra.common.adapter.CommonViewHolder

class EditStationInfoAdapter(
    context: Context,
    list: List<StationProperty>
) : CommonAdapter<StationProperty>(context, list, R.layout.item_edit_station_info) {
    /**
     * -1 matches no position, so no cell is highlighted until a caller sets an index and the rows
     * are bound again.
     */
    var selectedIndex = -1
    override fun bindData(
        holder: CommonViewHolder,
        t: StationProperty
    ) {
        holder.setText(R.id.tv, t.name)
        val textView = holder.getView<TextView>(R.id.tv)
        // Names over six characters use 12sp, e.g. a seven-character name gets 12 and a
        // six-character name gets 14.
        if (t.name.length > 6) {
            textView.textSize = 12f
        } else {
            textView.textSize = 14f
        }
        // Both branches set text color and background, so a recycled cell drops a stale highlight.
        if (holder.position == selectedIndex) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_1491ff))
            textView.setBackgroundResource(R.drawable.bg_edf6ff_stroke_1491ff_corner_5dp)
        } else {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
            textView.setBackgroundResource(R.drawable.bg_white_round_corner)
        }
    }
}
