/*
 * Shows and edits one device's "commu" configuration: initData sends a "get" request through
 * caprClient, onMsg parses the reply into data, and updateView binds each known key to a view
 * while keeping a reference to its CommonItem in a field. The SIM and platform popups, the step
 * buttons and saveConfigs change values by writing through those field references, which point at
 * the same objects stored in data. saveConfigs then sends the whole data list back with type
 * "set", so keys this screen never shows are returned unchanged. Editing only reaches the request
 * after updateView has run; before that the fields are null and data is empty.
 */
package com.braratra.cloudtool.ui.device.activity

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braratra.cloudtool.R
import com.braratra.cloudtool.bean.PlatformEnum
import com.braratra.cloudtool.ui.device.bean.CommonItem
import com.braratra.cloudtool.ui.device.bean.ConfigRequest
import com.braratra.cloudtool.ui.device.bean.ConfigResult
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.cloudtool.view.navigation.Navigation
import com.braratra.common.adapter.CommonAdapter
import com.braratra.common.adapter.CommonViewHolder
import com.braratra.common.base.NavigationListener
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.ScreenHelper
import com.braratra.common.utils.ToastTools
import com.braratra.common.view.CommonPopupWindow
import com.braratra.common.view.dialog.DialogHelper

/**
 * common指令操作
 */
class CommonSettingActivity : BaseDeviceActivity() {

    /**
     * Each of these fields points at an item inside data, set by updateView when its key arrives
     * or created there as an empty placeholder. Assigning value through the field therefore
     * changes the entry that saveConfigs sends.
     */
    var DriveRecordFilePath: CommonItem? = null
    var FilePortTcp: CommonItem? = null

    var FileIpTcp: CommonItem? = null
    var ServerPort: CommonItem? = null
    var ServerIpTcp: CommonItem? = null
    var SimSwich: CommonItem? = null
    var LinNum: CommonItem? = null
    var phoneCall: CommonItem? = null
    var ftpUser: CommonItem? = null
    var ftpPws: CommonItem? = null
    var tyTimes: CommonItem? = null


    /**
     * Both popups are built lazily on their first click, so their list views and adapters are not
     * created until the user opens them.
     */
    private val platformPop by lazy { initPlatformPop() }
    private val simPop by lazy { initSimPop() }

    /**
     * Key/value items from the last successful "get" reply plus any placeholders updateView
     * appended; sent unmodified as the payload of the "set" request.
     */
    var data: MutableList<CommonItem> = ArrayList()

