/*
 * Gives ZFileBean items the same list behaviour as the driving-data export: each row shows an
 * index, the fileName and a checkbox, and checked beans collect in selectData. getSelectPaths then
 * turns that selection into file paths, kept in selection order.
 */
package com.braratra.cloudtool.ui.device.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import com.braratra.cloudtool.R
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.zp.z_file.content.ZFileBean

class ExportLocalDataAdapter(context: Context) : ListBaseAdapter<ZFileBean>(context) {

    var selectData: MutableList<ZFileBean> = ArrayList()
    /**
     * The property selectData already compiles to a JVM getter named getSelectData, so this
     * function is renamed on the JVM to avoid a clashing signature.
     */
    @JvmName("selectDataList") fun getSelectData() = selectData

    fun SelectAll() {
        val list = dataList
        for (bean in list) {
            // Membership is tested with ZFileBean's equals, so duplicates are judged by that
            // equality.
            if (!selectData.contains(bean)) {
                selectData.add(bean)
            }
        }
        notifyDataSetChanged()
    }

    fun UnSelectAll() {
        selectData.clear()
        notifyDataSetChanged()
    }

    override fun onBindItemHolder(holder: SuperViewHolder, t: ZFileBean, position: Int) {
        holder.setText(R.id.tvNum, (position + 1).toString())
        holder.setText(R.id.tvFile, t.fileName)
        val llItem = holder.getView(R.id.llItem) as LinearLayout
        val checkbox = holder.getView(R.id.checkbox) as CheckBox
        // Unlike the String adapter, there is no emptiness check here, so any bean can be toggled.
        checkbox.isChecked = selectData.contains(t)
        checkbox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (selectData.contains(t)) {
                    selectData.remove(t)
                } else {
                    selectData.add(t)
                }
                notifyItemChanged(position)
            }
        })
        if (position % 2 == 1) {
            llItem.setBackgroundColor(mContext.resources.getColor(R.color.white))
        } else {
            llItem.setBackgroundColor(mContext.resources.getColor(R.color.color_F4F6F9))
        }
    }

    fun getSelectPaths(): List<String> {
        val list: MutableList<String> = ArrayList()
        for (bean in selectData) {
            list.add(bean.filePath)
        }
        return list
    }

    override fun getLayoutId(): Int {
        // Reuses the driving-data row layout, so both export lists depend on the same view ids.
        return R.layout.item_export_driving_data
    }
}
