/*
 * Bottom popup that hosts an OrganSelectLayoutChange view for picking an organization and reports
 * the outcome through two optional callbacks. Callers set organSelected and searchClickListener,
 * then call show(organ), which stores the organization that onCreate passes into the view. Either
 * a selection or a search tap closes the popup.
 */
package com.braratra.cloudtool.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.braratra.cloudtool.R
import com.braratra.cloudtool.bean.OrganizationEntity
import com.braratra.cloudtool.view.organtree.view.OrganSelectLayoutChange
import com.lxj.xpopup.core.BottomPopupView

class BottomSelectOrganPop(mContext: Context) : BottomPopupView(mContext) {

    val mContext: Context = mContext
    private lateinit var flGroup : FrameLayout
    private var organ: OrganizationEntity? = null
    var organSelected: ((OrganizationEntity) -> Unit)? = null
    var searchClickListener: (() -> (Unit))? = null

    override fun getImplLayoutId(): Int {
        return R.layout.view_select_organ_dialog
    }

    override fun onCreate() {
        super.onCreate()
        flGroup = findViewById(R.id.fl_container)
        val view = OrganSelectLayoutChange(mContext, organ, null, null,false, false)
        view.setListener(object : OrganSelectLayoutChange.OnOrganSelectListener {
            override fun onOrganSelect(
                organ: OrganizationEntity?,
                isMuti: Boolean,
                organlis: MutableList<OrganizationEntity>?,
                noOne: Boolean
            ) {
                // organSelected is called only when isMuti is true, and organ must then be
                // non-null; the popup closes in every case.
                if (isMuti) {
                    organSelected?.invoke(organ!!)
                }
                dismiss()
            }
        })
        view.setSearchClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The caller's search handler runs before the popup closes.
                searchClickListener?.invoke()
                dismiss()
            }

        })
        flGroup.addView(view)
    }

    fun show(organ: OrganizationEntity?) {
        // Stored before show() because onCreate reads it when it builds the selection view.
        this.organ = organ
        show()
    }

}
