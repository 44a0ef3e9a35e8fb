/*
 * Collects the inputs for starting a line collection: a line type, a line name and, for some
 * users, an owning organization. Tapping the collect button checks the inputs and requests fine
 * location permission. A grant leads to a location-service check, and then to a request that
 * returns an id for the collecting screen. lineType, organId and selectedOrgan are the shared
 * state, written by initData, the two pickers and the search result, and read by startCollect. On
 * every resume the count of unfinished collections is fetched and shown as a tip with a tappable
 * link.
 */
package com.braratra.cloudtool.ui.home.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.braratra.cloudtool.base.RequestMethod
import com.braratra.cloudtool.bean.OrganizationEntity
import com.braratra.cloudtool.bean.UserInfo
import com.braratra.cloudtool.constants.Constant
import com.braratra.cloudtool.utils.CacheManage
import com.braratra.cloudtool.utils.OrganizationManage
import com.braratra.cloudtool.utils.network.json.ObjectResponse
import com.braratra.cloudtool.utils.network.retrofit.RxObserver
import com.braratra.cloudtool.view.BottomSelectOrganPop
import com.braratra.cloudtool.view.navigation.Navigation
import com.braratra.common.adapter.CommonAdapter
import com.braratra.common.adapter.CommonViewHolder
import com.braratra.common.view.CommonPopupWindow
import com.lxj.xpopup.XPopup

class LineCollectActivity : com.braratra.common.base.BaseActivity() {

    /**
     * Built on the first tap of the line type field and reused afterwards, so the list and adapter
     * are set up only once.
     */
    private val lineTypePop: CommonPopupWindow by lazy { initLineTypePop() }

    /**
     * 所属类型
     */
    private var lineType: String = ""

    /**
     * 所属机构
     */
    private var organId: String = ""
    /**
     * Kept in step with organId wherever an organization is picked, but stays null when organId
     * comes from the user info in initData.
     */
    private var selectedOrgan: OrganizationEntity? = null

    override fun getLayoutId(): Int {
        return com.braratra.cloudtool.R.layout.activity_line_collect
    }

    override fun initView() {
        initNav()
    }

    override fun initData() {
        val organList: List<OrganizationEntity> = OrganizationManage.getInstance().getAllOrgan()
        // Preselects only when exactly one organization exists; an empty list or several leave the
        // field for the user. Disabling tvOrgan also stops its click listener, so that single
        // choice can't be changed.
        if (organList.size == 1) {
            selectedOrgan = organList[0]
            organId = selectedOrgan!!.id
            var tvOrgan = findViewById<View>(com.braratra.cloudtool.R.id.tvOrgan) as TextView
            tvOrgan.setText(com.braratra.common.utils.CommonUtil.stringToEmpty(selectedOrgan!!.name))
            tvOrgan = findViewById<View>(com.braratra.cloudtool.R.id.tvOrgan) as TextView
            tvOrgan.isEnabled = false
        }
        val userInfo: UserInfo? = CacheManage.getInstance().userInfo
        if (userInfo != null) {
            // Only users whose corpId has this prefix see the organization row and pick one
            // themselves.
            if (!TextUtils.isEmpty(userInfo.corpId) && userInfo.corpId!!.startsWith("397")) {
                (findViewById<View>(com.braratra.cloudtool.R.id.llOrgan) as LinearLayout).visibility =
                    View.VISIBLE
                findViewById<View>(com.braratra.cloudtool.R.id.lineOrgan).visibility = View.VISIBLE
            } else {
                // For everyone else organId comes from the user info and the row is hidden,
                // replacing any single-organization preselection made above.
                organId = userInfo!!.organId!!
                (findViewById<View>(com.braratra.cloudtool.R.id.llOrgan) as LinearLayout).visibility =
                    View.GONE
                findViewById<View>(com.braratra.cloudtool.R.id.lineOrgan).visibility = View.GONE
            }
        }
    }

