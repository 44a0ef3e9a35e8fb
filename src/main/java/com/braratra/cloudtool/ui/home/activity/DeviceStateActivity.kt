/*
 * Shows a list of live device states for vehicles, lines or companies the user picks, filtered by
 * cloud, DSM and video status. On start, getLastParams rebuilds the last selection and filters
 * from CacheManage. The organization popup, the search screen and the status popup each update the
 * shared fields selectedCars, selectedCarIds, paramType and the three status strings, and save
 * them back to the cache. getCarState sends those fields to RequestMethod and passes the rows to
 * handleData. No request is made while selectedCarIds is empty.
 */
package com.braratra.cloudtool.ui.home.activity

import android.content.Intent
import com.braratra.cloudtool.R
import com.braratra.cloudtool.base.BaseRefreshActivity
import com.braratra.cloudtool.base.RequestMethod
import com.braratra.cloudtool.bean.CarStateInfo
import com.braratra.cloudtool.bean.OrganizationEntity
import com.braratra.cloudtool.constants.Constant
import com.braratra.cloudtool.ui.home.adapter.DeviceStateAdapter
import com.braratra.cloudtool.ui.home.view.DeviceStatePop
import com.braratra.cloudtool.ui.search.activity.OrganSearchActivity
import com.braratra.cloudtool.utils.CacheManage
import com.braratra.cloudtool.utils.OrganizationManage
import com.braratra.cloudtool.utils.network.json.ListResponse
import com.braratra.cloudtool.utils.network.retrofit.RxObserver
import com.braratra.cloudtool.view.organtree.popup.OrganSelectPop
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.CommonUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import kotlinx.android.synthetic.main.activity_device_state.*

class DeviceStateActivity : BaseRefreshActivity<CarStateInfo>() {

    //存放选中的车辆信息
    private var selectedCars = mutableListOf<OrganizationEntity>()

    //存放选中的车辆id
    private val selectedCarIds = ArrayList<String>()

    // Both popups are created in initPop, and the click handlers in setListener use them, so
    // initPop has to run before any click.
    private lateinit var statePop: DeviceStatePop
    private lateinit var carPop: OrganSelectPop

    // These three filter strings come from DeviceStatePop or the cache and are sent as canStatus,
    // dsmStatus and videoStatus; they are empty when nothing is cached.
    private var cloudStates = ""
    private var dsmStates = ""
    private var videoStates = ""
    // Stays "CAR" unless exactly one item is selected: a type containing "COM" gives "ORGAN", and
    // a type equal to "LINE" (any case) gives "LINE".
    private var paramType = "" //查询类型 LINE 线路 ORGAN 公司 CAR 车辆

    override fun getLayoutId(): Int {
        return R.layout.activity_device_state
    }

    // initPop runs before getLastParams, so the popups exist before the cached selection fills
    // dbParam and dbState.
    override fun init() {
        initNav()
        initPop()
        getLastParams()
    }

    override fun initAdapter() {
        mContentAdapter = DeviceStateAdapter(mContext).apply {
            setListener(object : ListBaseAdapter.OnClickListener {
                override fun onClick(holder: SuperViewHolder) {
                    //查看详情
                    holder.setOnClickListener(R.id.bt_detail, SuperViewHolder.OnClickListener {
                        // The row is read from dataList when the click happens, through
                        // adapterPosition, so it matches the row's current position.
                        val info = dataList[holder.adapterPosition]
                        startActivity(
                            Intent(mContext, DeviceDetailActivity::class.java).also {
                                it.putExtra("DATA", info)
                            }
                        )
                    })
                    //车辆仪表盘
                    holder.setOnClickListener(R.id.bt_dash_board, SuperViewHolder.OnClickListener {
                        val info = dataList[holder.adapterPosition]
                        startActivity(
                            Intent(mContext, KtDashBoardActivity::class.java).also { intent ->
                                intent.putExtra("ID", info.carId)
                            }
                        )
                    })
                }

            })
        }
    }

    // With no selected ids, no request is made and requestFinish only closes the loading state.
    override fun loadData() {
        if (selectedCarIds.isNotEmpty()) {
            getCarState()
        } else requestFinish()
    }

    private fun initNav() {
        navigation.setTitle(getString(R.string.device_real_state))
        navigation.setLeftImage(R.drawable.icon_back)
        navigation.setListener(this)
    }

