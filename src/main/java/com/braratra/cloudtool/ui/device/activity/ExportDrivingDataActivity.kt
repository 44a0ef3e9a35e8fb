/*
 * Lists remote files of one kind (driving data, run logs or CAN data) and asks the peer behind
 * caprClient to upload the ones the user selects. Each request is an ExportRequest sent as JSON,
 * and each reply comes back to onMsg as an ExportResult, handled by its type field: "get" fills
 * the list, "upload" and "upload_finish" drive the upload dialog, and "capture" confirms a CAN
 * capture. For driving data and logs, the picker in showStartTime edits startTime and endTime, and
 * sendRequest reads them. CAN mode sends duration instead, which the popup sets. In CAN mode,
 * loadData uses FirstIn and HasSend so that a capture is issued before the list is queried.
 */
package com.braratra.cloudtool.ui.device.activity

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.Gson
import com.braratra.cloudtool.R
import com.braratra.cloudtool.base.AppInfo
import com.braratra.cloudtool.bean.MonitorTimeEntity
import com.braratra.cloudtool.swiftp.FsService
import com.braratra.cloudtool.swiftp.utils.FileUtil
import com.braratra.cloudtool.ui.device.adapter.ExportDrivingDataAdapter
import com.braratra.cloudtool.ui.device.bean.ExportRequest
import com.braratra.cloudtool.ui.device.bean.ExportResult
import com.braratra.cloudtool.ui.device.dialog.UploadFileDialog
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.cloudtool.utils.TimeUtil
import com.braratra.cloudtool.view.navigation.Navigation
import com.braratra.cloudtool.view.organtree.popup.BasePartShadowPop
import com.braratra.cloudtool.view.organtree.popup.TimeSelectPop
import com.braratra.cloudtool.view.organtree.utils.CloudTime
import com.braratra.common.utils.ToastTools
import com.braratra.common.view.button.DropdownButton
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition

import java.util.Calendar
import java.util.Date

/**
 * Relies on the base class for srl, mContentAdapter, caprClient, handleData and the progress
 * dialog. Every request shows the progress dialog, and onMsg dismisses it after each incoming
 * message.
 */
class ExportDrivingDataActivity : BaseDeviceRefreshActivity<String>(){
    /**
     * 0 行车数据  1 运行日志  2 CAN数据
     */
    var type: Int = 0
    /**
     * Held as full date-time text parsed with dateFormatYMDHMS. init and the picker callback
     * always write a seconds field, so parsing in showStartTime and sendRequest has one to read.
     */
    var startTime: String = ""
    var endTime: String = ""
    /**
     * Upload dialog created in exportFile and updated by the "upload" replies in onMsg. It stays
     * null until the first export, so the safe calls in onMsg do nothing before then.
     */
    var dialog: UploadFileDialog? = null
    private var pvTime: TimePickerView? = null
    /**
     * Sent with CAN capture and list requests. The popup listener replaces it with the chosen
     * entry's val.
     */
    var duration: Int = 1
    /**
     * True until the first CAN loadData, which then shows an empty list without contacting the
     * peer.
     */
    var FirstIn:Boolean=true
    /**
     * 是否已下发过采集请求
     */
    var HasSend:Boolean=false

    /**
     * Reads the mode from the intent, defaulting to driving data, and seeds the range from today
     * at midnight to the current time.
     */
    override fun init() {
        type = intent.getIntExtra(ExportActivity.TYPE, ExportActivity.TYPE_DRIVING_DATA)
        loadMoreEnabled = false

        initNav()
        startTime = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMD)+" 00:00:00"
        // Adds a seconds field to getCurrentDay's text so it parses with dateFormatYMDHMS later.
        endTime = TimeUtil.getCurrentDay()+":59"
        findViewById<TextView>(R.id.tvStartTime).text=TimeUtil.getStringByFormat(startTime,TimeUtil.dateFormatYMDHM)
        // Log mode works in whole days, so both labels show dates only. Other modes show the start
        // to the minute and the end as hour and minute only, matching the picker columns in
        // showStartTime.
        if(ExportActivity.TYPE_LOG==type){
            findViewById<TextView>(R.id.tvStartTime).text=TimeUtil.getStringByFormat(startTime,TimeUtil.dateFormatYMD)
            findViewById<TextView>(R.id.tvEndTime).text=TimeUtil.getStringByFormat(Date(),TimeUtil.dateFormatYMD)
        }else{
            findViewById<TextView>(R.id.tvEndTime).text=TimeUtil.getStringByFormat(Date(),TimeUtil.dateFormatHM)
        }

