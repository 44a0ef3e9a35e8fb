/*
 * Binds a vehicle's device status to a list row. The row shows the name line, route and
 * organization, then three status columns (cloud, DSM, video), each given an icon and a time text
 * from its own status code. Codes 20 and 15 pick the online and offline icons and show the
 * reported time. Any other code, null included, shows the not-installed icon and the default
 * placeholder text. The detail button is disabled only when all three codes equal 10. The two
 * vertical dotted dividers are restyled on every bind.
 */
package com.braratra.cloudtool.ui.home.adapter

import android.content.Context
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.braratra.cloudtool.R
import com.braratra.cloudtool.bean.CarStateInfo
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.CommonUtil
import com.braratra.common.view.DottedLineView

class DeviceStateAdapter(context: Context) : ListBaseAdapter<CarStateInfo>(context){

    override fun getLayoutId(): Int {
        return R.layout.item_device_state
    }

    override fun onBindItemHolder(
        holder: SuperViewHolder,
        t: CarStateInfo,
        position: Int
    ) {
        // With a null or empty carInCd only the plate is shown; otherwise the code is appended in
        // full-width parentheses, e.g. plate A123 and code 7 give A123（7）.
        if(t.carInCd.isNullOrEmpty()){
            holder.setText(R.id.tv_car_name, CommonUtil.stringToEmpty(t.licPltNo))
        }else{
            holder.setText(R.id.tv_car_name, CommonUtil.stringToEmpty(t.licPltNo+ "（" + t.carInCd + "）"))
        }
        holder.setText(R.id.tv_line_name,CommonUtil.stringToEmpty(t.lineName))
        holder.setText(R.id.tv_organ_name,CommonUtil.stringToEmpty(t.organName))
        val tvCloud = holder.getView<TextView>(R.id.tv_cloud)
        // Every branch sets both the left icon and the time text, so a recycled row never shows
        // the previous vehicle's icon or time.
        when(t.canStatus){
            "20" -> {//在线
                tvCloud.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zaixian,0,0,0)
                holder.setText(R.id.tv_cloud_time,CommonUtil.stringToEmpty(t.canStatusTime))
            }
            "15" -> {//离线
                tvCloud.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lixian,0,0,0)
                holder.setText(R.id.tv_cloud_time,CommonUtil.stringToEmpty(t.canStatusTime))
            }
            else -> { //未安装
                tvCloud.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_waz,0,0,0)
                holder.setText(R.id.tv_cloud_time, mContext.getString(R.string.default_data))
            }
        }
        // The DSM column repeats the cloud logic using dsmStatus and dsmStatusTime.
        val tvDsm = holder.getView<TextView>(R.id.tv_dsm)
        when(t.dsmStatus){
            "20" -> {//在线
                tvDsm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zaixian,0,0,0)
                holder.setText(R.id.tv_dsm_time,CommonUtil.stringToEmpty(t.dsmStatusTime))
            }
            "15" -> {//离线
                tvDsm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lixian,0,0,0)
                holder.setText(R.id.tv_dsm_time,CommonUtil.stringToEmpty(t.dsmStatusTime))
            }
            else -> { //未安装
                tvDsm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_waz,0,0,0)
                holder.setText(R.id.tv_dsm_time, mContext.getString(R.string.default_data))
            }
        }
        // The video column repeats the same logic using videoStatus and videoStatusTime.
        val tvVideo = holder.getView<TextView>(R.id.tv_video)
        when(t.videoStatus){
            "20" -> {//在线
                tvVideo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zaixian,0,0,0)
                holder.setText(R.id.tv_video_time,CommonUtil.stringToEmpty(t.videoStatusTime))
            }
            "15" -> {//离线
                tvVideo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lixian,0,0,0)
                holder.setText(R.id.tv_video_time,CommonUtil.stringToEmpty(t.videoStatusTime))
            }
            else -> { //未安装
                tvVideo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_waz,0,0,0)
                holder.setText(R.id.tv_video_time, mContext.getString(R.string.default_data))
            }
        }
        val btDetail = holder.getView<Button>(R.id.bt_detail)
        // No icon branch above matches code 10, so such a column shows as not installed. The
        // button is greyed out only when all three columns are 10, and any other mix keeps it
        // enabled with the blue style. Both branches set state, text color and background, so no
        // style carries over between recycled rows.
        if (t.canStatus == "10" && t.dsmStatus == "10" && t.videoStatus == "10"){
            btDetail.isEnabled = false
            btDetail.setTextColor(ContextCompat.getColor(mContext,R.color.color_F5F5F5))
            btDetail.setBackgroundResource(R.drawable.bg_btn_disabled)
        }else{
            btDetail.isEnabled = true
            btDetail.setTextColor(ContextCompat.getColor(mContext,R.color.color_1491ff))
            btDetail.setBackgroundResource(R.drawable.bg_edf6ff_corner_5dp)
        }
        val vDottedLineView1 = holder.getView<DottedLineView>(R.id.vertical_dotted_line1)
        val vDottedLineView2 = holder.getView<DottedLineView>(R.id.vertical_dotted_line2)
        //参数依次为线条颜色,线条宽度,设置虚线效果(指定实线绘制的长度;指定跳过的长度;第一个参数所代表的实线长度;第二个参数所代表的间隔长度...)
        vDottedLineView1.setLineAttribute(ContextCompat.getColor(mContext,R.color.color_789bbd),0.8f, floatArrayOf(4f,1f))
        // The second divider gets the same color, 0.8 width and a dash pattern of 4 drawn and 1
        // skipped.
        vDottedLineView2.setLineAttribute(ContextCompat.getColor(mContext,R.color.color_789bbd),0.8f, floatArrayOf(4f,1f))
    }
}