    private fun initPop() {
        //车辆选择弹窗
        carPop = XPopup.Builder(this)
            .atView(viewSelectLine)
            .popupPosition(PopupPosition.Bottom)
            .asCustom(OrganSelectPop(this, dbParam)) as OrganSelectPop
        carPop.apply {
            setShowAllType("ORGAN_LINE")
            // The popup's list replaces selectedCars as a whole; onParamSelect then rebuilds the
            // ids, the label, the cache and the query type from it.
            setMultiSelectListener(object : OrganSelectPop.OnMultiSelectListener {
                override fun onMultiSelect(orgList: MutableList<OrganizationEntity>) {
                    selectedCars = orgList
                    onParamSelect()
                }
            })
            // Opens the vehicle search for a result; onActivityResult handles the reply under
            // Constant.SEARCH_REQUESTCODE.
            setSearchClickListener {
                this@DeviceStateActivity.startActivityForResult(
                    Intent(
                        this@DeviceStateActivity,
                        OrganSearchActivity::class.java
                    ).putExtra("type", "CAR").putExtra("showParent", true)
                        .putExtra("otherType", "DEVICE_STATUS"),
                    Constant.SEARCH_REQUESTCODE
                )
            }
        }

        statePop =
            XPopup.Builder(mContext).atView(viewSelectLine).popupPosition(PopupPosition.Bottom)
                .asCustom(DeviceStatePop(mContext)) as DeviceStatePop
        // The lambda parameters shadow the fields, so the fields are set through this;
        // requestParam is the label text and is also cached as the device state.
        statePop.onSelectListener = { cloudStates, dsmStates, videoStates, requestParam ->
            this.cloudStates = cloudStates
            this.dsmStates = dsmStates
            this.videoStates = videoStates
            dbState.text = requestParam

            //本地保存用户所选的设备状态，保证下次进入时能够默认加载上一次查询过的数据
            CacheManage.getInstance().saveDeviceState(requestParam)
            CacheManage.getInstance().saveCloudState(cloudStates)
            CacheManage.getInstance().saveDsmState(dsmStates)
            CacheManage.getInstance().saveVideoState(videoStates)

            if (selectedCarIds.isNotEmpty()) {
                // With a selection, the list reloads at once behind a progress dialog; with no
                // selection, only the filters are stored.
                showProgressDialog()
                getCarState()
            }
        }
        statePop.setOnDismissListener {
            // Unchecks dbState on every dismiss, so its checked state follows the popup's
            // visibility.
            dbState.isChecked = false
        }
    }

    /**
     * 读取之前缓存的信息
     */
    private fun getLastParams() {
        //加载车辆信息
        val deviceStateCars = CacheManage.getInstance().deviceStateCars
        // The cache holds comma-joined ids; a value with no comma is one id, so "12,34" becomes
        // ["12","34"] and "12" becomes ["12"].
        deviceStateCars?.let {
            if (it.isNotEmpty()) {
                var cars = ArrayList<String>()
                //车辆id集合
                if (it.contains(",")) {
                    cars = CommonUtil.StirngToArraysList(it, ",")
                } else {
                    cars.add(it)
                }
                // Counts matched ids, so the outer scan can stop once every cached id has been
                // found.
                var count = 0 //避免无用循环
                val sb = StringBuilder()
                run loop@{
                    // The outer loop runs over all known organizations and the inner loop over the
                    // cached ids, so selections are added in the order of OrganizationManage, not
                    // the cache order.
                    OrganizationManage.getInstance().all.forEach {
                        cars.forEach { car ->
                            if (car == it.id) {
                                // A company or line is added as a copy marked isAll, with its own
                                // id as parentId and "全部" before its name; other entries are added
                                // as they are.
                                if (it.type.contains("COM") || it.type.equals("LINE", true)) {
                                    val mCompany = OrganizationEntity()
                                    mCompany.id = it.id
                                    mCompany.parentId = it.id
                                    mCompany.name = "全部" + it.name
                                    mCompany.type = it.type
                                    mCompany.corpId = it.corpId
                                    mCompany.isAll = true
                                    selectedCars.add(mCompany)
                                    sb.append(mCompany.name)
                                } else {
                                    selectedCars.add(it)
                                    sb.append(it.name)
                                }
                                selectedCarIds.add(it.id)
                                sb.append(",")
                                count++
                            }
                        }
                        // return@loop leaves the whole run block, which skips the organizations
                        // that remain.
                        if (count == cars.size) return@loop
                    }
                }
                if (count > 0) {
                    // The builder ends with a comma; cutting at lastIndex removes it, so "A,B,"
                    // becomes "A,B".
                    dbParam.text = sb.substring(0, sb.lastIndex)
                    // Same type rule as in onParamSelect.
                    var type = "CAR"
                    if (selectedCars.size == 1) {
                        when {
                            selectedCars.first().type.contains("COM") -> type = "ORGAN"
                            selectedCars.first().type.equals("LINE", true) -> type = "LINE"
                        }
                    }
                    paramType = type
                } else {
                    // No cached id matched a known organization, so selectedCarIds stays empty and
                    // loadData will not make a request.
                    dbParam.text = "请选择车辆"
                    showEmptyView()
                }
            } else {
                dbParam.text = "请选择车辆"
                showEmptyView()
            }
        } ?: run {
            // A null cache value is treated the same as an empty one.
            dbParam.text = "请选择车辆"
            showEmptyView()
        }

        //加载设备状态信息
        CacheManage.getInstance().deviceState?.let {
            if (it.isNotEmpty()) {
                dbState.text = it
            } else {
                dbState.text = "设备状态"
            }
        } ?: let {
            dbState.text = "设备状态"
        }
        // A null cached status becomes "", which getCarState then sends as an empty filter.
        this.cloudStates = CacheManage.getInstance().cloudState ?: ""
        this.dsmStates = CacheManage.getInstance().dsmState ?: ""
        this.videoStates = CacheManage.getInstance().videoState ?: ""
    }

