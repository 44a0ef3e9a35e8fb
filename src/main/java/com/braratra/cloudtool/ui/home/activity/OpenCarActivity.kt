/*
 * Lets the user pick cars, load their state, check which ones to release, choose a duration, and
 * send a request that lifts remote control for the checked cars. Cars are picked either in the
 * organization popup (several at once) or in the search screen (one). onParamSelect then rebuilds
 * the id lists and fetches car state into carInfoList for the adapter. openCarIds holds the
 * checked rows and is changed by three things: row taps, the select-all box, and onParamSelect.
 * isManual lets code change cbAll without the box's listener resetting openCarIds. The chosen
 * duration is kept in hour until openCars sends it.
 */
package com.braratra.cloudtool.ui.home.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import com.braratra.cloudtool.R
import com.braratra.cloudtool.base.BaseRefreshActivity
import com.braratra.cloudtool.base.RequestMethod
import com.braratra.cloudtool.bean.CarStateInfo
import com.braratra.cloudtool.bean.OrganizationEntity
import com.braratra.cloudtool.constants.Constant
import com.braratra.cloudtool.ui.home.adapter.OpenCarAdapter
import com.braratra.cloudtool.ui.search.activity.OrganSearchActivity
import com.braratra.cloudtool.utils.network.json.BaseResponse
import com.braratra.cloudtool.utils.network.json.ListResponse
import com.braratra.cloudtool.utils.network.retrofit.RxObserver
import com.braratra.cloudtool.view.organtree.popup.OrganSelectPop
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.ScreenHelper
import com.braratra.common.utils.ToastTools
import com.braratra.common.view.dialog.CustomDialog
import com.braratra.common.view.dialog.DialogHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import kotlinx.android.synthetic.main.activity_open_car.*
import java.io.Serializable

/**
 *
 * description ：远程解除控车
 */
class OpenCarActivity : BaseRefreshActivity<CarStateInfo>() {

    /**
     * Built lazily on the first tap of dbParam by initPop, so the popup and its listeners are
     * created once and reused on every later opening.
     */
    private val carPop by lazy { initPop() }//选择车辆弹框

    /**
     * Replaced in full by the popup's multi-select or by a single search result, and onParamSelect
     * runs after each replacement to rebuild the id lists.
     */
    var selectedCars = listOf<OrganizationEntity>()//已选车辆

    /**
     * Ids of selectedCars, joined with commas as the orgIds query in getCarState; loadData skips
     * the request while this is empty.
     */
    private val selectedCarIds = ArrayList<String>()//已选车辆id列表

    /**
     * Ids currently checked in the list. Seeded with every chosen entity id, then edited by row
     * checks and the select-all box, and joined into carIds by openCars.
     */
    val openCarIds = ArrayList<String>()//解除控车的车辆id列表

    /**
     * Last list returned by getCarState; the select-all listener walks it to set each row's
     * isSelected.
     */
    private val carInfoList = ArrayList<CarStateInfo>()//车辆列表

    /**
     * Duration sent as hours. "0" is shown to the user as "本次" instead of a number of hours, and
     * an empty value blocks confirmation.
     */
    var hour = "1"//小时

    /**
     * Set just before cbAll is changed from code, so its listener skips rebuilding openCarIds; the
     * listener resets it to false after every change.
     */
    var isManual = false//是否手动选择车辆

    /**
     * Starts with no cars chosen, so the top bar and the open button stay hidden until
     * onParamSelect finds a selection.
     */
    override fun init() {
        initNav()
        loadMoreEnabled = false
        dbParam.text = "请选择车辆"
        initCheckBox()
        showEmptyView()
        llTop.visibility = View.GONE
        btOpen.visibility = View.GONE
    }

    override fun initAdapter() {
        mContentAdapter = OpenCarAdapter(mContext).apply {
            setListener(object : ListBaseAdapter.OnClickListener {
                override fun onClick(it: SuperViewHolder) {
                    //选择车辆
                    it.setOnClickListener(R.id.iv_check, object : SuperViewHolder.OnClickListener {
                        override fun onClick() {
                            // openCarIds is updated from the old isSelected value before it is
                            // flipped below, so a selected row is removed and an unselected row is
                            // added.
                            val info = dataList[it.adapterPosition] as CarStateInfo
                            if (info.isSelected) {
                                openCarIds.remove(info.carId)
                            } else {
                                openCarIds.add(info.carId)
                            }
                            //同步选择车辆更新全选checkbox
                            if (openCarIds.size == selectedCars.size) {
                                if (!cbAll.isChecked) {
                                    isManual = true
                                    cbAll.isChecked = true
                                }
                            } else {
                                if (cbAll.isChecked) {
                                    isManual = true
                                    cbAll.isChecked = false
                                }
                            }
                            cbAll.isChecked = openCarIds.size == selectedCars.size
                            tvSelectNum.text = "(${openCarIds.size})"
                            info.isSelected = !info.isSelected
                            mContentAdapter.notifyItemChanged(it.adapterPosition)
                        }
                    })
                    //进入仪表盘
                    it.setOnClickListener(
                        R.id.bt_dash_board,
                        object : SuperViewHolder.OnClickListener {
                            override fun onClick() {
                                val info = dataList[it.adapterPosition] as CarStateInfo
                                val intent = Intent(mContext, KtDashBoardActivity::class.java)
                                intent.putExtra("ID", info.carId)
                                startActivity(intent)
                            }
                        })
                    //远程查车
                    it.setOnClickListener(
                        R.id.bt_device_state,
                        object : SuperViewHolder.OnClickListener {
                            override fun onClick() {
                                val info = dataList[it.adapterPosition] as CarStateInfo
                                val intent = Intent(mContext, DeviceDetailActivity::class.java)
                                // Sends the whole row object, cast to Serializable, under "DATA".
                                intent.putExtra("DATA", info as Serializable)
                                startActivity(intent)
                            }
                        })
                }
            })
        }
    }

