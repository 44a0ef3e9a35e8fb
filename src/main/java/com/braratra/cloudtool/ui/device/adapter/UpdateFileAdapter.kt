/*
 * Fills an item_update_file row with an UpdateFile's name, date, device type and version type,
 * each first passed through CommonUtil.stringToEmpty.
 */
package com.braratra.cloudtool.ui.device.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.bean.UpdateFile
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.ScreenHelper

class UpdateFileAdapter(context: Context) : ListBaseAdapter<UpdateFile>(context){
    override fun getLayoutId(): Int {
        return R.layout.item_update_file
    }

    /**
     * The holder and the item are force-unwrapped, so null arguments throw.
     */
    override fun onBindItemHolder(holder: SuperViewHolder?, t: UpdateFile?, position: Int) {
        holder!!.setText(R.id.tvDeviceName, CommonUtil.stringToEmpty(t!!.name))
        holder.setText(R.id.tvUploadTime, CommonUtil.stringToEmpty(t.date))
        holder.setText(R.id.tvDeviceCode, CommonUtil.stringToEmpty(t.deviceType))
        holder.setText(R.id.tvVersionType, CommonUtil.stringToEmpty(t.versionType))
        val view=holder.getView(R.id.rlItem) as RelativeLayout
        val params=view.layoutParams as ViewGroup.MarginLayoutParams
        // The first row gets no top margin and every later row gets 10dp. This puts the spacing
        // only between rows and not above the list.
        if (position==0){
            params.topMargin=0
        }else{
            params.topMargin=ScreenHelper.dip2Px(mContext, 10F)
        }
    }


}
