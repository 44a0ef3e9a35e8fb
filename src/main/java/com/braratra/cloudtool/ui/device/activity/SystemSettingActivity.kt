/*
 * Shows a connected device's system information and lets the user write the phone's current time
 * to it. Pull-to-refresh and initData both call sendRequest, which sends a "system_info" data
 * request through caprClient; onMsg copies the returned items into data and calls updateView to
 * fill the labels by their idx text. Tapping tvSetTime sends a "set_time" command, and a
 * successful reply of that type shows a toast and calls sendRequest again so the new system time
 * is displayed.
 */
package com.braratra.cloudtool.ui.device.activity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.bean.BaseDataRequest
import com.braratra.cloudtool.ui.device.bean.BaseInfo
import com.braratra.cloudtool.ui.device.bean.DataRequest
import com.braratra.cloudtool.ui.device.bean.DataResponse
import com.braratra.cloudtool.ui.device.bean.Function
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.cloudtool.utils.TimeUtil
import com.braratra.common.utils.ToastTools
import kotlinx.android.synthetic.main.activity_system_setting.*

class SystemSettingActivity : BaseDeviceActivity() {
    // Holds the latest items from the device; each reply with data clears and refills it, so items
    // from two replies are never mixed.
    var data: MutableList<BaseInfo> = arrayListOf()
    override fun getLayoutId(): Int {
        return R.layout.activity_system_setting
    }

    override fun initView() {
        initNav()
        // Only pull-down refresh is used, and each pull sends the info request again.
        srl.setEnableLoadMore(false)
        srl.setOnRefreshListener {
            sendRequest()
        }
    }

    override fun initData() {
        super.initData()
        sendRequest()
    }

    private fun sendRequest() {
        // Nothing is sent without a connecting client, so the refresh indicator is stopped at once.
        if (caprClient?.isConnecting() != true) {
            srl.finishRefresh()
            return
        }
        showProgressDialog()
        // The request JSON has entry and type "data" and a list with one item whose name and param
        // are both "system_info".
        val request = DataRequest<BaseDataRequest>()
        request.entry = "data"
        request.type = "data"

        var list = arrayListOf<BaseDataRequest>()
        var base = BaseDataRequest()
        var devinfo = BaseDataRequest()
        devinfo.name = "system_info"
        devinfo.param = "system_info"
        list.add(devinfo)
        request.list = list
        caprClient?.sendMsg(Gson().toJson(request))
        showProgressDialog()
    }

    override fun onMsg(message: String) {
        super.onMsg(message)
        // The refresh indicator stops for every reply, including replies that fail to parse.
        srl.finishRefresh()
        try {
            val type1 = object : TypeToken<DataResponse<BaseInfo>>() {}.type
            val response: DataResponse<BaseInfo> = Gson().fromJson(message, type1)
            // A missing or empty list leaves data and the labels unchanged; only the first entry,
            // read as a Function, is used.
            if (response.list != null && response.list!!.size > 0) {
                if ((response.list!!.get(0) as Function).data != null) {
                    data.clear()
                    data.addAll((response.list!!.get(0) as Function).data!!)
                    updateView()
                }
            }

            // Toasts depend on response.type: a set_time reply gets its fixed success or failure
            // text, any other failed reply shows its msg, and other successful replies show
            // nothing.
            if (response.IsSucesss()) {
                if ("set_time" == response.type) {
                    ToastTools.showCustom(this, "校准成功")
                    sendRequest()
                }
            } else {
                if ("set_time" == response.type) {
                    ToastTools.showCustom(this, "校准失败")
                } else {
                    ToastTools.showCustom(this, response.msg)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // This sits outside the try, so the dialog is dismissed even when parsing throws.
        dismissProgressDialog()
    }

    override fun onTimeOut() {
        super.onTimeOut()
        srl.finishRefresh()
    }

    override fun onError(e: Exception) {
        super.onError(e)
        srl.finishRefresh()
    }


    // Items are matched by their idx label, and unknown labels and a null idx are skipped; most
    // values have carriage returns and line feeds removed so they show on one line.
    private fun updateView() {
        data.forEach { item ->
            //文件系统版本 、内核信息 存储空间  用户空间 系统时间  系统空间
            item.idx?.let {
                when (it) {
                    "内核信息" -> {
                        tvCoreVersion.text = item.v.replace("\r", "").replace("\n", "")
                    }
                    "文件系统版本" -> {
                        tvSystemVersion.text = item.v.replace("\r", "").replace("\n", "")
                    }
                    "系统空间" -> {
                        tvSystemSpace.text = item.v.replace("\r", "").replace("\n", "")
                    }
                    "存储空间" -> {
                        tvStarge.text = item.v.replace("\u0006", "")
                    }
                    "用户空间" -> {
                        tvUserSpace.text = item.v.replace("\r", "").replace("\n", "")
                    }
                    "系统时间" -> {
                        tvSystemTime.text = item.v.replace("\r", "").replace("\n", "")
                    }

                }
            }
        }
    }

    override fun setListener() {
        super.setListener();
        tvSetTime.setOnClickListener {
            //设备写入时间
            showProgressDialog()
            setTime()
        }
    }

    private fun setTime() {
        clearParamsMap()
        // The command map is cleared first so keys from earlier use do not end up in this JSON;
        // onMsg recognises the reply by its type "set_time".
        httpParamsMap.put("set_time", TimeUtil.getCurrentDay2())
        httpParamsMap.put("entry", "cmd")
        httpParamsMap.put("type", "set_time")
        caprClient?.sendMsg(Gson().toJson(httpParamsMap))
        if (ClientManage.Debug) {
            ClientManage.setTimeSucess()
        }
    }

    private fun initNav() {
        navigation.setLeftImage(R.drawable.icon_back)
        navigation.setListener(this)
        navigation.setTitle(getString(R.string.systemSetting))
    }
}