    override fun setListener() {
        dbParam.setOnClickListener {
            carPop.show(selectedCars)
        }
        // Refuses to open the duration dialog when nothing is checked. hour is reset to "1" so
        // each dialog starts from the one-hour value, not the last choice.
        btOpen.setOnClickListener {
            if (openCarIds.isEmpty()) {
                ToastTools.showCustom(mContext, "请选择车辆")
                return@setOnClickListener
            }
            hour = "1"
            showTimeDialog()
        }
    }

    //选择解除控车时长
    @SuppressLint("SetTextI18n")
    private fun showTimeDialog() {
        // Dialog width is the screen width in pixels less 50dp converted to pixels.
        val wd = ScreenHelper.getScreenWidthPix(mContext) - ScreenHelper.dip2Px(mContext, 50f)
        val dialog = CustomDialog(mContext, R.layout.view_open_car_time, wd, ViewGroup.LayoutParams.WRAP_CONTENT)
        val rgTime = dialog.findViewById<RadioGroup>(R.id.rgTime)
        val etHour = dialog.findViewById<EditText>(R.id.etHour)
        val btConfirm = dialog.findViewById<Button>(R.id.btConfirm)
        // True while the custom hour field holds text; setHour uses it to force the radio update
        // even when hour already matches the tapped preset.
        var isEdit = false
        for (i in 0 until rgTime.childCount) {
            rgTime.getChildAt(i).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    when (v.id) {
                        // Each preset maps to an hour string, with rbThisTime mapped to "0".
                        R.id.rbOneHour -> setHour(rgTime, etHour, R.id.rbOneHour, "1", isEdit)
                        R.id.rbTwoHour -> setHour(rgTime, etHour, R.id.rbTwoHour, "2", isEdit)
                        R.id.rbTwelveHour -> setHour(rgTime, etHour, R.id.rbTwelveHour, "12", isEdit)
                        R.id.rbThisTime -> setHour(rgTime, etHour, R.id.rbThisTime, "0", isEdit)
                    }
                }
            })
        }
        etHour.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing overwrites hour directly, so a typed "5" is sent as hours "5"; emptying
                // the field leaves hour empty, which confirmation rejects.
                hour = s.toString()
                if (s!!.isNotEmpty()) {
                    rgTime.clearCheck()
                    isEdit = true
                } else {
                    isEdit = false
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        btConfirm.setOnClickListener {
            if (hour.isEmpty()) {
                ToastTools.showCustom(mContext, "请选择解除控车时长")
                return@setOnClickListener
            }
            // Example: hour "12" is shown as "12小时" and hour "0" as "本次".
            val time = if (hour == "0") "本次" else "${hour}小时"
            // openCars runs only from the listener handed to this confirmation dialog; the
            // duration dialog is dismissed right after the confirmation is shown.
            DialogHelper.showDialogNoIcon(mContext, "是否解除控车", "解除控车时长为$time", object : View.OnClickListener {
                override fun onClick(v: View?) {
                    openCars()
                }
            })
            dialog.dismiss()
        }
        dialog.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun setHour(
        rg: RadioGroup,
        et: EditText,
        viewId: Int,
        hour: String,
        isEdit: Boolean
    ) {
        // Does nothing when the same preset is tapped again with no text typed. After typing, even
        // the same preset must recheck and clear the text field.
        if (isEdit || hour != this.hour) {
            rg.check(viewId)
            // Clearing the text fires onTextChanged, which sets hour to "" and isEdit to false, so
            // this.hour is assigned afterwards to restore the preset value.
            et.setText("")
            this.hour = hour
        }
    }

    /**
     * With no chosen cars there is nothing to query, so the refresh is simply ended.
     */
    override fun loadData() {
        if (selectedCarIds.isNotEmpty()) {
            getCarState()
        } else {
            requestFinish()
        }
    }

    //获取车辆状态
    private fun getCarState() {
        clearParamsMap()
        // Ids are comma-joined, e.g. ["a","b"] becomes "a,b".
        httpParamsMap["orgIds"] = CommonUtil.strListToStr(selectedCarIds,",")
        httpParamsMap["type"] = "CAR"
        RequestMethod.getInstance().getCarState(this, httpParamsMap,
            object : RxObserver<ListResponse<CarStateInfo>>() {
                override fun onSuccess(response: ListResponse<CarStateInfo>) {
                    val list = response.data
                    // A null data list leaves carInfoList and the shown rows unchanged.
                    if (list != null) {
                        carInfoList.clear()
                        carInfoList.addAll(list)
                        // Rows not in openCarIds are forced to unselected; rows whose carId is in
                        // it keep whatever isSelected value the response carried.
                        for (info in carInfoList) {
                            if (!openCarIds.contains(info.carId)) {
                                info.isSelected = false
                            }
                        }
                        handleData(carInfoList)
                    }
                }

                override fun onFinished() {
                    // requestFinish runs from onFinished rather than onSuccess, so a response with
                    // null data still ends the refresh.
                    requestFinish()
                }

            })
    }

    //解除控车
    fun openCars() {
        showProgressDialog()
        clearParamsMap()
        // carIds comes from openCarIds, not selectedCarIds, so only checked rows are sent,
        // together with the current hour.
        httpParamsMap["carIds"] = CommonUtil.strListToStr(openCarIds,",")
        httpParamsMap["hours"] = hour
        RequestMethod.getInstance().openCars(this, httpParamsMap, object : RxObserver<BaseResponse>() {
            override fun onSuccess(response: BaseResponse) {
                ToastTools.showCustom(mContext, "解除控车成功")
            }

            override fun onFinished() {
                // Closes the progress dialog opened at the start of openCars.
                dismissProgressDialog()
            }
        })
    }

    //切换车辆
    private fun onParamSelect() {
        // Both lists are rebuilt from selectedCars, so earlier row checks are discarded and every
        // chosen car starts checked.
        selectedCarIds.clear()
        openCarIds.clear()
        if (selectedCars.isEmpty()) {
            llTop.visibility = View.GONE
            btOpen.visibility = View.GONE
            showEmptyView()
            dbParam.text = "请选择车辆"
            return
        }
        llTop.visibility = View.VISIBLE
        btOpen.visibility = View.VISIBLE
        val sb = java.lang.StringBuilder()
        selectedCars.forEach {
            selectedCarIds.add(it.id)
            openCarIds.add(it.id)
            sb.append(it.name).append(",")
        }
        // Drops the trailing comma: names "A" and "B" build "A,B,", whose lastIndex is 3, giving
        // "A,B".
        dbParam.text = sb.substring(0, sb.lastIndex)
        tvSelectNum.text = "(${openCarIds.size})"
        // isManual stops the listener from rebuilding openCarIds from carInfoList, which still
        // holds the previous selection's rows.
        if (!cbAll.isChecked) {
            isManual = true
            cbAll.isChecked = true
        }
        showProgressDialog()
        // Calls getCarState directly instead of loadData, since selectedCarIds was just filled.
        getCarState()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The search returns one organization, which replaces the whole selection.
        if (requestCode == Constant.SEARCH_REQUESTCODE && resultCode == Constant.SEARCH_RESULTCODE) {
            if (data != null) {
                selectedCars = listOf(data.getSerializableExtra("organ") as OrganizationEntity)
                onParamSelect()
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_open_car

    private fun initNav() {
        navigation.setTitle(getString(R.string.remote_open_car))
        navigation.setLeftImage(R.drawable.icon_back)
        navigation.setListener(this)
    }

    private fun initPop(): OrganSelectPop {
        // The popup opens below viewSelectLine and is given dbParam.
        return (XPopup.Builder(this)
            .atView(viewSelectLine)
            .popupPosition(PopupPosition.Bottom)
            .asCustom(
                OrganSelectPop(this, dbParam)
            ) as OrganSelectPop).apply {
                setMultiSelectListener(object : OrganSelectPop.OnMultiSelectListener {
                    override fun onMultiSelect(list: List<OrganizationEntity>) {
                        selectedCars = list
                        onParamSelect()
                    }
                })
                setSearchClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Opens the search screen with type "CAR" and otherType "CONTROLCAR"; the
                        // pick returns through onActivityResult under SEARCH_REQUESTCODE.
                        this@OpenCarActivity.startActivityForResult(
                            Intent(this@OpenCarActivity, OrganSearchActivity::class.java)
                                .putExtra("type", "CAR").putExtra("otherType", "CONTROLCAR"),
                            Constant.SEARCH_REQUESTCODE
                        )
                    }
                })
            }
    }

    private fun initCheckBox() {
        // On a user tap, checking fills openCarIds with every row's carId and unchecking leaves it
        // empty; the list is then redrawn from carInfoList.
        cbAll.setOnCheckedChangeListener { _, isChecked ->
            if (!isManual) {
                openCarIds.clear()
                for (item in carInfoList) {
                    if (isChecked) {
                        item.isSelected = true
                        openCarIds.add(item.carId)
                    } else {
                        item.isSelected = false
                    }
                }
                tvSelectNum.text = "(${openCarIds.size})"
                mContentAdapter.setDataList(carInfoList)
            }
            isManual = false
        }
    }
}