    private fun initNav() {
        findViewById<Navigation>(com.braratra.cloudtool.R.id.navigation)
            .setTitle(getString(com.braratra.cloudtool.R.string.line_station_collect))
        // Passes the activity itself as the listener, so the base class handles the navigation
        // clicks.
        findViewById<Navigation>(com.braratra.cloudtool.R.id.navigation)
            .setLeftImage(com.braratra.cloudtool.R.drawable.icon_back)
        findViewById<Navigation>(com.braratra.cloudtool.R.id.navigation)
            .setListener(this)
    }

    private fun initLineTypePop(): CommonPopupWindow {
        // The popup is as wide as the screen minus 20dp converted to pixels, and its height wraps
        // the list.
        val w = com.braratra.common.utils.ScreenHelper.getScreenWidthPix(mContext) - com.braratra.common.utils.ScreenHelper.dip2Px(
            mContext, 20f
        )
        return object : CommonPopupWindow(
            mContext,
            com.braratra.cloudtool.R.layout.view_popup_list, w, ViewGroup.LayoutParams.WRAP_CONTENT
        ) {

            override fun initView() {
                val popup: CommonPopupWindow = this
                val view: View = contentView
                val rv = view
                    .findViewById<View>(com.braratra.cloudtool.R.id.lv) as ListView
                // The order matters because the click handler maps position 0 to one type code and
                // every other position to the second.
                val list: MutableList<String> = ArrayList()
                list.add("上下行")
                list.add("环行")
                rv.adapter = object : CommonAdapter<String>(
                    mContext,
                    list,
                    com.braratra.cloudtool.R.layout.item_popup_list
                ) {
                    override fun bindData(
                        mHolder: CommonViewHolder,
                        t: String
                    ) {
                        mHolder.setText(com.braratra.cloudtool.R.id.tv, t)
                    }
                }
                rv.onItemClickListener =
                    AdapterView.OnItemClickListener { parent: AdapterView<*>?, view1: View?, position: Int, id: Long ->
                        (findViewById<View>(com.braratra.cloudtool.R.id.tvLineType) as TextView).text =
                            list[position]
                        // Only this code, not the label shown, is sent as lineType in
                        // startCollect.
                        lineType = if (position == 0) "LIC00001" else "LIC00002"
                        val popupWindow = popup.popupWindow
                        popupWindow!!.dismiss()
                    }
            }

            override fun initEvent() {}
        }
    }

    private fun showOrganPopup() {
        val pop: BottomSelectOrganPop =
            XPopup.Builder(mContext).enableDrag(false)
                .asCustom(BottomSelectOrganPop(mContext)) as BottomSelectOrganPop
        // Sets both selectedOrgan and organId, just as the search result in onActivityResult does,
        // so either path leaves the same state.
        pop.organSelected = { organ: OrganizationEntity ->
            selectedOrgan = organ
            organId = selectedOrgan!!.id
            val tvOrgan = findViewById<View>(com.braratra.cloudtool.R.id.tvOrgan) as TextView
            tvOrgan.text = com.braratra.common.utils.CommonUtil.stringToEmpty(organ.name)
        }
        // The chosen organization comes back through onActivityResult under SEARCH_REQUESTCODE,
        // not through organSelected.
        pop.searchClickListener = {
            startActivityForResult(
                Intent(
                    this@LineCollectActivity,
                    com.braratra.cloudtool.ui.search.activity.OrganSearchActivity::class.java
                )
                    .putExtra("type", "ORGAN")
                    .putExtra("otherType", "ORGAN_ALL_TOOL"),
                Constant.SEARCH_REQUESTCODE
            )
        }
        // Passes the current selection, which is null when nothing has been chosen yet.
        pop.show(selectedOrgan)
    }

