/*
 * Shows and edits a device's national-standard communication settings, which travel as a list of
 * key/value CommonItem entries over a socket client. initData sends a "get" request, and onMsg
 * parses the reply. On success it refills the shared data list, and updateView fills the screen
 * and keeps direct references to four entries. The switch, the platform popup and the VIN field
 * write through those references into entries of data. saveConfigs then sends that whole list back
 * with type "set", and onMsg reports the outcome. A separate "cmd" request reads the VIN the
 * vehicle reports and compares it with the configured one.
 */
package com.braratra.cloudtool.ui.device.activity

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Switch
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
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.ScreenHelper
import com.braratra.common.utils.ToastTools
import com.braratra.common.view.CommonPopupWindow
import com.braratra.common.view.dialog.DialogHelper

import java.lang.reflect.Type

//国标配置界面
class NationalStandardSettingActivity : BaseDeviceActivity() {
    /**
     * These four hold the very CommonItem objects stored in data, not copies. Setting value on one
     * changes the matching entry that saveConfigs serializes. They stay null until updateView has
     * run on a successful "get" reply.
     */
    var HartgbSW:CommonItem? = null
    var ServerIpTcp1:CommonItem? = null
    var ServerPortTcp1:CommonItem? = null
    var Vin:CommonItem? = null
    /**
     * Holds every configuration entry from the last successful "get" reply, plus any of the four
     * editable keys that updateView had to add. saveConfigs sends this list as the body of the
     * "set" request.
     */
    var data = mutableListOf<CommonItem>()
    override fun getLayoutId(): Int {
        return R.layout.activity_national_standard_setting
    }


    /**
     * Built on first use, so mContext is ready by the time the popup is created.
     */
    private val platformPop: CommonPopupWindow by lazy { initPlatformPop() }

    private fun initPlatformPop(): CommonPopupWindow {
        // The popup spans the screen width less a 30f margin run through ScreenHelper.dip2Px. For
        // example, on a 1080-pixel-wide screen where that margin comes to 90 pixels, the popup is
        // 990 pixels wide.
        val width = ScreenHelper.getScreenWidthPix(mContext) - ScreenHelper.dip2Px(mContext, 30f)
        return object : CommonPopupWindow(mContext, R.layout.view_part_pop_list2, width, LinearLayout.LayoutParams.WRAP_CONTENT) {
            override fun initView() {
                val listview = contentView.findViewById<ListView>(R.id.lv)
                // The list offers only PuDongPlatform, so position 0 is the only choice a click
                // can give.
                val homeNavList =ArrayList<PlatformEnum>()
                homeNavList.add(PlatformEnum.PuDongPlatform)

                val homeListAdapter = object : CommonAdapter<PlatformEnum>(this@NationalStandardSettingActivity.mContext, homeNavList, R.layout.item_popup_list) {
                    override fun bindData(holder: CommonViewHolder, item: PlatformEnum) {
                        holder.setText(R.id.tv, item.platformName)
                    }
                }
                listview.adapter = homeListAdapter
                // A pick applies the platform's address and port through updateDate, then closes
                // the popup.
                listview.setOnItemClickListener { _, _, position, _ ->
                    updateDate(homeNavList[position])
                    this.popupWindow!!.dismiss()
                }
            }
            override fun initEvent() {
            }
        }
    }

    /**
     * Copies the chosen platform's TCP address and port into the labels and into the ServerIpTcp1
     * and ServerPortTcp1 entries. Before a "get" reply has set those references, the `?.run`
     * blocks are skipped. In that case only the labels change, and nothing reaches data.
     */
    fun updateDate(platformEnum: PlatformEnum){
        findViewById<TextView>(R.id.tvPlatform).text =  platformEnum.platformName
        // The address label holds the address and the platform name on two lines, the same format
        // updateView uses.
        findViewById<TextView>(R.id.tvTCPaddress).text=  platformEnum.tcpAddress+"\n"+platformEnum.platformName
        findViewById<TextView>(R.id.tvTCPport).text=  platformEnum.tcpPort
        ServerIpTcp1?.run {
            ServerIpTcp1?.value = platformEnum.tcpAddress
        }
        ServerPortTcp1?.run {
            ServerPortTcp1?.value = platformEnum.tcpPort
        }
    }

