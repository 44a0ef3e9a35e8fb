/*
 * Binds one battery cell per row, showing its index, voltage and temperature, with fixed sentinel
 * values shown as "--".
 */
package com.braratra.cloudtool.ui.device.adapter

import android.content.Context

import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.bean.Cell
import com.braratra.cloudtool.ui.device.utils.DataUtil
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder

class BatterAdapter(context: Context) : ListBaseAdapter<Cell>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_single_batter
    }

    override fun onBindItemHolder(holder: SuperViewHolder, t: Cell, position: Int) {
        holder?.let {
            it.setText(R.id.tvNum, t.idx)
            // "65535" marks a missing voltage; any other value goes through
            // DataUtil.FormateAndoOffet with factor 0.001 and pattern "0.000".
            when (t.voltage) {
                "65535" -> {
                    holder?.setText(R.id.tvVolt, "电压：--")
                }
                else -> {
                    holder?.setText(R.id.tvVolt, "电压：" + DataUtil.FormateAndoOffet(t.voltage, 0.001, "0.000") + "V")
                }
            }
            // "255" marks a missing temperature; otherwise the raw value is offset by 40, so "65"
            // shows 25℃, and it must parse as an integer.
            when (t.temperature) {
                "255" -> {
                    holder?.setText(R.id.tvTemp, "温度：--")
                }
                else -> {
                    holder?.setText(R.id.tvTemp, "温度：" + (t.temperature.toInt() - 40).toString() + "℃")
                }
            }
        }
    }
}
