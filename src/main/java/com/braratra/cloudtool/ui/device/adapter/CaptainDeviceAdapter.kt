/*
 * Lists captain devices by name and highlights each one whose name equals select.
 */
package com.braratra.cloudtool.ui.device.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.braratra.cloudtool.R
import com.braratra.cloudtool.bean.CaptainDevice
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.CommonUtil

class CaptainDeviceAdapter(context: Context) : ListBaseAdapter<CaptainDevice>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_captain_device
    }

    /**
     * This holds the chosen device's name; matching is by deviceName, so every device with that
     * name is highlighted.
     */
    var select = ""
    override fun onBindItemHolder(holder: SuperViewHolder, t: CaptainDevice, position: Int) {
        holder?.let {
            // CommonUtil.stringToEmpty is applied to the displayed name only, while the colour
            // test uses the raw deviceName.
            it.setText(R.id.tvDeviceName, CommonUtil.stringToEmpty(t.deviceName))
            val view = it.getView<TextView>(R.id.tvDeviceName)
            val viewLine = it.getView<View>(R.id.line)
            if (t.deviceName.equals(select)) {
                view.setTextColor(mContext.resources.getColor(R.color.color_1491ff))
            } else {
                view.setTextColor(mContext.resources.getColor(R.color.color_666666))
            }
            // hide the divider below the last item
            viewLine.setVisibility(if (position == itemCount - 1) View.GONE else View.VISIBLE)
        }
    }
}
