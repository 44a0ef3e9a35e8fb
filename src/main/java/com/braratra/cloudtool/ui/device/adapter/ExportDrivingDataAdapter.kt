/*
 * Lists file paths with a row number, the name after the last slash and a checkbox, and collects
 * the checked paths in selectData. SelectAll and UnSelectAll change selectData in bulk and redraw
 * every row. A checkbox click toggles one path and redraws only that row.
 */
package com.braratra.cloudtool.ui.device.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import com.braratra.cloudtool.R
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder

class ExportDrivingDataAdapter(context: Context) : ListBaseAdapter<String>(context) {

    /**
     * Holds the checked paths in the order they were checked. SelectAll appends only paths not
     * already present, so no path appears twice.
     */
    var selectData: MutableList<String> = ArrayList()

    fun SelectAll() {
        val list = dataList
        for (bean in list) {
            // Empty strings are never selected, neither here nor by a click.
            if (!TextUtils.isEmpty(bean) && !selectData.contains(bean)) {
                selectData.add(bean)
            }
        }
        notifyDataSetChanged()
    }

    fun UnSelectAll() {
        selectData.clear()
        notifyDataSetChanged()
    }

    override fun onBindItemHolder(holder: SuperViewHolder, t: String, position: Int) {
        holder.setText(R.id.tvNum, (position + 1).toString())
        holder.setText(R.id.tvFile, getFileName(t))
        val llItem = holder.getView(R.id.llItem) as LinearLayout
        val checkbox = holder.getView(R.id.checkbox) as CheckBox
        checkbox.isChecked = selectData.contains(t)
        // The listener captures this bind's t and position. A new listener replaces it on every
        // rebind, so a recycled checkbox toggles the row it currently shows.
        checkbox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!TextUtils.isEmpty(t)) {
                    if (selectData.contains(t)) {
                        selectData.remove(t)
                    } else {
                        selectData.add(t)
                    }
                    notifyItemChanged(position)
                }
            }
        })
        if (position % 2 == 1) {
            llItem.setBackgroundColor(mContext.resources.getColor(R.color.white))
        } else {
            llItem.setBackgroundColor(mContext.resources.getColor(R.color.color_F4F6F9))
        }
    }

    fun getFileName(path: String): String {
        if (TextUtils.isEmpty(path)) {
            return ""
        }
        val lastIndexOf = path.lastIndexOf("/")
        var filePath = path
        // The path is split only when its last slash comes after index 0. "dir/a.bin" gives
        // "a.bin", "/a.bin" stays "/a.bin", a path with no slash is returned whole, and "dir/"
        // gives "".
        if (lastIndexOf > 0) {
            filePath = path.substring(lastIndexOf + 1, path.length)
        }
        return filePath
    }

    override fun getLayoutId(): Int {
        return R.layout.item_export_driving_data
    }

}
