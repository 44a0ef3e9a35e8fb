/*
 * Binds each collection record to a list row. It fills five text fields through
 * CommonUtil.stringToEmpty, removes the top margin on the first row, and picks the row's buttons
 * from collectionStatus. A record whose status equals UPIF0017 shows only the continue button, and
 * every other status shows share and download instead.
 */
package com.braratra.cloudtool.ui.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import com.braratra.cloudtool.R
import com.braratra.cloudtool.bean.CollectRecordBean
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.ScreenHelper

class CollectRecordAdapter(context: Context) : ListBaseAdapter<CollectRecordBean>(context) {
    override fun getLayoutId(): Int = R.layout.item_collect_record

    override fun onBindItemHolder(holder: SuperViewHolder, t: CollectRecordBean, position: Int) {
        val layoutParams = holder.getView<RelativeLayout>(R.id.rlItem).layoutParams as ViewGroup.MarginLayoutParams
        // The first row gets no top gap and every later row gets 10dp converted to pixels, so the
        // spacing falls only between rows.
        layoutParams.topMargin = if (position == 0) 0 else ScreenHelper.dip2Px(mContext,10f)
        holder.setText(R.id.tvLineName, CommonUtil.stringToEmpty(t.lineName))
        holder.setText(R.id.tvTime, CommonUtil.stringToEmpty(t.crtTime))
        holder.setText(R.id.tvUnit, CommonUtil.stringToEmpty(t.organName))
        holder.setText(R.id.tvState, CommonUtil.stringToEmpty(t.lineType))
        holder.setText(R.id.tvCount, CommonUtil.stringToEmpty(t.stnNum))
        // All three buttons are set on each bind, so a recycled row never keeps the previous
        // record's buttons.
        holder.getView<Button>(R.id.btContinueCollect).visibility = if (t.collectionStatus == "UPIF0017") View.VISIBLE else View.GONE
        holder.getView<Button>(R.id.btShare).visibility = if (t.collectionStatus == "UPIF0017") View.GONE else View.VISIBLE
        holder.getView<Button>(R.id.btDownload).visibility = if (t.collectionStatus == "UPIF0017") View.GONE else View.VISIBLE
    }
}