    override fun initView() {
        initNav()
    }

    override fun setListener() {
        // Opens the platform list anchored to the llPlatform row.
        findViewById<TextView>(R.id.tvPlatform).setOnClickListener {
            platformPop.showBashOfAnchor(findViewById<LinearLayout>(R.id.llPlatform), CommonPopupWindow.LayoutGravity(256), 0, 0)
        }
        // Toggles the extra-settings panel and flips the arrow icon to match. The icon points up
        // while the panel is visible and down while it is hidden.
        findViewById<LinearLayout>(R.id.llOtherSetting).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.llOtherDetail).visibility == View.VISIBLE){
                findViewById<LinearLayout>(R.id.llOtherDetail).visibility = View.GONE
                findViewById<TextView>(R.id.tvOtherSetting).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
            }else{
                findViewById<LinearLayout>(R.id.llOtherDetail).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOtherSetting).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
            }
        }
        // Writes "1" or "0" into the HartgbSW entry, which saveConfigs later sends. updateView
        // also fires this listener when it sets isChecked. HartgbSW is assigned before that, so
        // the write repeats the value just read.
        findViewById<Switch>(R.id.switch1).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    HartgbSW?.run { this.value = "1" }
                } else {
                    HartgbSW?.run { this.value = "0" }
                }
            }
        })
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            // Asks for confirmation first. Only the "修改" button runs saveConfigs, and "取消" just
            // closes the dialog.
            DialogHelper.showDialog(this@NationalStandardSettingActivity, "确定设置国标配置吗？"
                , "", "修改"
                , R.color.color_1491ff, "取消"
                , R.color.color_666666,View.OnClickListener {
                    saveConfigs()
                })
        }
        // Asks the device for its current VIN. The answer comes back through onMsg with entry
        // "cmd".
        findViewById<TextView>(R.id.tvGetVin).setOnClickListener {
            getVINcode()
        }
        // Copies the VIN the device reported into the editable VIN field. The field then matches
        // the device before the next save.
        findViewById<TextView>(R.id.tvsetVin).setOnClickListener {
            findViewById<EditText>(R.id.tvCarSettingVin).setText(findViewById<TextView>(R.id.tvCarVIN).text.toString())
        }
    }

    /**
     * Uses the shared httpParamsMap, so it is cleared first to drop keys left by earlier requests.
     * Unlike the config requests, this one goes through ClientManage.sendMsg rather than
     * caprClient.
     */
    private fun getVINcode() {
        clearParamsMap()
        httpParamsMap.put("entry","cmd")
        httpParamsMap.put("type","get_vin")
        // In debug mode the request also carries a fixed sample VIN.
        if (ClientManage.Debug){
            httpParamsMap.put("vin","AAAAAAAA000000002")
        }
        ClientManage.sendMsg(httpParamsMap)
    }

    private fun initNav() {
        findViewById<Navigation>(R.id.navigation).setLeftImage(R.drawable.icon_back)
        findViewById<Navigation>(R.id.navigation).setListener(this)
        findViewById<Navigation>(R.id.navigation).setTitle(getString(R.string.NationalStandardSetting))
    }

    /**
     * Loading starts right after the base data setup, so the screen asks for the configuration as
     * soon as it opens.
     */
    override fun initData() {
        super.initData()
        sendRequest()
    }


    /**
     * Builds a "set" request for the "commu_gb" parameter whose data is the shared list. The list
     * carries the values the switch, the platform popup and the VIN field have written into it.
     */
    fun saveConfigs(){
        val configRequest = ConfigRequest().apply {
            this.entry = "conf"
            this.param = "commu_gb"
            this.type = "set"
         val vin =   findViewById<EditText>(R.id.tvCarSettingVin).text.toString()
            // The VIN must match seventeen uppercase letters or digits. For example, input
            // containing a lowercase letter, or only 16 characters, shows the toast.
            if (!CommonUtil.isMatch(vin,"^[A-Z0-9]{17}")){
                ToastTools.showCustom(this@NationalStandardSettingActivity,"VIN只能是17位的大写字母或数字")
                // This return leaves saveConfigs itself, not just the apply block, because apply
                // is inline. An invalid VIN therefore sends nothing and leaves the Vin entry
                // unchanged.
                return

            }
            // Only a VIN that passed the check reaches the Vin entry that is sent.
            Vin?.value= vin

          if (ClientManage.Debug) {
              this.stat = 1
          }
         // Points the request at the same list object the activity holds, not a copy.
         this.data = this@NationalStandardSettingActivity.data
        }
        caprClient?.sendMsg(Gson().toJson(configRequest))
    }

    /**
     * Each reply is parsed as a ConfigResult of CommonItem. Entry "cmd" marks a VIN query reply.
     * Any other entry is handled as a config reply, and its type tells "get" apart from "set". A
     * parse error is caught and logged, so dismissProgressDialog still runs for every message,
     * including ones not matching any branch.
     */
    override fun onMsg(msg: String?) {
        super.onMsg(msg)
        try {
            val type: Type = object : TypeToken<ConfigResult<CommonItem>?>() {}.type// Json的解析类对象
            var result =  Gson().fromJson<ConfigResult<CommonItem>>(msg, type)
            result?.apply {
                if ("cmd" ==  this.entry){
                    // A failed VIN query still shows its message, and any vin field in the reply
                    // is applied anyway.
                    if (!result.IsSucesss()){
                        ToastTools.showCustom(this@NationalStandardSettingActivity,result.msg)
                    }
                    result.vin?.run {
                        updateVin(this)
                    }
                }else{
                    if (result.IsSucesss()) {
                        // A successful "get" replaces the list's contents in place rather than the
                        // list object. saveConfigs and the item references keep working on the
                        // same list.
                        if ("get"  ==  this.type && null != result?.data) {
                            this@NationalStandardSettingActivity.data.clear()
                            this@NationalStandardSettingActivity.data.addAll(result?.data as MutableList<CommonItem>)
                            updateView()
                        }
                        if ("set"  ==  this.type ) {
                                ToastTools.showCustom(this@NationalStandardSettingActivity,"保存成功")
                        }
                    } else {
                        // A failed "set" shows a fixed retry message. A failed "get" shows the
                        // server's own message instead.
                        if ("set"  ==  this.type  ) {
                            ToastTools.showCustom(this@NationalStandardSettingActivity,"保存失败，请重新操作")
                        }else{
                            ToastTools.showCustom(this@NationalStandardSettingActivity,result?.msg)
                            // If the server reports that the configuration file does not exist,
                            // there is nothing to edit, so the screen closes.
                            if ("配置文件不存在"  ==  result?.msg ) {
                                finish()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dismissProgressDialog()
    }

    /**
     * Shows the VIN the device reported and warns with "VIN码不一致" when it differs from the VIN in
     * the edit field.
     */
    private fun updateVin(str: String){
        findViewById<TextView>(R.id.tvCarVIN).text = str
        if(checkDifferent(str)){
            ToastTools.showCustom(this@NationalStandardSettingActivity,"VIN码不一致")
        }
    }

    /**
     * Compares by exact string. If the texts differ, the edit field turns red and the copy button
     * appears, and it returns true. If they are equal, the normal color returns and the button
     * hides. For example, a device VIN with one character different from the field gives true.
     */
    private fun checkDifferent(vin:String):Boolean{
        if (vin != findViewById<EditText>(R.id.tvCarSettingVin).text.toString()){
            findViewById<EditText>(R.id.tvCarSettingVin).setTextColor(resources.getColor(R.color.color_F84953))
            findViewById<TextView>(R.id.tvsetVin).visibility = View.VISIBLE
            return true
        }
        findViewById<EditText>(R.id.tvCarSettingVin).setTextColor(resources.getColor(R.color.color_333333))
        findViewById<TextView>(R.id.tvsetVin).visibility = View.GONE
        return false
    }



    /**
     * Requests the "commu_gb" configuration and shows a progress dialog, which onMsg dismisses
     * when any reply arrives.
     */
    private fun sendRequest(){
        val configRequest = ConfigRequest().apply {
            this.entry = "conf"
            this.param = "commu_gb"
            this.type = "get"
            // In debug mode the request carries a full sample list and stat 1, in the same
            // key/value form a "get" reply holds.
            if (ClientManage.Debug) {
                data = mutableListOf()
                var commonItem =  CommonItem().apply {
                    this.key = "HartgbSW"
                    this.value = "1"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "ServerIpTcp1"
                    this.value = "203.0.113.38"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "ServerPortTcp1"
                    this.value = "7611"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "Vin"
                    this.value = "AAAAAAAA000000001"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "Ip"
                    this.value = "203.0.113.38"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "Port"
                    this.value = "80"
                }
                data.add(commonItem)




                commonItem =  CommonItem().apply {
                    this.key = "ServerIpTcp2"
                    this.value = "203.0.113.38"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "ServerPortTcp2"
                    this.value = "7662"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "ServerIpUdp1"
                    this.value = "203.0.113.38"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "ServerPortUdp1"
                    this.value = "7662"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "ServerIpUdp2"
                    this.value = "203.0.113.38"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "ServerPortUdp2"
                    this.value = "7662"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "FileIpTcp"
                    this.value = "203.0.113.38"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "FilePortTcp"
                    this.value = "7611"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "LoginSerialNum"
                    this.value = "1"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "LoginSerialNumStartTime"
                    this.value = "2022-12-05 12:00:00"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "LoginSerialNumEndTime"
                    this.value = "2022-12-05 12:30:00"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "LocalSavePeriod"
                    this.value = "500"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "NormalReportPeriod"
                    this.value = "20"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "AlarmReportPeriod"
                    this.value = "200"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "AlarmReportPeriod"
                    this.value = "200"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "HeartPeriod"
                    this.value = "30"
                }




                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "TermReplyOvertime"
                    this.value = "60"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "PlatformReplyOvertime"
                    this.value = "60"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "RetryOvertime"
                    this.value = "60"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "ConfManagePlatDomainLen"
                    this.value = "60"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "ConfManagePlatDomainInfo"
                    this.value = "0"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "ConfManagePlatPortNum"
                    this.value = "0"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "ConfPublicPlatDomainLen"
                    this.value = "0"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "ConfPublicPlatDomainInfo"
                    this.value = "0"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "ConfPublicPlatPortNum"
                    this.value = "0"
                }
                data.add(commonItem)
                commonItem =  CommonItem().apply {
                    this.key = "KeyWordMode"
                    this.value = "1"
                }
                data.add(commonItem)
                // stat is set only in debug mode.
                this.stat = 1
            }
        }
        caprClient?.sendMsg(Gson().toJson(configRequest))
        showProgressDialog()
    }
    /**
     * Walks every entry. The four editable keys are bound to their references and views, and each
     * read-only key goes to its own label. Keys with no case are ignored. If a key appears twice,
     * the later entry wins.
     */
    private fun updateView() {
        data.forEach {
            when(it.key){
                "ServerIpTcp1"->{
                    ServerIpTcp1 = it
                    // The address is matched against known platforms. If no platform matches, the
                    // label shows the address with "未知平台" under it.
                    val platformEnum = PlatformEnum.getPlatformEnumByTcpAddress(it.value)
                    platformEnum?.run {
                        findViewById<TextView>(R.id.tvTCPaddress).text =  it.value+"\n"+platformEnum.platformName
                    }?:run {
                        findViewById<TextView>(R.id.tvTCPaddress).text =  it.value+"\n"+"未知平台"
                    }

                }
                "ServerPortTcp1"->{
                    ServerPortTcp1 = it
                    findViewById<TextView>(R.id.tvTCPport).text = it.value
                }
                "HartgbSW"->{
                    HartgbSW = it
                    // Only the exact value "1" turns the switch on. For example, "0", an empty
                    // value or any other text leaves it off.
                    findViewById<Switch>(R.id.switch1).isChecked = it.value == "1"
                }
                "Vin"->{
                    Vin = it
                    findViewById<EditText>(R.id.tvCarSettingVin).setText(it.value)
                }

                //国标配置参数
                "ServerIpTcp2"->{
                    findViewById<TextView>(R.id.tvServerIpTcp2).text = it.value
                }
                "ServerPortTcp2"->{
                    findViewById<TextView>(R.id.tvServerPortTcp2).text = it.value
                }
                "ServerIpUdp1"->{
                    findViewById<TextView>(R.id.tvServerIpUdp1).text = it.value
                }
                "ServerPortUdp1"->{
                    findViewById<TextView>(R.id.tvServerPortUdp1).text = it.value
                }
                "ServerIpUdp2"->{
                    findViewById<TextView>(R.id.tvServerIpUdp2).text = it.value
                }
                "ServerPortUdp2"->{
                    findViewById<TextView>(R.id.tvServerPortUdp2).text = it.value
                }
                "FileIpTcp"->{
                    findViewById<TextView>(R.id.tvFileIpTcp).text = it.value
                }
                "FilePortTcp"->{
                    findViewById<TextView>(R.id.tvFilePortTcp).text = it.value
                }
                "Ip"->{
                    findViewById<TextView>(R.id.tvIp).text = it.value
                }
                "Port"->{
                    findViewById<TextView>(R.id.tvPort).text = it.value
                }


                "LoginSerialNum"->{
                    findViewById<TextView>(R.id.tvLoginSerialNum).text = it.value
                }
                "LoginSerialNumStartTime"->{
                    findViewById<TextView>(R.id.tvLoginSerialNumStartTime).text = it.value
                }
                "LoginSerialNumEndTime"->{
                    findViewById<TextView>(R.id.tvLoginSerialNumEndTime).text = it.value
                }
                "LocalSavePeriod"->{
                    findViewById<TextView>(R.id.tvLocalSavePeriod).text = it.value
                }
                "NormalReportPeriod"->{
                    findViewById<TextView>(R.id.tvNormalReportPeriod).text = it.value
                }
                "AlarmReportPeriod"->{
                    findViewById<TextView>(R.id.tvAlarmReportPeriod).text = it.value
                }
                "HeartPeriod"->{
                    findViewById<TextView>(R.id.tvHeartPeriod).text = it.value
                }
                "TermReplyOvertime"->{
                    findViewById<TextView>(R.id.tvTermReplyOvertime).text = it.value
                }
                "PlatformReplyOvertime"->{
                    findViewById<TextView>(R.id.tvPlatformReplyOvertime).text = it.value
                }
                "RetryOvertime"->{
                    findViewById<TextView>(R.id.tvRetryOvertime).text = it.value
                }
                "ConfManagePlatDomainLen"->{
                    findViewById<TextView>(R.id.tvConfManagePlatDomainLen).text = it.value
                }
                "ConfManagePlatDomainInfo"->{
                    findViewById<TextView>(R.id.tvConfManagePlatDomainInfo).text = it.value
                }
                "ConfManagePlatPortNum"->{
                    findViewById<TextView>(R.id.tvConfManagePlatPortNum).text = it.value
                }
                "ConfPublicPlatDomainLen"->{
                    findViewById<TextView>(R.id.tvConfPublicPlatDomainLen).text = it.value
                }
                "ConfPublicPlatDomainInfo"->{
                    findViewById<TextView>(R.id.tvConfPublicPlatDomainInfo).text = it.value
                }
                "ConfPublicPlatPortNum"->{
                    findViewById<TextView>(R.id.tvConfPublicPlatPortNum).text = it.value
                }
                "KeyWordMode"->{
                   // Maps the mode code to a label: "1" shows "不加密", "2" shows RSA and "3" shows
                   // AES128. Any other value, such as "4", also shows "不加密".
                   when(it.value){
                       "1"->{
                           findViewById<TextView>(R.id.tvKeyWordMode).text = "不加密"
                       }
                       "2"->{
                           findViewById<TextView>(R.id.tvKeyWordMode).text = "RSA"
                       }
                       "3"->{
                           findViewById<TextView>(R.id.tvKeyWordMode).text = "AES128"
                       }else->{
                           findViewById<TextView>(R.id.tvKeyWordMode).text = "不加密"
                       }
                   }

                }
            }
        }
        // Each of the four editable keys the reply lacked is created with only its key set and
        // appended to data. That way the switch, platform popup and VIN save have an entry to
        // write into, and the new entry is sent on the next save.
        ServerIpTcp1?:run {
            ServerIpTcp1 = CommonItem().apply { key = "ServerIpTcp1" }.apply { data.add(this) }
        }
        ServerPortTcp1?:run {
            ServerPortTcp1 = CommonItem().apply { key = "ServerPortTcp1" }.apply { data.add(this) }
        }
        HartgbSW?:run {
            HartgbSW = CommonItem().apply { key = "HartgbSW" }.apply { data.add(this) }
        }
        Vin?:run {
            Vin = CommonItem().apply { key = "Vin" }.apply { data.add(this) }
        }
    }
}