    /**
     * 获取车辆数据状态
     */
    private fun getCarState() {
        // The map is cleared first so no keys are left from an earlier request; orgIds is the
        // comma-joined selectedCarIds.
        clearParamsMap()
        httpParamsMap["orgIds"] = CommonUtil.strListToStr(selectedCarIds, ",")
        httpParamsMap["canStatus"] = cloudStates
        httpParamsMap["dsmStatus"] = dsmStates
        httpParamsMap["videoStatus"] = videoStates
        httpParamsMap["type"] = paramType

        RequestMethod.getInstance()
            .getCarState(this, httpParamsMap, object : RxObserver<ListResponse<CarStateInfo>>() {
                override fun onSuccess(response: ListResponse<CarStateInfo>) {
                    // A response with null data skips handleData.
                    response.data?.let {
                        handleData(it)
                    }
                }

                override fun onFinished() {
                    // requestFinish is called from onFinished and not from onSuccess, so it does
                    // not depend on the response having data.
                    requestFinish()
                }
            })
    }

    /**
     * 组织树参数选择后刷新列表
     */
    private fun onParamSelect() {
        // The ids are cleared first so ids from the old selection are not kept.
        selectedCarIds.clear()
        if (selectedCars.isEmpty()) {
            showEmptyView()
            dbParam.text = "请选择车辆"
            // Saving "" makes getLastParams show the placeholder on the next start.
            CacheManage.getInstance().saveDeviceStateCars("")
            return
        }
        val sb = StringBuilder()
        selectedCars.forEach {
            selectedCarIds.add(it.id)
            sb.append(it.name)
            sb.append(",")
        }
        dbParam.text = sb.substring(0, sb.lastIndex)
        // Saves the new ids so the next start can restore this selection.
        CacheManage.getInstance().saveDeviceStateCars(CommonUtil.strListToStr(selectedCarIds, ","))

        var type = "CAR"
        if (selectedCars.size == 1) {
            type = when {
                selectedCars.first().type.contains("COM") -> "ORGAN"
                selectedCars.first().type.equals("LINE", true) -> "LINE"
                else -> "CAR"
            }
        }
        paramType = type
        // refreshData reloads the list for the new selection.
        refreshData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a search reply with SEARCH_RESULTCODE is used; it replaces the whole selection with
        // that one organization.
        if (requestCode == Constant.SEARCH_REQUESTCODE && resultCode == Constant.SEARCH_RESULTCODE) {
            if (data == null) return
            val organ = data.getSerializableExtra("organ") as OrganizationEntity
            selectedCars = mutableListOf(organ)
            onParamSelect()
        }
    }

    override fun setListener() {
        dbParam.setOnClickListener {
            // The current selection is passed in so the popup opens showing it.
            carPop.show(selectedCars)
        }
        dbState.setOnClickListener {
            // Tapping dbState toggles the status popup, opening it with the current filters.
            if (statePop.isShow) statePop.dismiss()
            else {
                statePop.show(this.cloudStates, this.dsmStates, this.videoStates)
                dbState.isChecked = true
            }
        }
    }
}