    /**
     * 获取未完成记录
     */
    private fun getIncompleteCount() {
        // Runs from onResume, so the tip is refreshed after returning from the record or
        // collecting screens.
        RequestMethod.getInstance()
            .getIncompleteCount(this, object : RxObserver<ObjectResponse<String>>() {

                override fun onSuccess(response: ObjectResponse<String>) {
                    // Null or empty data leaves the tip's visibility as it was; only a parsed
                    // count of zero or less hides it.
                    if (!response.data.isNullOrEmpty()) {
                        if (Integer.parseInt(response.data) > 0) {
                            val tip = "您还有" + response.data + "条线路未完成采集，点击查看详情"
                            val str = SpannableString(tip)
                            // The fixed prefix is three characters, so the number is coloured from
                            // index 3. For data "12" the span covers 3 to 5.
                            str.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        mContext,
                                        com.braratra.cloudtool.R.color.color_1491ff
                                    )
                                ),
                                3, response.data.length + 3,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )

                            // The text between the number and the link phrase is nine characters,
                            // so the link starts at length + 12. For "12" that is 14, and the link
                            // runs to the tip length of 20.
                            val startIndex: Int = response.data.length + 12
                            val endIndex: Int = tip.length
                            str.setSpan(
                                object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        val intent = Intent(
                                            mContext,
                                            com.braratra.cloudtool.ui.home.activity.CollectRecordActivity::class.java
                                        )
                                        // Tells CollectRecordActivity to open on the incomplete
                                        // records.
                                        intent.putExtra(
                                            "KEY_IS_INCOMPLETE",
                                            true
                                        )
                                        startActivity(intent)
                                    }

                                    // Draws the link in the same colour as the number, with an
                                    // underline.
                                    override fun updateDrawState(ds: TextPaint) {
                                        ds.color = ContextCompat.getColor(
                                            mContext,
                                            com.braratra.cloudtool.R.color.color_1491ff
                                        )
                                        ds.isUnderlineText = true
                                    }
                                },
                                startIndex,
                                endIndex,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            // Without LinkMovementMethod the ClickableSpan gets no taps. The
                            // transparent highlight hides the tap background.
                            findViewById<TextView>(com.braratra.cloudtool.R.id.tvTip).movementMethod =
                                LinkMovementMethod.getInstance()
                            findViewById<TextView>(com.braratra.cloudtool.R.id.tvTip).highlightColor =
                                Color.TRANSPARENT
                            (findViewById<View>(com.braratra.cloudtool.R.id.tvTip) as TextView).text =
                                str
                            findViewById<View>(com.braratra.cloudtool.R.id.tvTip).visibility =
                                View.VISIBLE
                        } else {
                            findViewById<View>(com.braratra.cloudtool.R.id.tvTip).visibility = View.GONE
                        }
                    }
                }

                override fun onFinished() {
                }
            })
    }

    /**
     * 开始线路采集
     */
    private fun startCollect() {
        // lineType may still be empty here, because the button handler checks only the name and,
        // when the row is shown, the organization.
        clearParamsMap()
        httpParamsMap["lineType"] = lineType
        httpParamsMap["lineName"] =
            (findViewById<View>(com.braratra.cloudtool.R.id.etLineName) as EditText).text.toString()
        httpParamsMap["organId"] = organId

        RequestMethod.getInstance()
            .startCollect(this, httpParamsMap, object : RxObserver<ObjectResponse<String>>() {
                override fun onSuccess(response: ObjectResponse<String>) {
                    val id = response.data
                    // Only a non-null id opens the collecting screen and resets the form;
                    // otherwise the inputs stay as entered.
                    if (id != null) {
                        val intent = Intent(
                            mContext,
                            com.braratra.cloudtool.ui.home.activity.LineCollectingActivity::class.java
                        )
                        intent.putExtra("ID", id)
                        startActivity(intent)
                        // Runs after startActivity, so the form is empty when the user comes back.
                        reset() //跳转后重置参数
                    }
                }

                override fun onFinished() {
                }
            })
    }

    /**
     * Clears the form and runs initData again, so a single organization is preselected again and
     * users without the organization row get their own organId back after the clear.
     */
    private fun reset() {
        (findViewById<View>(com.braratra.cloudtool.R.id.etLineName) as EditText).setText("")
        (findViewById<View>(com.braratra.cloudtool.R.id.tvOrgan) as TextView).text = "请选择"
        (findViewById<View>(com.braratra.cloudtool.R.id.tvLineType) as TextView).text = "请选择"
        selectedOrgan = null
        organId = ""
        initData()
        // initData never touches lineType, so clearing it after initData gives the same result as
        // clearing it before.
        lineType = ""
    }

    private fun checkGPSService() {
        // When location is off, the dialog sends the user to the settings with
        // LOCATION_SERVICE_CODE, and onActivityResult calls this check again on return.
        if (com.braratra.common.utils.LocationUtil.getInstance().isLocationEnabled(mContext)) {
            startCollect()
        } else {
            com.braratra.common.view.dialog.DialogHelper.showDialog(mContext,
                "系统定位服务已关闭",
                "请打开定位服务，以便准确获取位置",
                { view: View? ->
                    com.braratra.common.utils.LocationUtil.getInstance()
                        .toOpenGPS(this@LineCollectActivity, Constant.LOCATION_SERVICE_CODE)
                })
        }
    }

    override fun onResume() {
        super.onResume()
        //刷新未完成数
        getIncompleteCount()
    }

    /**
     * Only a granted location permission moves on to the service check; the base result is
     * returned either way.
     */
    override fun handlePermissionResult(requestCode: Int, isGranted: Boolean): Boolean {
        if (requestCode == Constant.LOCATION_PERMISSION_CODE) {
            if (isGranted) {
                checkGPSService()
            }
        }
        return super.handlePermissionResult(requestCode, isGranted)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Rechecks whatever the resultCode, since the service state is read again anyway.
        if (requestCode == Constant.LOCATION_SERVICE_CODE) {
            checkGPSService()
        } else if (requestCode == Constant.SEARCH_REQUESTCODE) {
            if (resultCode == Constant.SEARCH_RESULTCODE) { //所属机构选择
                if (data != null) {
                    // Mirrors the organSelected callback, so organId and the label match the
                    // organization picked in search.
                    selectedOrgan = data.getSerializableExtra("organ") as OrganizationEntity
                    organId = selectedOrgan!!.id
                    (findViewById<View>(com.braratra.cloudtool.R.id.tvOrgan) as TextView).text =
                        com.braratra.common.utils.CommonUtil.stringToEmpty(selectedOrgan!!.name)
                }
            }
        }
    }

    override fun setListener() {
        (findViewById<View>(com.braratra.cloudtool.R.id.tvLineType) as TextView).setOnClickListener(
            View.OnClickListener {
                // Shown against the llLineType row with zero offsets.
                lineTypePop
                    .showBashOfAnchor(
                        findViewById<View>(com.braratra.cloudtool.R.id.llLineType)!!,
                        CommonPopupWindow.LayoutGravity(256),
                        0,
                        0
                    )
            })

        (findViewById<View>(com.braratra.cloudtool.R.id.tvOrgan) as TextView).setOnClickListener(
            View.OnClickListener {
                showOrganPopup()
            })

        (findViewById<View>(com.braratra.cloudtool.R.id.btCollect) as Button).setOnClickListener(
            View.OnClickListener {
                val etLineName =
                    (findViewById<View>(com.braratra.cloudtool.R.id.etLineName) as EditText).text
                // Only an empty name is rejected; a name of spaces passes.
                if (etLineName.length == 0) {
                    com.braratra.common.utils.ToastTools.showCustom(mContext, "请输入线路名称")
                    return@OnClickListener
                }
                // The organization is required only while its row is visible; hidden-row users
                // already got organId in initData.
                if ((findViewById<View>(com.braratra.cloudtool.R.id.llOrgan) as LinearLayout).visibility == View.VISIBLE) {
                    if (organId.isEmpty()) {
                        com.braratra.common.utils.ToastTools.showCustom(mContext, "请选择所属机构")
                        return@OnClickListener
                    }
                }
                val permissions =
                    arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION)
                // The flow goes on in handlePermissionResult under LOCATION_PERMISSION_CODE.
                requestDangerousPermissions(permissions, Constant.LOCATION_PERMISSION_CODE)
            })
    }
}
