/*
 * Numbers each cell row by its 1-based position and ignores the string item itself, so position 0
 * shows "1".
 */
package com.braratra.cloudtool.ui.device.adapter

import android.content.Context

import com.braratra.cloudtool.R
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder

class CellAdapter(context: Context) : ListBaseAdapter<String>(context) {

    override fun getLayoutId(): Int {
        return R.layout.item_cell
    }

    override fun onBindItemHolder(holder: SuperViewHolder, t: String, position: Int) {
        holder?.setText(R.id.tvNm, (position + 1).toString())
    }
}
