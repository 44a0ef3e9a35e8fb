/*
 * Renders a list of selectable titles whose look depends on two public flags: selectIndex marks
 * the highlighted item, and IsExpand picks between a full-width layout and a compact layout with
 * margins. Both flags are read only while a row is bound, so a change shows once the rows are
 * bound again.
 */
package com.braratra.cloudtool.ui.device.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.bean.DataItem
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.CommonUtil.convertDipToPx

class BluetoothTitleAdapter(context: Context) : ListBaseAdapter<DataItem>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_bluetoorht_title
    }

    /**
     * This is the position of the highlighted title, and it defaults to the first row.
     */
    var selectIndex = 0
    var IsExpand = true
    override fun onBindItemHolder(holder: SuperViewHolder, t: DataItem, position: Int) {
        holder.setText(R.id.tvTitle, t.name)
        val view = holder.getView<TextView>(R.id.tvTitle)
        val line = holder.getView<TextView>(R.id.line)
        val itemView = holder.getView<LinearLayout>(R.id.llItem)
        // The divider after the last title is hidden.
        if (position == itemCount - 1) {
            line.visibility = View.GONE
        } else {
            line.visibility = View.VISIBLE
        }
        // Expanded rows fill the width at 40dp high with a 2dp right margin; collapsed rows wrap
        // their text with 8dp margins on every side, and in both layouts the selected title gets
        // the blue background.
        if (IsExpand) {
            var param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDipToPx(mContext, 40f))
            param.rightMargin = convertDipToPx(mContext, 2f)
            itemView.layoutParams = param
            if (position == selectIndex) {
                view.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
            } else {
                view.setBackgroundResource(R.drawable.bg_white_round_corner)
                view.setBackgroundResource(R.drawable.bg_white_round_corner)
            }
        } else {
            var param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, convertDipToPx(mContext, 40f))
            param.leftMargin = convertDipToPx(mContext, 8f)
            param.rightMargin = convertDipToPx(mContext, 8f)
            param.topMargin = convertDipToPx(mContext, 8f)
            param.bottomMargin = convertDipToPx(mContext, 8f)
            itemView.layoutParams = param
            if (position == selectIndex) {
                view.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
            } else {
                view.setBackgroundResource(R.drawable.bg_white_round_corner)
            }
        }
        // Text colour follows the same selection test as the background: white on the selected
        // title, color_333333 on all others.
        if (position == selectIndex) {
            view.setTextColor(mContext.resources.getColor(R.color.white))
        } else {
            view.setTextColor(mContext.resources.getColor(R.color.color_333333))
        }

    }
}
