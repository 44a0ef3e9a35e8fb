/*
 * Binds a vehicle row for a selectable list. Each row shows name, route and organization, cloud
 * and DSM status with text, icon and time, a check image from isSelected, and a device-state
 * button. Status codes 20 and 15 read as online and offline with the reported time shown, and any
 * other code reads as not installed with the time hidden. The button is disabled only when the
 * cloud, DSM and video codes all equal 10, so the video code affects the button even though it has
 * no column here.
 */
package com.braratra.cloudtool.ui.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.braratra.cloudtool.R
import com.braratra.cloudtool.bean.CarStateInfo
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.ScreenHelper

class OpenCarAdapter(context: Context) : ListBaseAdapter<CarStateInfo>(context){

    override fun getLayoutId(): Int {
        return R.layout.item_open_car
    }
    override fun onBindItemHolder(
        holder: SuperViewHolder,
        t: CarStateInfo,
        position: Int
    ) {
        val llItem: RelativeLayout = holder.getView(R.id.rl_item)
        val layoutParams: ViewGroup.MarginLayoutParams = llItem.layoutParams as ViewGroup.MarginLayoutParams
        // The last row gets a 70dp bottom margin instead of 10dp, e.g. with 5 items position 4
        // gets 70dp, which leaves extra space after the final row. Both branches assign the
        // margin, so recycled rows are reset.
        if(position == itemCount -1){
            layoutParams.bottomMargin = ScreenHelper.dip2Px(mContext,70f)
        }else{
            layoutParams.bottomMargin = ScreenHelper.dip2Px(mContext,10f)
        }
        // The name is the plate alone if carInCd is null or empty, and otherwise the plate
        // followed by the code in full-width parentheses.
        if(t.carInCd.isNullOrEmpty()){
            holder.setText(R.id.tv_car_name,CommonUtil.stringToEmpty(t.licPltNo))
        }else{
            holder.setText(R.id.tv_car_name, CommonUtil.stringToEmpty(t.licPltNo + "（" + t.carInCd + "）"))
        }
        holder.setText(R.id.tv_line_name,CommonUtil.stringToEmpty(t.lineName))
        holder.setText(R.id.tv_organ_name,CommonUtil.stringToEmpty(t.organName))
        val tvCloudState = holder.getView<TextView>(R.id.tv_cloud_state)
        val tvCloudTime = holder.getView<TextView>(R.id.tv_cloud_time)
        when(t.canStatus){
            "20" -> {
                tvCloudState.text = mContext.getString(R.string.online)
                tvCloudState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zaixian,0,0,0)
                tvCloudTime.visibility = View.VISIBLE
                holder.setText(R.id.tv_cloud_time,CommonUtil.stringToEmpty(t.canStatusTime))
            }
            "15" -> {
                tvCloudState.text = mContext.getString(R.string.offline)
                tvCloudState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lixian,0,0,0)
                tvCloudTime.visibility = View.VISIBLE
                holder.setText(R.id.tv_cloud_time,CommonUtil.stringToEmpty(t.canStatusTime))
            }
            else -> {
                tvCloudState.text = mContext.getString(R.string.no_install)
                tvCloudState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_waz,0,0,0)
                // The time view is hidden here, and the two branches above set it back to VISIBLE,
                // so a recycled row is restored.
                tvCloudTime.visibility = View.GONE
            }
        }
        // The DSM column repeats the cloud logic using dsmStatus and dsmStatusTime.
        val tvDsmState = holder.getView<TextView>(R.id.tv_dsm_state)
        val tvDsmTime = holder.getView<TextView>(R.id.tv_dsm_time)
        when(t.dsmStatus){
            "20" -> {//在线
                tvDsmState.text = mContext.getString(R.string.online)
                tvDsmState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zaixian,0,0,0)
                tvDsmTime.visibility = View.VISIBLE
                holder.setText(R.id.tv_dsm_time,CommonUtil.stringToEmpty(t.dsmStatusTime))
            }
            "15" -> {//离线
                tvDsmState.text = mContext.getString(R.string.offline)
                tvDsmState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lixian,0,0,0)
                tvDsmTime.visibility = View.VISIBLE
                holder.setText(R.id.tv_dsm_time,CommonUtil.stringToEmpty(t.dsmStatusTime))
            }
            else -> { //未安装
                tvDsmState.text = mContext.getString(R.string.no_install)
                tvDsmState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_waz,0,0,0)
                tvDsmTime.visibility = View.GONE
            }
        }
        // The check image follows isSelected on every bind, and this adapter does not change that
        // flag itself.
        holder.getView<ImageView>(R.id.iv_check).setImageResource(if (t.isSelected)R.drawable.item_select_active else R.drawable.item_select_normal)
        val btDeviceState = holder.getView<Button>(R.id.bt_device_state)
        // Both branches set enabled state, text color and background, so no button style carries
        // over between recycled rows.
        if (t.canStatus == "10" && t.dsmStatus == "10" && t.videoStatus == "10"){
            btDeviceState.isEnabled = false
            btDeviceState.setTextColor(ContextCompat.getColor(mContext,R.color.color_F5F5F5))
            btDeviceState.setBackgroundResource(R.drawable.bg_btn_disabled)
        }else{
            btDeviceState.isEnabled = true
            btDeviceState.setTextColor(ContextCompat.getColor(mContext,R.color.color_1491ff))
            btDeviceState.setBackgroundResource(R.drawable.bg_edf6ff_corner_5dp)
        }
    }
}