        initPop()
        // The button label starts at the first lastTimes entry, but duration keeps its initial
        // value until the user picks from the popup.
        lastTime = CloudTime.getInstance().lastTimes[0]
        findViewById<DropdownButton>(R.id.db_last_time).setText(lastTime!!.name)
        findViewById<DropdownButton>(R.id.db_last_time).setBackgroundResource(R.drawable.bg_time_select)
        srl.setEnableLoadMore(false)
        // Export requests carry paths from FileUtil.getFtpPath, so FsService is started here if it
        // is not already running.
        if(!FsService.isRunning()){
            FsService.start()
        }
        // Called last, so the mode, times and popup are set before the base class continues.
        super.init()
    }

    override fun requestFinish() {
        super.requestFinish()
    }

    /**
     * The other methods reach this adapter through casts to use selectData, SelectAll and
     * UnSelectAll.
     */
    override fun initAdapter() {
        mContentAdapter = ExportDrivingDataAdapter(this)
    }

    private fun initNav() {
        findViewById<Navigation>(R.id.navigation).setLeftImage(R.drawable.icon_back)
        findViewById<Navigation>(R.id.navigation).setListener(this)
        when (type) {
            ExportActivity.TYPE_DRIVING_DATA -> {
                findViewById<Navigation>(R.id.navigation).setTitle(getString(R.string.export_drivring_data))
            }
            ExportActivity.TYPE_LOG -> {
                findViewById<Navigation>(R.id.navigation).setTitle(getString(R.string.export_log))
            }
            ExportActivity.TYPE_CAN -> {
                findViewById<Navigation>(R.id.navigation).setTitle(getString(R.string.export_can))

                // CAN data is chosen by duration rather than a date range, so the date-range row
                // is swapped for the second row.
                findViewById<LinearLayout>(R.id.llTimeSelect).visibility=View.GONE
                findViewById<LinearLayout>(R.id.llTimeSelect2).visibility=View.VISIBLE

            }
        }
    }

    override fun setListener() {
        super.setListener()

        findViewById<TextView>(R.id.tvStartTime).setOnClickListener {
            showStartTime(true)
        }

        findViewById<TextView>(R.id.tvEndTime).setOnClickListener {
            showStartTime(false)
        }

        // Checking or unchecking selects or clears every row. sendRequest and loadData uncheck the
        // box in code, which also clears the selection through this listener when the box was
        // checked.
        findViewById<CheckBox>(R.id.cbSelect).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                (mContentAdapter as ExportDrivingDataAdapter).SelectAll()
            } else {
                (mContentAdapter as ExportDrivingDataAdapter).UnSelectAll()
            }
        }

        findViewById<Button>(R.id.btnRecord).setOnClickListener {
            val intent = Intent(mContext, ExportRecordActivity::class.java)
            intent.putExtra(ExportActivity.TYPE, type)
            startActivity(intent)
        }

        findViewById<DropdownButton>(R.id.db_last_time).setOnClickListener {//选择最近时间
            lastTimePop?.show(lastTime)
        }

        findViewById<Button>(R.id.btnExport).setOnClickListener {
            exportFile()
        }
        findViewById<Button>(R.id.btnQuery).setOnClickListener {
            sendRequest()
        }

        // Records that a capture was issued, so a later CAN refresh queries the list instead of
        // capturing again.
        findViewById<Button>(R.id.btnQuery2).setOnClickListener {
            HasSend=true
            sendRequest2()
        }

        findViewById<Button>(R.id.btnQuery3).setOnClickListener {
            sendRequest()
        }
    }

    /**
     * Asks the peer to capture CAN data for the current duration. The "capture" reply in onMsg
     * only shows a toast, so the files are fetched by a later "get".
     */
    private fun sendRequest2() {
        var msg= ExportRequest()
        msg.entry="export"
        msg.type="capture"
        msg.param="can_data"
        msg.duration=duration
        showProgressDialog()
        caprClient?.sendMsg(Gson().toJson(msg))

        // Empties the list straight away, and handleData with the empty list refreshes the view
        // until a later "get" reply arrives.
        mContentAdapter.dataList.clear()
        mContentAdapter.notifyDataSetChanged()
        handleData(mContentAdapter.dataList)
    }

    /**
     * Sends one upload request covering every selected file. Progress and completion arrive
     * asynchronously in onMsg.
     */
    private fun exportFile() {
        // With no file selected, nothing is sent and no dialog is created.
        if ((mContentAdapter as ExportDrivingDataAdapter).selectData.size == 0) {
            ToastTools.showCustom(this,"请至少选择1个文件导出")
            return
        }
        val msg = ExportRequest()
        msg.entry = "export"
        msg.type = "upload"
        when (type) {
            ExportActivity.TYPE_DRIVING_DATA -> {
                msg.param = "ty"
                msg.path = FileUtil.getFtpPath(AppInfo.BASE_DRIVING_PATH)
            }
            ExportActivity.TYPE_LOG -> {
                msg.param = "log"
                msg.path =FileUtil.getFtpPath(AppInfo.BASE_LOG_PATH)
            }
            ExportActivity.TYPE_CAN -> {
                msg.param = "can_data"
                msg.path = FileUtil.getFtpPath(AppInfo.BASE_CAN_PATH)
            }
        }

        msg.list = (mContentAdapter as ExportDrivingDataAdapter).selectData

        // The credentials come from string resources, not from user input.
        msg.user = getString(R.string.username_default)
        msg.pwd = getString(R.string.password_default)

        val content = Gson().toJson(msg)

        caprClient?.sendMsg(content)

        if (ClientManage.Debug) {
            ClientManage.ExportProcess()
        }

        // The dialog starts with the first selected file's name and 0 progress. onMsg later
        // overwrites the content and progress for each reported file. The completion callback is
        // empty.
        dialog = UploadFileDialog(
            this, "正在导出",
            com.braratra.cloudtool.utils.FileUtil.getFileNameByUrl((mContentAdapter as ExportDrivingDataAdapter).selectData[0]),
            0
        ) {

        }
    }

    /**
     * Builds a new picker on every tap, preset to the current start or end value.
     */
    private fun showStartTime(isStart: Boolean) {
        val selectedDate = Calendar.getInstance()
        if (isStart) {
            selectedDate.time = TimeUtil.getDateByFormat(startTime, TimeUtil.dateFormatYMDHMS)
        } else {
            selectedDate.time = TimeUtil.getDateByFormat(endTime, TimeUtil.dateFormatYMDHMS)
        }
        val startDate = Calendar.getInstance()
        // The selectable range ends today at 23:59:59. It starts at the current moment moved back
        // 29 days for driving data or 13 days for logs. For CAN no offset is applied.
        when (type) {
            ExportActivity.TYPE_DRIVING_DATA -> {
                startDate[Calendar.DATE] = startDate[Calendar.DATE] - 29
            }

            ExportActivity.TYPE_LOG -> {
                startDate[Calendar.DATE] = startDate[Calendar.DATE] - 13
            }
        }
        val endDate = Calendar.getInstance()
        endDate.time = TimeUtil.getDateByFormat(
            TimeUtil.getCurrentDate(TimeUtil.dateFormatYMD) + " 23:59:59",
            TimeUtil.dateFormatYMDHMS
        )
        var title = "请选择开始时间"
        if (!isStart) {
            title = "请选择结束时间"
        }
        // 是否显示年月日、时分列
        var tHour = type != ExportActivity.TYPE_LOG
        val tDate: Boolean
        if (!isStart && type == ExportActivity.TYPE_LOG) {
            tDate = true
            tHour = false
        } else {
            tDate = isStart
        }
        // The flags are year, month, day, hour, minute and second. The start picker shows date and
        // time for driving and CAN, and the date only for logs. The end picker shows hour and
        // minute only for driving and CAN, and the date only for logs. Seconds are never shown.
        val tType = booleanArrayOf(tDate, tDate, tDate, tHour, tHour, false)
        // This callback runs when returnData is called from the confirm button below.
        pvTime = TimePickerBuilder(this) { date, v ->
            val fullTime = TimeUtil.getStringByFormat(date, TimeUtil.dateFormatYMDHMS)
            val hMTime = TimeUtil.getStringByFormat(date, TimeUtil.dateFormatHM)
            val hTime = TimeUtil.getStringByFormat(date, TimeUtil.dateFormatYMD)
            val bTime = TimeUtil.getStringByFormat(date, TimeUtil.dateFormat)
            // A log start becomes midnight of the picked day. Other starts take the dateFormat
            // text with ":00" seconds.
            if (isStart) {
                if (type == ExportActivity.TYPE_LOG) {
                    startTime = "$hTime 00:00:00"
                    findViewById<TextView>(R.id.tvStartTime).text = hTime
                } else {
                    findViewById<TextView>(R.id.tvStartTime).text = bTime
                    startTime = "$bTime:00"//秒数，自定义为 0
                }
            } else {
                // A ":59" suffix takes in the whole picked minute. For driving data, sendRequest
                // uses only the time part of this value and takes the date from startTime.
                endTime = "$bTime:59"
                if (!isStart && type == ExportActivity.TYPE_LOG) {
                    // Type 1 works in whole days, so the end is the last second of that day.
                    endTime = "$hTime 23:59:59"
                    findViewById<TextView>(R.id.tvEndTime).text = hTime
                } else {
                    findViewById<TextView>(R.id.tvEndTime).text = hMTime
                }
            }
        }
            .setType(tType)
            .setCancelText("取消")//取消按钮文字
            .setSubmitText("确定")//确认按钮文字
            .setTitleSize(20)//标题文字大小
            .setTitleText(title)//标题文字
            .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(false)//是否循环滚动
            .setTitleColor(Color.BLACK)//标题文字颜色
            .setDate(selectedDate)// 如果不设置的话，默认是系统时间
            .setRangDate(startDate, endDate)//起始终止年月日设定
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .isDialog(true)//是否显示为对话框样式
            .setLayoutRes(R.layout.pickerview_custom_time) { v -> //自定义布局
                var tvTitle = v.findViewById<TextView>(R.id.tv_title)
                if (isStart) {
                    tvTitle.text = title
                } else {
                    tvTitle.text = title
                }


                val btnCancel = v.findViewById<TextView>(R.id.btn_cancel)
                btnCancel.setOnClickListener { v: View? ->
                    pvTime?.dismiss()
                }
                val btnConfirm = v.findViewById<TextView>(R.id.btn_confirm)
                btnConfirm.setOnClickListener { v: View? ->
                        pvTime?.returnData()
                    pvTime?.dismiss()
                }
            }.build()

        // Pins the picker content full width at the bottom of the dialog window and gives it the
        // slide animation.
        pvTime?.dialog?.let { dialog ->
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime?.dialogContainerLayout?.layoutParams = params

            val dialogWindow = dialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
            }
        }
        pvTime?.show()
    }

    private fun initPop() {
        // The popup is anchored under view_select_line and offers the same lastTimes list used for
        // the initial label.
        lastTimePop = XPopup.Builder(mContext)
            .atView(findViewById(R.id.view_select_line))
            .popupPosition(PopupPosition.Bottom)
            .asCustom(
                TimeSelectPop(
                    this,
                    findViewById(R.id.db_last_time),
                    CloudTime.getInstance().lastTimes
                )
            ) as TimeSelectPop
        lastTimePop!!.setOnSelectListener(object : BasePartShadowPop.OnSelectListener {
            override fun onPopSelect(obj: Any?) {
                if (obj is MonitorTimeEntity) {
                    lastTime = obj
                    findViewById<DropdownButton>(R.id.db_last_time).setText(lastTime!!.name)
                    // duration follows the chosen entry's val, which sendRequest and sendRequest2
                    // both send in CAN mode.
                    duration = obj.`val`.toInt()
                }
            }
        })
    }

    private var lastTime: MonitorTimeEntity? = null
    private var lastTimePop: TimeSelectPop? = null

    /**
     * The CAN sequence across refreshes goes like this. On first open the list is shown empty. A
     * refresh before any capture sends a capture and sets HasSend. Every refresh after that sends
     * "get". Other modes always query directly.
     */
    override fun loadData() {
        findViewById<CheckBox>(R.id.cbSelect).isChecked = false
        if(type == ExportActivity.TYPE_CAN){
            // In CAN mode the refresh spinner stops at once, and the progress dialog from the
            // request shows the wait instead.
            srl.finishRefresh()
            if(FirstIn){
                handleData(arrayListOf())
                dismissProgressDialog()
                FirstIn=false
            }else if(HasSend){
                sendRequest()
            }else{
                HasSend=true
                sendRequest2()
            }

        }else{
            sendRequest()
        }
    }

    /**
     * Clears any selection first, because the rows are about to be replaced by the reply.
     */
    private fun sendRequest() {
        findViewById<CheckBox>(R.id.cbSelect).isChecked = false
        (mContentAdapter as ExportDrivingDataAdapter).UnSelectAll()
        val request = ExportRequest()
        request.entry = "export"
        request.type = "get"
        when (type) {
            ExportActivity.TYPE_DRIVING_DATA -> {
                request.param = "ty"
                // Driving data is queried within one day. The stop value joins the first 11
                // characters of startTime with endTime from character 11 on. For example, start "D
                // 08:00:00" and end "E 17:30:59" query D 08:00:00 to D 17:30:59.
                var date = startTime.substring(0, 11) + endTime.substring(11, endTime.length)
                request.time_start = TimeUtil.dateTime2Stamp(startTime, TimeUtil.dateFormatYMDHMS)
                request.time_stop = TimeUtil.dateTime2Stamp(date, TimeUtil.dateFormatYMDHMS)
                // A stop at or before the start is rejected with a toast before any dialog or
                // message is sent.
                if (request.time_stop - request.time_start <= 0) {
                    ToastTools.showCustom(this,"结束时间不能小于开始时间")
                    return
                }
            }
            ExportActivity.TYPE_LOG -> {
                request.param = "log"
                request.time_start = TimeUtil.dateTime2Stamp(startTime, TimeUtil.dateFormatYMDHMS)
                // Logs use the full start and end, which the picker keeps at whole-day bounds.
                request.time_stop = TimeUtil.dateTime2Stamp(endTime, TimeUtil.dateFormatYMDHMS)
                if (request.time_stop - request.time_start <= 0) {
                    ToastTools.showCustom(this,"结束时间不能小于开始时间")
                    return
                }
            }
            ExportActivity.TYPE_CAN -> {
                request.param = "can_data"
                // CAN queries carry no times, only duration.
                request.duration = duration
            }
        }

        // Shown only after validation passes. onMsg dismisses it on any reply.
        showProgressDialog()
        val pack = Gson().toJson(request)

        caprClient?.sendMsg(pack)

        if (ClientManage.Debug) {
            ClientManage.getExport()
        }
    }

    override fun onMsg(msg: String?) {
        super.onMsg(msg)

        try {
            val result = Gson().fromJson(msg, ExportResult::class.java)
            // A null parse result skips every branch, but the progress dialog is still dismissed
            // below.
            result?.also {
                if ("get".equals(it.type)) {
                    if(it.IsSucesss()){
                        requestFinish()
                        // A successful "get" without a list leaves the current rows as they are.
                        it.list?.let { list ->
                            handleData(list)
                        }
                    }else{
                        requestFinish()
                        ToastTools.showCustom(this, it.msg)
                    }
                } else if ("upload".equals(it.type)) {
                    when (it.stat) {
                        1 -> {
                            // Progress is the middle of the matching file's slot. With 4 files and
                            // a match at index 1, (1 + 0.5) / 4 × 100 gives 37. If several
                            // selected paths contain the name, the last match wins. With no match
                            // the value stays 0.
                            var process = 0
                            for (item in (mContentAdapter as ExportDrivingDataAdapter).selectData) {
                                if (item.contains(it.file)) {
                                    process =
                                        ((((mContentAdapter as ExportDrivingDataAdapter).selectData.indexOf(
                                            item
                                        ) * 1.0 + 0.5) / (mContentAdapter as ExportDrivingDataAdapter).selectData.size) * 100).toInt()
                                }
                            }
                            dialog?.setProcess(process)
                            dialog?.setContent(it.file)
                            // Only stat 1 shows a success toast for each file. Stat 2 updates the
                            // progress without one.
                            ToastTools.showCustom(this, "导出成功")
                        }
                        2 -> {
                            var process = 0
                            for (item in (mContentAdapter as ExportDrivingDataAdapter).selectData) {
                                if (item.contains(it.file)) {
                                    process =
                                        ((((mContentAdapter as ExportDrivingDataAdapter).selectData.indexOf(
                                            item
                                        ) * 1.0 + 0.5) / (mContentAdapter as ExportDrivingDataAdapter).selectData.size) * 100).toInt()
                                }
                            }
                            dialog?.setProcess(process)
                            dialog?.setContent(it.file)
                        }
                        -1 -> {
                            // A failed upload closes the dialog, so later per-file replies have
                            // nothing visible to update.
                            dialog?.dismiss()
                            ToastTools.showCustom(this, "导出失败")
                        }
                    }
                } else if ("upload_finish".equals(it.type)) {
                    // Forces 100 and closes the dialog, whatever the last per-file value was.
                    dialog?.setProcess(100)
                    dialog?.setTitle("导出成功")
                    dialog?.dismiss()
                    ToastTools.showCustom(this, "导出成功")
                } else if ("capture".equals(it.type)) {
                    // A capture reply only reports the outcome. The list stays empty until a later
                    // refresh sends "get".
                    if (it.IsSucesss()) {
                        requestFinish()
                        ToastTools.showCustom(this, "下发成功！")
                    } else {
                        requestFinish()
                        ToastTools.showCustom(this, it.msg)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs after every message, including ones that fail to parse.
        dismissProgressDialog()
    }

    override fun getLayoutId(): Int = R.layout.activity_export_driving_data

}
