/*
 * Binds a list of named entries with a count badge, and highlights the row whose position equals
 * selectIndex. Each DataItem keeps its own BadgeView. onBindItemHolder creates that badge on the
 * item's first bind and later re-attaches it to whichever recycled name view now shows the item.
 */
package com.braratra.cloudtool.ui.device.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.bean.DataItem
import com.braratra.cloudtool.view.BadgeView
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.CommonUtil

class DataQueryAdapter(context: Context) : ListBaseAdapter<DataItem>(context) {

    /**
     * Position of the highlighted row, so 0 highlights the first row. Assigning it does not
     * refresh the list, so the caller has to notify the adapter afterwards.
     */
    var selectIndex = 0

    override fun onBindItemHolder(holder: SuperViewHolder, t: DataItem, position: Int) {
        holder.setText(R.id.tvName, t.name)
        val tvName = holder.getView(R.id.tvName) as TextView
        val divider = holder.getView(R.id.divider) as TextView
        var badgeView: BadgeView? = null
        // The badge is cached on the item rather than on the holder. When the item is rebound into
        // a different holder, setTargetView moves the badge onto the new tvName.
        if (t.badgeView == null) {
            badgeView = BadgeView(mContext)
            badgeView.setTargetView(tvName)
            badgeView.setTextSize(10f)
            badgeView.setBadgeMargin(0, 0, 3, 0)
            t.badgeView = badgeView
        } else {
            badgeView = t.badgeView
            badgeView.setTargetView(tvName)
        }
        badgeView!!.setText(CommonUtil.formatBadgeNumber(t.count))
        // Each style set in one branch is reset in the other, because a recycled holder still
        // carries the previous row's background, typeface, text color and divider visibility.
        if (position == selectIndex) {
            divider.visibility = View.VISIBLE
            tvName.setBackgroundColor(mContext.resources.getColor(R.color.color_F4F6F9))
            tvName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvName.setTextColor(mContext.resources.getColor(R.color.color_1491ff))
        } else {
            tvName.setBackgroundColor(mContext.resources.getColor(R.color.white))
            tvName.setTextColor(mContext.resources.getColor(R.color.color_333333))
            tvName.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            divider.visibility = View.INVISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_data_query
    }
}
