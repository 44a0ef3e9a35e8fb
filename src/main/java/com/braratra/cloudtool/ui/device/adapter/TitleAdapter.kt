/*
 * Binds each DataItem into an item_title row that shows its name, an optional count badge and a
 * highlight when the row's position equals selectIndex. IsExpand picks how the llItem container is
 * sized. When it is set, the container gets full-width RelativeLayout params; otherwise it gets
 * wrap-content LinearLayout params. Both are 40dp high with 8dp margins. The two setters only
 * assign the fields and do not refresh the list, so callers must trigger a re-bind before a change
 * shows.
 */
package com.braratra.cloudtool.ui.device.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.bean.DataItem
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.CommonUtil

class TitleAdapter(context: Context) :
    ListBaseAdapter<DataItem>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_title
    }
    /**
     * Compared with the bound position, so the default 0 highlights the first row. A negative or
     * out-of-range value highlights no row.
     */
    var selectIndex=0
    var IsExpand=false
    /**
     * The JvmName is required because the property already produces a setSelectIndex JVM method,
     * and a second one would clash. Java callers therefore see this one as updateSelectIndex.
     */
    @JvmName("updateSelectIndex") fun setSelectIndex(index: Int) { selectIndex = index }
    @JvmName("updateIsExpand") fun setIsExpand(expand: Boolean) { IsExpand = expand }
    /**
     * Only delegates to the base class and adds no behaviour.
     */
    override fun setDataList(list: MutableCollection<DataItem>?) {
        super.setDataList(list)
    }
    /**
     * Both holder and t are force-unwrapped, so binding a null item throws a NullPointerException.
     */
    override fun onBindItemHolder(holder: SuperViewHolder?, t: DataItem?, position: Int) {
        holder!!.setText(R.id.tvTitle,t!!.name)
        val tvTitle=holder.getView(R.id.tvTitle) as TextView
        val tvNum=holder.getView(R.id.tvNum)  as TextView
        val rl=holder.getView(R.id.llItem)  as RelativeLayout
        // An empty formatted count hides the badge with GONE, so it takes no space. Any other
        // result is shown as it is.
        val num=  CommonUtil.formatBadgeNumber(t.count)
        if (TextUtils.isEmpty(num)){
            tvNum.visibility=View.GONE
        }else{
            tvNum.text=num
            tvNum.visibility=View.VISIBLE
        }
        // Expanded mode: the row fills the parent's width. The selected row gets the blue
        // 5dp-corner drawable on both the title and its container, and the other rows get the
        // white rounded drawable.
        if (IsExpand){
            val layoutParams=RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,CommonUtil.convertDipToPx(mContext,40f))
            layoutParams.leftMargin=CommonUtil.convertDipToPx(mContext,8f)
            layoutParams.rightMargin=CommonUtil.convertDipToPx(mContext,8f)
            layoutParams.topMargin=CommonUtil.convertDipToPx(mContext,8f)
            layoutParams.bottomMargin=CommonUtil.convertDipToPx(mContext,8f)
            rl.layoutParams=layoutParams
            if (position==selectIndex){
                tvTitle.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                rl.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
            }else{
                tvTitle.setBackgroundResource(R.drawable.bg_white_round_corner)
                tvTitle.setBackgroundResource(R.drawable.bg_white_round_corner)
                rl.setBackgroundResource(R.drawable.bg_white_round_corner)
            }
        }else{
            // Collapsed mode: the row is only as wide as its content. The highlight rules are the
            // same as in expanded mode.
            val layoutParams=LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,CommonUtil.convertDipToPx(mContext,40f))
            layoutParams.leftMargin=CommonUtil.convertDipToPx(mContext,8f)
            layoutParams.rightMargin=CommonUtil.convertDipToPx(mContext,8f)
            layoutParams.topMargin=CommonUtil.convertDipToPx(mContext,8f)
            layoutParams.bottomMargin=CommonUtil.convertDipToPx(mContext,8f)
            rl.layoutParams=layoutParams
            if (position==selectIndex){
                tvTitle.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                rl.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
            }else{
                tvTitle.setBackgroundResource(R.drawable.bg_white_round_corner)
                rl.setBackgroundResource(R.drawable.bg_white_round_corner)
            }
        }

        // Text colour is set last, in both modes, so the selected row gets white text on blue and
        // every other row gets color_333333.
        if (position==selectIndex){
            tvTitle.setTextColor(mContext.resources.getColor(R.color.white))
        }else{
            tvTitle.setTextColor(mContext.resources.getColor(R.color.color_333333))
        }

    }


}