    /**
     * Popup width is the screen width minus 30dp. The two rows are the SIM card and built-in card
     * labels that updateView produces for "1" and "2".
     */
    private fun initSimPop(): CommonPopupWindow {
        val width = ScreenHelper.getScreenWidthPix(mContext) - ScreenHelper.dip2Px(mContext, 30f)
        return object :
            CommonPopupWindow(mContext, R.layout.view_part_pop_list2, width, ViewGroup.LayoutParams.WRAP_CONTENT) {
            override fun initEvent() {

            }

            override fun initView() {
                val lv = contentView!!.findViewById<ListView>(R.id.lv)
                val list: MutableList<String> = ArrayList()
                list.add("SIM卡")
                list.add("内置卡")
                val adapter: CommonAdapter<String> = object :
                    CommonAdapter<String>(mContext, list, R.layout.item_popup_list) {
                    override fun bindData(holder: CommonViewHolder, t: String) {
                        holder.setText(R.id.tv, t)
                    }
                }
                lv.adapter = adapter
                lv.onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        val tvSimNo = findViewById<TextView>(R.id.tvSimNo)
                        tvSimNo.text = list.get(position)
                        if (null != SimSwich) {
                            // The stored value is the row position plus one, so the first row
                            // gives "1" and the second gives "2", the same codes updateView maps
                            // back to labels. If no SimSwitch item exists yet, only the label
                            // changes.
                            SimSwich!!.value = (position + 1).toString()
                        }
                        popupWindow!!.dismiss()
                    }
                }

            }
        }
    }

    /**
     * Same popup shape as the SIM list, but it offers twelve preset PlatformEnum entries in a
     * fixed order. Picking one hands the whole preset to updateDate.
     */
    private fun initPlatformPop(): CommonPopupWindow {
        val width = ScreenHelper.getScreenWidthPix(mContext) - ScreenHelper.dip2Px(mContext, 30f)
        return object :
            CommonPopupWindow(mContext, R.layout.view_part_pop_list2, width, ViewGroup.LayoutParams.WRAP_CONTENT) {
            override fun initEvent() {
            }

            override fun initView() {
                val lv = contentView!!.findViewById<ListView>(R.id.lv)
                val list: MutableList<PlatformEnum> = ArrayList()
                list.add(PlatformEnum.CaptainPlatform)
                list.add(PlatformEnum.TaiZhouPlatform)
                list.add(PlatformEnum.GuangZhouJiaotouPlatform)
                list.add(PlatformEnum.SiChuangErQiPlatform)
                list.add(PlatformEnum.SiChuangZhiDingPlatform)
                list.add(PlatformEnum.PuDongPlatform)
                list.add(PlatformEnum.ShenBaPlatform)
                list.add(PlatformEnum.FuZhouKangChiPlatform)
                list.add(PlatformEnum.FuZhouPlatform)
                list.add(PlatformEnum.YangChengTong)
                list.add(PlatformEnum.SuZhouYuanQu)
                list.add(PlatformEnum.SuZhouXinHui)
                val adapter: CommonAdapter<PlatformEnum> = object :
                    CommonAdapter<PlatformEnum>(mContext, list, R.layout.item_popup_list) {
                    override fun bindData(holder: CommonViewHolder, t: PlatformEnum) {
                        holder.setText(R.id.tv, t.platformName)
                    }
                }
                lv.adapter = adapter
                lv.onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        updateDate(list.get(position))
                        popupWindow!!.dismiss()
                    }
                }

            }
        }
    }

    /**
     * Copies one preset platform into both the labels and the tracked items. The address label
     * uses the same "address, newline, platform name" form that updateView builds for
     * ServerIpTcp1. The FTP password is shown in plain text like the other fields.
     */
    fun updateDate(taiZhouPlatform: PlatformEnum) {
        val tvPlatform = findViewById<TextView>(R.id.tvPlatform)
        tvPlatform.text = taiZhouPlatform.platformName

        val tvIpAdress = findViewById<TextView>(R.id.tvIpAdress)
        tvIpAdress.text = taiZhouPlatform.ipAdress + "\n" + taiZhouPlatform.platformName

        val tvIpPort = findViewById<TextView>(R.id.tvIpPort)
        tvIpPort.text = taiZhouPlatform.port

        val tvFileAdress = findViewById<TextView>(R.id.tvFileAdress)
        tvFileAdress.text = taiZhouPlatform.fileIpAdress

        val tvFilePort = findViewById<TextView>(R.id.tvFilePort)
        tvFilePort.text = taiZhouPlatform.filePort

        val tvFilePath = findViewById<TextView>(R.id.tvFilePath)
        tvFilePath.text = taiZhouPlatform.filePath

        val tvFtpUser = findViewById<TextView>(R.id.tvFtpUser)
        tvFtpUser.text = taiZhouPlatform.ftpUser

        val tvFtpPws = findViewById<TextView>(R.id.tvFtpPws)
        tvFtpPws.text = taiZhouPlatform.ftppws

        // Each null check covers a call made before any "get" reply has been bound; in that case
        // only the labels change and nothing reaches data.
        if (ServerIpTcp != null) {
            ServerIpTcp!!.value = taiZhouPlatform.ipAdress
        }
        if (ServerPort != null) {
            ServerPort!!.value = taiZhouPlatform.port
        }
        if (FileIpTcp != null) {
            FileIpTcp!!.value = taiZhouPlatform.fileIpAdress
        }
        if (FilePortTcp != null) {
            FilePortTcp!!.value = taiZhouPlatform.filePort
        }
        if (ftpUser != null) {
            ftpUser!!.value = taiZhouPlatform.ftpUser
        }
        if (ftpPws != null) {
            ftpPws!!.value = taiZhouPlatform.ftppws
        }
    }


    override fun initView() {
        initNav()
    }

    /**
     * 初始化导航条
     */
    private fun initNav() {

        findViewById<Navigation>(R.id.navigation).setLeftImage(R.drawable.icon_back)
        // The activity must implement NavigationListener; the cast passes it in as the navigation
        // bar's listener.
        findViewById<Navigation>(R.id.navigation).setListener(this as NavigationListener?)
        val navigation = findViewById<Navigation>(R.id.navigation)
        navigation.setTitle(getString(R.string.commonSetting))
    }

    /**
     * Wires the platform and SIM pickers, the save confirmation and the two step buttons for the
     * interval field.
     */
    override fun setListener() {
        super.setListener()
        val tvPlatform = findViewById<TextView>(R.id.tvPlatform)
        tvPlatform.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    platformPop.showBashOfAnchor(
                        findViewById<LinearLayout>(R.id.llPlatform),
                        CommonPopupWindow.LayoutGravity(256),
                        0,
                        0
                    )
                }
            })

        val btnSave = findViewById<Button>(R.id.btnSave)
        btnSave.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // saveConfigs runs only from the confirm button's listener; cancelling the
                    // dialog sends nothing.
                    DialogHelper.showDialog(
                        this@CommonSettingActivity,
                        "确定设置common配置吗？", "",
                        "修改", R.color.color_1491ff,
                        "取消", R.color.color_666666,
                        object : View.OnClickListener {
                            override fun onClick(view: View) {
                                saveConfigs()
                            }
                        })
                }
            })

        // The plus and minus buttons step the interval by one and keep it within 100 to 2000.
        val btnAdd = findViewById<ImageButton>(R.id.btnAdd)
        btnAdd.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    addNum()
                }
            })


        val btnMin = findViewById<ImageButton>(R.id.btnMin)

        btnMin.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    MinNum()
                }
            })

        val tvSimNo = findViewById<TextView>(R.id.tvSimNo)
        tvSimNo.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    simPop.showBashOfAnchor(
                        findViewById<LinearLayout>(R.id.llSim),
                        CommonPopupWindow.LayoutGravity(256),
                        0,
                        0
                    )
                }
            })
    }

    /**
     * 保存配置
     */
    fun saveConfigs() {
        // Checks run in a fixed order: phone, line number, interval. The first failure shows a
        // toast and returns before any item is changed or any message is sent.
        val phone: String = (findViewById<EditText>(R.id.etPhone)).text.toString()
        val lineNo: String = (findViewById<EditText>(R.id.etLineNo)).text.toString()
        val times: String = (findViewById<EditText>(R.id.edtTime)).text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastTools.showCustom(
                this@CommonSettingActivity, "请输入正确的手机号或20位ICCID"
            )
            return
        }
        // The phone field accepts either an 11-digit number that starts with 1 and has a second
        // digit allowed by the pattern, or exactly 20 digits. For example "13000000000" passes the
        // first test, while a 20-digit ICCID fails the first test and passes the second.
        if (!(CommonUtil.isMatch(phone, "^1(3[0-9]|4[01456879]|5[0-35-9]|6[2567]|7[0-8]|8[0-9]|9[0-35-9])\\d{8}$"))) {
            if (!(phone.length == 20 && CommonUtil.isMatch(phone, "\\d{20}"))) {
                ToastTools.showCustom(this@CommonSettingActivity, "请输入正确的手机号或20位ICCID")
                return
            }
        }


        if (TextUtils.isEmpty(lineNo)) {
            ToastTools.showCustom(this@CommonSettingActivity, "请输入线路号")
            return
        }

        // The line number may contain only the characters allowed by the pattern, which match the
        // toast: CJK characters in the 一 to 龥 range, Latin letters and digits.
        if (!CommonUtil.isMatch(lineNo, "^[一-龥A-Za-z0-9]+")) {
            ToastTools.showCustom(this@CommonSettingActivity, "线路号只能包含中文、英文、数字")
            return
        }


        if (TextUtils.isEmpty(times)) {
            ToastTools.showCustom(this@CommonSettingActivity, "请输入行车数据时间间隔")
            return
        }

        // Both bounds are inclusive: 99 and 2001 are rejected, 100 and 2000 are accepted.
        if (times.toInt() < 100 || times.toInt() > 2000) {
            ToastTools.showCustom(this@CommonSettingActivity, "行车数据时间间隔100-2000")
            return
        }
        // The inputs are written into the tracked items, which are the same objects held in data,
        // so the payload below picks up the new values.
        if (null != phoneCall) {
            phoneCall!!.value = phone
        }
        if (null != LinNum) {
            LinNum!!.value = lineNo
        }

        if (null != tyTimes) {
            tyTimes!!.value = times
        }

        // Uses the same entry and param as the "get" request with type "set", and sends the full
        // data list, including keys this screen never displays.
        val configRequest = ConfigRequest()
        configRequest.entry = "conf"
        configRequest.param = "commu"
        configRequest.type = "set"
        configRequest.data = data
        // In debug builds of ClientManage the request is also marked with stat 1, as sendRequest
        // does.
        if (ClientManage.Debug) {
            configRequest.stat = 1
        }
        caprClient?.sendMsg(Gson().toJson(configRequest))
    }

    /**
     * Does nothing when the field is empty. A value above 100 drops by one (150 becomes 149). Any
     * value at or below 100 is reset to "100" with the range toast, so 100 stays 100 and 50
     * becomes 100.
     */
    private fun MinNum() {
        val timeText = findViewById<EditText>(R.id.edtTime).text
        if (timeText == null || TextUtils.isEmpty(timeText)) {
            return
        }
        val time = timeText.toString().toInt()
        if (time > 100) {
            val newtime = time - 1
            findViewById<EditText>(R.id.edtTime).setText(newtime.toString())
        } else {
            findViewById<EditText>(R.id.edtTime).setText("100")
            ToastTools.showCustom(this@CommonSettingActivity, "行车数据时间间隔100-2000")
        }


    }

    /**
     * Mirror of MinNum: a value below 2000 goes up by one (1999 becomes 2000); any value at or
     * above 2000 is reset to "2000" with the range toast.
     */
    private fun addNum() {
        val timeText = findViewById<EditText>(R.id.edtTime).text
        if (timeText == null || TextUtils.isEmpty(timeText)) {
            return
        }

        val time = timeText.toString().toInt()
        if (time < 2000) {
            val newtime = time + 1
            findViewById<EditText>(R.id.edtTime).setText(newtime.toString())
        } else {
            findViewById<EditText>(R.id.edtTime).setText("2000")
            ToastTools.showCustom(this@CommonSettingActivity, "行车数据时间间隔100-2000")
        }

    }

    /**
     * The read request is sent as soon as base initialisation finishes; the screen is filled in
     * only when the reply reaches onMsg.
     */
    override fun initData() {
        super.initData()
        sendRequest()
    }

    /**
     * 请求数据
     */
    private fun sendRequest() {
        val configRequest = ConfigRequest()
        configRequest.entry = "conf"
        configRequest.param = "commu"
        configRequest.type = "get"

        // With ClientManage.Debug set, the request itself carries a sample item list and stat 1.
        if (ClientManage.Debug) {
            val list: MutableList<CommonItem> = ArrayList()
            var item = CommonItem()
            item.key = "GyroscopeDirection_up"
            item.value = "2"
            list.add(item)


            item = CommonItem()
            item.key = "GyroscopeDirection_positiv"
            item.value = "1"
            list.add(item)

            item = CommonItem()
            item.key = "Ty_times"
            item.value = "500"
            list.add(item)


            item = CommonItem()
            item.key = "SimSwitch"
            item.value = "1"
            list.add(item)

            item = CommonItem()
            item.key = "LineNum"
            item.value = "2222222"
            list.add(item)


            item = CommonItem()
            item.key = "CarTableNum"
            item.value = "1"
            list.add(item)


            item = CommonItem()
            item.key = "FtpPassWord"
            item.value = "<FTP_PASSWORD>"
            list.add(item)


            item = CommonItem()
            item.key = "FtpUserName"
            item.value = "demo_user"
            list.add(item)


            item = CommonItem()
            item.key = "AccidentFilePath"
            item.value = "/mnt/lxy/stor"
            list.add(item)

            item = CommonItem()
            item.key = "DriveRecordFilePath"
            item.value = "/hnsfiles/upload/communimodel/accident"
            list.add(item)

            item = CommonItem()
            item.key = "ChePaiHao"
            item.value = "  AB1234"
            list.add(item)

            item = CommonItem()
            item.key = "FilePortTcp"
            item.value = "21"
            list.add(item)


            item = CommonItem()
            item.key = "FileIpTcp"
            item.value = "203.0.113.10"
            list.add(item)


            item = CommonItem()
            item.key = "ServerPortUdp2"
            item.value = "8889"
            list.add(item)


            item = CommonItem()
            item.key = "ServerIpUdp2"
            item.value = "192.168.100.190"
            list.add(item)


            item = CommonItem()
            item.key = "ServerPortUdp1"
            item.value = "8889"
            list.add(item)


            item = CommonItem()
            item.key = "ServerIpUdp1"
            item.value = "192.168.100.190"
            list.add(item)

            item = CommonItem()
            item.key = "ServerPortTcp2"
            item.value = "8891"
            list.add(item)

            item = CommonItem()
            item.key = "ServerIpTcp2"
            item.value = "192.168.100.190"
            list.add(item)

            item = CommonItem()
            item.key = "ServerPortTcp1"
            item.value = "7611"
            list.add(item)

            item = CommonItem()
            item.key = "ServerIpTcp1"
            item.value = "203.0.113.10"
            list.add(item)

            item = CommonItem()
            item.key = "PhoneCall"
            item.value = "13000000000"
            list.add(item)

            item = CommonItem()
            item.key = "EquipID"
            item.value = "11223301"
            list.add(item)

            configRequest.data = list;
            configRequest.stat = 1
        }


        caprClient?.sendMsg(Gson().toJson(configRequest))
        showProgressDialog()
    }

    /**
     * A reply is parsed as ConfigResult of CommonItem. On success, a "get" reply that has data
     * replaces data and rebinds the views, and a "set" reply shows the saved toast. On failure
     * both branches show the same save-failed toast. Parse errors are only printed, and the
     * progress dialog is dismissed in every case because that call comes after the try block.
     */
    override fun onMsg(msg: String) {
        super.onMsg(msg)

        try {
            //报文类型
            val configResultType = object : TypeToken<ConfigResult<CommonItem>>() {}.type
            val configResult: ConfigResult<CommonItem> = Gson().fromJson(msg, configResultType)
            if (configResult != null) {
                if (configResult.IsSucesss()) {
                    if ("get".equals(configResult.type) && configResult.data != null) {
                        // Clearing first means a repeated "get" reply replaces the list instead of
                        // adding to it.
                        data.clear()
                        data.addAll(configResult.data!!)
                        updateView()
                    }

                    if ("set".equals(configResult.type)) {
                        ToastTools.showCustom(this@CommonSettingActivity, "保存成功")

                    }

                } else {

                    if ("set".equals(configResult.type)) {
                        ToastTools.showCustom(this@CommonSettingActivity, "保存失败，请重新操作")

                    } else {
                        ToastTools.showCustom(this@CommonSettingActivity, "保存失败，请重新操作")
                    }
                }

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
        dismissProgressDialog()

    }

    /**
     * Binds each recognised key to its view and stores the item in the matching field. Keys not
     * listed stay in data untouched and go back in the next save. Items with a null key are
     * skipped.
     */
    private fun updateView() {

        for (configData in data) {
            if (configData.key == null) {
                continue
            }
            when (configData.key) {
                "PhoneCall" -> {
                    phoneCall = configData
                    val etPhone = findViewById<EditText>(R.id.etPhone)
                    etPhone.setText(configData.value)
                }
                "LineNum" -> {
                    LinNum = configData
                    val etLineNo = findViewById<EditText>(R.id.etLineNo)
                    etLineNo.setText(configData.value)
                }
                "FileIpTcp" -> {
                    FileIpTcp = configData
                    val fileip = findViewById<TextView>(R.id.tvFileAdress)
                    fileip.text = configData.value
                }
                "FilePortTcp" -> {
                    FilePortTcp = configData
                    val fileport = findViewById<TextView>(R.id.tvFilePort)
                    fileport.text = configData.value
                }
                "DriveRecordFilePath" -> {
                    DriveRecordFilePath = configData
                    val filepath = findViewById<TextView>(R.id.tvFilePath)
                    filepath.text = configData.value
                }
                "ServerIpTcp1" -> {
                    // Looks up the platform by its server address. The label shows the address
                    // plus the platform name, or the unknown-platform text when no preset matches.
                    val platform =
                        PlatformEnum.getPlatformEnumByIpAdress(configData.value)
                    if (null != platform) {
                        val tvIpAdress = findViewById<TextView>(R.id.tvIpAdress)
                        tvIpAdress.text = configData.value + "\n" + platform.platformName
                    } else {
                        val tvIpAdress = findViewById<TextView>(R.id.tvIpAdress)
                        tvIpAdress.text = configData.value + "\n" + "未知平台"
                    }
                    ServerIpTcp = configData
                }
                "ServerPortTcp1" -> {
                    ServerPort = configData
                    val port = findViewById<TextView>(R.id.tvIpPort)
                    port.text = configData.value
                }
                "FtpUserName" -> {
                    ftpUser = configData
                    val ftpUser = findViewById<TextView>(R.id.tvFtpUser)
                    ftpUser.text = configData.value
                }
                "FtpPassWord" -> {
                    ftpPws = configData
                    val ftpPws = findViewById<TextView>(R.id.tvFtpPws)
                    ftpPws.text = configData.value
                }
                "SimSwitch" -> {
                    SimSwich = configData
                    val tvSimNo = findViewById<TextView>(R.id.tvSimNo)
                    // "1" and "2" become the SIM card and built-in card labels, the same codes the
                    // SIM popup writes; any other value is shown as it is.
                    if ("1".equals(configData.value)) {
                        tvSimNo.text = "SIM卡"
                    } else if ("2".equals(configData.value)) {
                        tvSimNo.text = "内置卡"
                    } else {
                        tvSimNo.text = configData.value
                    }
                }
                "TyRecTimes" -> {
                    tyTimes = configData
                    val edtTime = findViewById<EditText>(R.id.edtTime)
                    edtTime.setText(configData.value)
                }
                "EquipID" -> {
                    val deviceId = findViewById<TextView>(R.id.tvDeviceId)
                    deviceId.text = configData.value

                }
            }

        }

        // For each tracked key missing from the reply, an empty item with that key is added to
        // data. Later edits then have an object to write to, and the save request includes that
        // key.
        if (LinNum == null) {
            LinNum = CommonItem()
            LinNum!!.key = "LineNum"
            data.add(LinNum!!)
        }
        if (ServerIpTcp == null) {
            ServerIpTcp = CommonItem()
            ServerIpTcp!!.key = "ServerIpTcp1"
            data.add(ServerIpTcp!!)
        }
        if (SimSwich == null) {
            SimSwich = CommonItem()
            SimSwich!!.key = "SimSwitch"
            data.add(SimSwich!!)
        }

        if (ServerPort == null) {
            ServerPort = CommonItem()
            ServerPort!!.key = "ServerPortTcp1"
            data.add(ServerPort!!)
        }
        if (FilePortTcp == null) {
            FilePortTcp = CommonItem()
            FilePortTcp!!.key = "FilePortTcp"
            data.add(FilePortTcp!!)
        }
        if (FileIpTcp == null) {
            FileIpTcp = CommonItem()
            FileIpTcp!!.key = "FileIpTcp"
            data.add(FileIpTcp!!)
        }

        if (ftpPws == null) {
            ftpPws = CommonItem()
            ftpPws!!.key = "FtpPassWord"
            data.add(ftpPws!!)
        }

        if (ftpUser == null) {
            ftpUser = CommonItem()
            ftpUser!!.key = "FtpUserName"
            data.add(ftpUser!!)
        }
        if (DriveRecordFilePath == null) {
            DriveRecordFilePath = CommonItem()
            DriveRecordFilePath!!.key = "DriveRecordFilePath"
            data.add(DriveRecordFilePath!!)
        }
        if (phoneCall == null) {
            phoneCall = CommonItem()
            phoneCall!!.key = "PhoneCall"
            data.add(phoneCall!!)
        }
        if (tyTimes == null) {
            tyTimes = CommonItem()
            tyTimes!!.key = "TyRecTimes"
            data.add(tyTimes!!)
        }

    }
    /**
     * Layout inflated by the base activity; every view ID looked up in this class must exist in
     * it.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_common_setting

    }

}
