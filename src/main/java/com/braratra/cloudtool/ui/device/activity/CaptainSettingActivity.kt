/*
 * Shows a four-column grid of menu tiles that open device sub-screens, plus status panels for GPS,
 * GPRS and versions that are filled from device replies. initView builds the tiles and a tap
 * handler that routes by tile label. onResume and pull-to-refresh both call sendRequest, which
 * serializes one request for the gps, gprs and version groups and sends it through caprClient.
 * Replies arrive in onMsg, which parses them with Gson and hands each group to its own update
 * method, keyed first by param and then by idx. The refresh indicator is stopped on every reply,
 * error and timeout, and the progress dialog that sendRequest shows is dismissed in onMsg.
 */
package com.braratra.cloudtool.ui.device.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.braratra.cloudtool.R
import com.braratra.cloudtool.bean.MainMenuBean
import com.braratra.cloudtool.ui.device.bean.BaseDataRequest
import com.braratra.cloudtool.ui.device.bean.BaseInfo
import com.braratra.cloudtool.ui.device.bean.DataRequest
import com.braratra.cloudtool.ui.device.bean.DataResponse
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.ToastTools
import com.braratra.common.view.recyclerview.GridDividerItemDecoration
import kotlinx.android.synthetic.main.activity_captain_setting.*

import java.io.StringReader

/**
 * Overrides the onMsg, onError and onTimeOut callbacks of BaseDeviceActivity to finish refreshes
 * and to turn device replies into view updates.
 */
class CaptainSettingActivity : BaseDeviceActivity() {
    /**
     * Assigned only in initRV, so it must not be read before initView has run; a lateinit read
     * before assignment throws.
     */
    private lateinit var mainAdapter: ListBaseAdapter<MainMenuBean>
    /**
     * Backing list of the eight menu tiles; initRV only appends to it, so calling initRV a second
     * time would show every tile twice.
     */
    private val list = mutableListOf<MainMenuBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_captain_setting
    }

    override fun initView() {
        initNav()
        initRV()
        // Only pull-to-refresh is used; its listener in setListener reissues the status request.
        srl.setEnableLoadMore(false)
    }

    private fun initRV() {
        // Tiles are added in display order; with four columns, the first row holds self test,
        // query data, common setting and national standard, and the second row holds update,
        // export and system setting.
        val bean1 = MainMenuBean()
        bean1.name = getString(R.string.EquipmentSelfTest)
        bean1.imageId = R.drawable.icon_sbzj
        list.add(bean1)
        val bean2 = MainMenuBean()
        bean2.name = getString(R.string.queryData)
        bean2.imageId = R.drawable.icon_sjcx
        list.add(bean2)
        val bean3 = MainMenuBean()
        bean3.name = getString(R.string.commonSetting)
        bean3.imageId = R.drawable.icon_tysz
        list.add(bean3)
        val bean4 = MainMenuBean()
        bean4.name = getString(R.string.NationalStandardSetting)
        bean4.imageId = R.drawable.icon_gjpz
        list.add(bean4)
        val bean5 = MainMenuBean()
        bean5.name = getString(R.string.deviceUpdate)
        bean5.imageId = R.drawable.icon_update
        list.add(bean5)
        val bean6 = MainMenuBean()
        bean6.name = getString(R.string.exportSetting)
        bean6.imageId = R.drawable.icon_dcsj
        list.add(bean6)
        val bean7 = MainMenuBean()
        bean7.name = getString(R.string.systemSetting)
        bean7.imageId = R.drawable.icon_xtsz
        list.add(bean7)
        // Blank eighth tile with no label and image id 0, so no icon is drawn; it pads the second
        // row to four cells and no branch of the tap handler routes it anywhere.
        val bean8 = MainMenuBean()
        bean8.name = ""
        bean8.imageId = 0
        list.add(bean8)
        val layoutManager = GridLayoutManager(mContext, 4)
        // Divider decoration is added before the adapter is set, so the first layout pass already
        // draws the grid lines.
        rvContent.addItemDecoration(GridDividerItemDecoration(this))
        rvContent.layoutManager = layoutManager
        mainAdapter = object : ListBaseAdapter<MainMenuBean>(mContext) {
            override fun getLayoutId(): Int {
                return R.layout.item_captain_setting_list
            }

            override fun onBindItemHolder(
                helper: SuperViewHolder?,
                item: MainMenuBean?,
                position: Int
            ) {
                // Label and icon share one TextView: the icon goes in the top drawable slot so it
                // sits above the text, and 0 leaves the other three slots empty.
                val tvName = helper!!.getView(R.id.tvItemName) as TextView
                tvName.text = item!!.name
                tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    item.imageId,
                    0,
                    0
                )

            }

        }
        // The adapter is given the same list that initRV filled, and the tap handler below reads
        // tiles back from mainAdapter.dataList.
        mainAdapter.setDataList(list)
        rvContent.adapter = mainAdapter
        mainAdapter.setListener(object :
            ListBaseAdapter.OnClickListener {
            override fun onClick(holder: SuperViewHolder?) {
                // The tap handler is bound to the whole llItem row, not only to the label view.
                holder!!.setOnClickListener(R.id.llItem, object : SuperViewHolder.OnClickListener {
                    override fun onClick() {

                        // adapterPosition is read when the tap happens, so the tile is looked up
                        // by its current place in dataList rather than by its place when it was
                        // bound.
                        val bean = mainAdapter.dataList[holder.adapterPosition]
                        // Routing compares the tile's label with the same string resources used to
                        // build it, so a tile and its branch stay matched when a resource is
                        // edited; branches are tried in order, the first match wins, and a label
                        // matching no branch leaves the tap without effect.
                        when (bean.name) {
                            getString(R.string.queryData) -> {
                                startActivity(
                                    Intent(
                                        mContext,
                                        DataQueryActivity::class.java
                                    )
                                )
                            }
                            getString(R.string.commonSetting) -> {
                                startActivity(
                                    Intent(
                                        mContext,
                                        CommonSettingActivity::class.java
                                    )
                                )
                            }
                            getString(R.string.NationalStandardSetting) -> {
                                startActivity(
                                    Intent(
                                        mContext,
                                        NationalStandardSettingActivity::class.java
                                    )
                                )
                            }
                            getString(R.string.deviceUpdate) -> {
                                startActivity(
                                    Intent(
                                        mContext,
                                        DeviceUpdateActivity::class.java
                                    )
                                )
                            }
                            getString(R.string.exportSetting) -> {
                                startActivity(
                                    Intent(
                                        mContext,
                                        ExportActivity::class.java
                                    )
                                )
                            }
                            getString(R.string.systemSetting) -> {
                                startActivity(
                                    Intent(
                                        mContext,
                                        SystemSettingActivity::class.java
                                    )
                                )
                            }
                            getString(R.string.EquipmentSelfTest) -> {
                                startActivity(
                                    Intent(
                                        mContext,
                                        EquipmentSelfTestActivity::class.java
                                    )
                                )
                            }
                        }
                    }
                })
            }

        })
    }

    override fun setListener() {
        super.setListener()
        // Opens the update screen directly, the same target as the update tile.
        tv_updateVersion.setOnClickListener {
            startActivity(Intent(this, DeviceUpdateActivity::class.java))
        }
        tv_detail.setOnClickListener {
            // Unlike the query-data tile, which starts DataQueryActivity with no extras, this
            // opens it with "SelectIndex" set to 2.
            startActivity(Intent(mContext, DataQueryActivity::class.java).apply {
                putExtra("SelectIndex", 2)
            })
        }
        // Each pull re-sends the status request; sendRequest or one of the reply callbacks then
        // ends the refresh.
        srl.setOnRefreshListener {
            sendRequest()
        }
    }

    private fun initNav() {
        navigation.setLeftImage(R.drawable.icon_back)
        navigation.setListener(this)
        // The title is a fixed literal, not a string resource, so it does not follow the app's
        // language setting.
        navigation.title = "云总线配置"
    }

    private fun sendRequest() {
        // Nothing is sent if there is no client or it is not connecting, and the refresh
        // indicator is stopped at once. The progress dialog is shown only when sending.
        val client = caprClient
        if (client != null && client.isConnecting()) {
            // The dialog is shown only in this branch; onMsg dismisses it after the reply is
            // handled.
            showProgressDialog()
            val dataRequest = DataRequest<BaseDataRequest>()
            val list = ArrayList<BaseDataRequest>()
            // The request carries type and entry both set to "data" and one BaseDataRequest per
            // group; the param values gps, gprs and version are the same keys that updateView
            // dispatches on when the reply comes back.
            dataRequest.type = "data"
            dataRequest.entry = "data"
            val bean2 = BaseDataRequest()
            bean2.name = "设备状态gps"
            bean2.param = "gps"
            list.add(bean2)
            val bean3 = BaseDataRequest()
            bean3.name = "设备状态gprs"
            bean3.param = "gprs"
            list.add(bean3)
            val bean4 = BaseDataRequest()
            bean4.name = "版本信息"
            bean4.param = "version"
            list.add(bean4)
            dataRequest.list = list
            // A new Gson instance serializes the whole request into one JSON string, which is sent
            // in a single sendMsg call.
            val json = Gson().toJson(dataRequest)
            client.sendMsg(json)
            // When ClientManage.Debug is set, a second fixed message is sent right after the real
            // request; it has the reply layout, with entry, type and a list of groups that each
            // carry stat, msg and idx/v data.
            if (ClientManage.Debug) {
                client.sendMsg(
                    "{\n" +
                            "    \"entry\": \"data\",\n" +
                            "    \"type\": \"data\",\n" +
                            "    \"list\": [\n" +
                            "        {\n" +
                            "            \"name\": \"gps\",\n" +
                            "            \"stat\": 1,\n" +
                            "            \"param\": \"gps\",\n" +
                            "            \"msg\": \"\",\n" +
                            "            \"data\": [\n" +
                            "                {\n" +
                            "                    \"idx\": \"0\",\n" +
                            "                    \"v\": 65\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"1\",\n" +
                            "                    \"v\": 0\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"2\",\n" +
                            "                    \"v\": 29\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"3\",\n" +
                            "                    \"v\": 78\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"4\",\n" +
                            "                    \"v\": \"24.488337\"\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"12\",\n" +
                            "                    \"v\": 69\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"13\",\n" +
                            "                    \"v\": \"118.178708\"\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"21\",\n" +
                            "                    \"v\": \"165.380005\"\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"25\",\n" +
                            "                    \"v\": 43\n" +
                            "                }\n" +
                            "            ]\n" +
                            "        },\n" +
                            "        {\n" +
                            "            \"name\": \"gprs\",\n" +
                            "            \"stat\": 1,\n" +
                            "            \"param\": \"gprs\",\n" +
                            "            \"msg\": \"\",\n" +
                            "            \"data\": [\n" +
                            "                {\n" +
                            "                    \"idx\": \"0\",\n" +
                            "                    \"v\": 0\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"1\",\n" +
                            "                    \"v\": 0\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"2\",\n" +
                            "                    \"v\": 0\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"3\",\n" +
                            "                    \"v\": 0\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"4\",\n" +
                            "                    \"v\": 0\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"5\",\n" +
                            "                    \"v\": \"\"\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"25\",\n" +
                            "                    \"v\": 0\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"26\",\n" +
                            "                    \"v\": 0\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"27\",\n" +
                            "                    \"v\": 0\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"29\",\n" +
                            "                    \"v\": 7628\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"31\",\n" +
                            "                    \"v\": 0\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"33\",\n" +
                            "                    \"v\": 0\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"34\",\n" +
                            "                    \"v\": 0\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"35\",\n" +
                            "                    \"v\": \"\"\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"195\",\n" +
                            "                    \"v\": \"\"\n" +
                            "                }\n" +
                            "            ]\n" +
                            "        },\n" +
                            "        {\n" +
                            "            \"name\": \"version\",\n" +
                            "            \"param\": \"version\",\n" +
                            "            \"stat\": 1,\n" +
                            "            \"msg\": \"\",\n" +
                            "            \"data\": [\n" +
                            "                {\n" +
                            "                    \"idx\": \"0\",\n" +
                            "                    \"v\": \"S2E02SA342A-*1.50.41\"\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"32\",\n" +
                            "                    \"v\": \"00\"\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"idx\": \"34\",\n" +
                            "                    \"v\": \"SA342A41\"\n" +
                            "                }\n" +
                            "            ]\n" +
                            "        }\n" +
                            "    ]\n" +
                            "}"
                )
            }
        } else {
            srl.finishRefresh()
        }
    }

    /**
     * Stops the pull-to-refresh spinner so a failed request does not leave it running; this
     * override does not dismiss the progress dialog itself.
     */
    override fun onError(ex: Exception?) {
        super.onError(ex)
        srl.finishRefresh()
    }

    /**
     * Same as onError: a timeout only ends the refresh here, after the base handling has run.
     */
    override fun onTimeOut() {
        super.onTimeOut()
        srl.finishRefresh()
    }

    override fun onMsg(result: String) {
        super.onMsg(result)
        // The refresh is ended before parsing, so a reply that fails to parse still stops the
        // spinner.
        srl.finishRefresh()
        val reader = JsonReader(StringReader(result))
        // Lenient mode lets the reader accept loosely formed JSON from the device instead of
        // rejecting it outright.
        reader.isLenient = true
        try {
            // The TypeToken keeps the generic argument, so Gson builds BaseInfo objects for the
            // entries instead of generic maps.
            val type =
                object : TypeToken<DataResponse<BaseInfo>?>() {}.type
            val dataResponse: DataResponse<BaseInfo>? = Gson().fromJson(reader, type)
            // A null parse result changes no views but still reaches the dialog dismissal below.
            if (dataResponse != null) {
                updateView(dataResponse)
            }
        } catch (e: Exception) {
            // Because updateView runs inside the try, an exception thrown while updating views
            // also ends up here and shows the same parse-failure toast.
            ToastTools.showCustom(this, "数据解析失败")
            e.printStackTrace()
        }
        // Placed after the try/catch so the dialog closes both on success and after a caught
        // failure.
        dismissProgressDialog()
    }

    private fun updateExceptionColor(tv: TextView, isException: Boolean) {
        if (isException) {
            tv.setTextColor(resources.getColor(R.color.color_F84953))
        } else {
            tv.setTextColor(resources.getColor(R.color.color_333333))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateView(dataResponse: DataResponse<BaseInfo>?) {
        // A reply without a list is ignored; views keep whatever the last good reply put there.
        if (dataResponse == null || dataResponse.list == null) return
        for (func in dataResponse.list) {
            if (func == null) continue
            // The same idx values, such as "0" and "2", appear in more than one group with
            // different meanings, so a group must be routed by param before its idx values are
            // read; groups with any other param are skipped.
            if ("gps" == func.param) {
                if (func.data != null) {
                    updateGpsView(func.data)
                }
            } else if ("gprs" == func.param) {
                if (func.data != null) {
                    updateGprsView(func.data)
                }
            }else if ("version".equals(func.param)) {
                if(func.data !=null) {
                    updateVersionView(func.data)
                }
            }
        }
    }

    /**
     * Only idx "32", "34" and "a1" are shown, each in its own view; every other idx is ignored,
     * and a view whose idx is missing from the reply keeps its previous text.
     */
    private fun updateVersionView(data: MutableList<BaseInfo>?) {
        if (data == null) return
        for (baseInfo in data) {
            // Null entries and entries without idx are skipped, so one bad entry does not stop the
            // rest of the group from being applied.
            if (baseInfo == null || baseInfo.idx == null) continue
            when (baseInfo.idx) {
                "32" -> {
                    //MCU版本
                    tvMcuVersion.text = baseInfo.v
                }
                "34" -> {
                    //配置版本
                    tvConfigVersion.text = baseInfo.v
                }
                "a1" -> {
                    tvCoreVersion.text = baseInfo.v
                }
            }
        }
    }

    /**
     * Maps each coded GPRS status value to a label and a colour; entries are applied in list
     * order, so if an idx repeats, the last one wins.
     */
    @SuppressLint("SetTextI18n")
    private fun updateGprsView(data: MutableList<BaseInfo>?) {
        if (data == null) return
        for (baseInfo in data) {
            if (baseInfo == null || baseInfo.idx == null) continue
            when (baseInfo.idx) {
                "0" -> {
                    // Only "1" counts as a successful login; "0", any other value and a null value
                    // all show the failure text in red.
                    when (baseInfo.v) {
                        "1" -> {
                            tvLoginStatus.text = "成功"
                            tvLoginStatus.setTextColor(resources.getColor(R.color.color_333333))
                        }
                        "0" -> {
                            tvLoginStatus.text = "失败"
                            tvLoginStatus.setTextColor(resources.getColor(R.color.color_fc5c65))
                        }
                        else -> {
                            tvLoginStatus.text = "失败"
                            tvLoginStatus.setTextColor(resources.getColor(R.color.color_fc5c65))
                        }
                    }
                }
                "1" -> {
                    // "99" is checked before the numeric bands, and the bands are then tried in
                    // order; a value that matches none of them leaves the text and colour from the
                    // previous reply unchanged.
                    if (baseInfo.v.equals("99")) {
                        tvGpsEne.text = "异常"
                        tvGpsEne.setTextColor(resources.getColor(R.color.color_fc5c65))
                    } else if (CommonUtil.isMatch(baseInfo.v, "^[0-9]|1[0-1]$")) {
                        tvGpsEne.text = "非常差"
                        tvGpsEne.setTextColor(resources.getColor(R.color.color_fc5c65))
                    } else if (CommonUtil.isMatch(baseInfo.v, "^1[2-9]|2[0-1]$")) {
                        tvGpsEne.text = "差"
                        tvGpsEne.setTextColor(resources.getColor(R.color.color_fc5c65))
                    } else if (CommonUtil.isMatch(baseInfo.v, "^2[2-6]$")) {
                        tvGpsEne.text = "一般"
                        tvGpsEne.setTextColor(resources.getColor(R.color.color_333333))
                    } else if (CommonUtil.isMatch(baseInfo.v, "^2[7-9]|3[0-1]$")) {
                        tvGpsEne.text = "好"
                        tvGpsEne.setTextColor(resources.getColor(R.color.color_333333))
                    }
                }
                "2" -> {
                    // Unknown SIM codes are shown as received, in red, so an unexpected value
                    // stays visible instead of being hidden.
                    when (baseInfo.v) {
                        "1" -> {
                            tvSimStatus.text = "OK"
                            tvSimStatus.setTextColor(resources.getColor(R.color.color_333333))
                        }
                        "0" -> {
                            tvSimStatus.text = "未插卡"
                            tvSimStatus.setTextColor(resources.getColor(R.color.color_fc5c65))
                        }
                        else -> {
                            tvSimStatus.text = baseInfo.v
                            tvSimStatus.setTextColor(resources.getColor(R.color.color_fc5c65))
                        }
                    }
                }
                "3" -> {
                    // Codes 0 to 15 map to fixed messages, and only "1" is shown in the normal
                    // colour; for example "5" gives the module read failure text in red. Codes "3"
                    // and "4" give the same text. Any other value is shown raw in the normal
                    // colour, unlike the SIM branch, which shows raw values in red.
                    when (baseInfo.v) {
                        "0" ->  setPingStatus("程序异常", R.color.color_fc5c65)
                        "1" ->  setPingStatus("OK", R.color.color_333333)
                        "2" ->  setPingStatus("不成功", R.color.color_fc5c65)
                        "3" ->  setPingStatus("模组损坏", R.color.color_fc5c65)
                        "4" ->  setPingStatus("模组损坏", R.color.color_fc5c65)
                        "5" ->  setPingStatus("模组读失败", R.color.color_fc5c65)
                        "6" ->  setPingStatus("模组写失败", R.color.color_fc5c65)
                        "7" ->  setPingStatus("登录失败 无SIM卡", R.color.color_fc5c65)
                        "8" ->  setPingStatus("登录失败 无信号或信号弱", R.color.color_fc5c65)
                        "9" ->  setPingStatus("登录失败 ping不通", R.color.color_fc5c65)
                        "10" -> setPingStatus("登录失败 SIM未注册 未搜寻要注册的运营商", R.color.color_fc5c65)
                        "11" -> setPingStatus("登录失败 SIM未注册 正在搜寻要注册的运营商", R.color.color_fc5c65)
                        "12" -> setPingStatus("登录失败 SIM注册被拒绝", R.color.color_fc5c65)
                        "13" -> setPingStatus("登录失败 SIM未知原因", R.color.color_fc5c65)
                        "14" -> setPingStatus("登录失败 SIM注册漫游网络", R.color.color_fc5c65)
                        "15" -> setPingStatus("登录失败 ONLY4G卡设置不成功", R.color.color_fc5c65)
                        else -> {
                            setPingStatus(baseInfo.v, R.color.color_333333)
                        }
                    }
                }
                "4" -> {
                    // Any value other than "1", including null, is treated as a failure.
                    if ("1" == baseInfo.v) {
                        tvNetwordStatus.text = "成功"
                        tvNetwordStatus.setTextColor(resources.getColor(R.color.color_333333))
                    } else {
                        tvNetwordStatus.text = "失败"
                        tvNetwordStatus.setTextColor(resources.getColor(R.color.color_fc5c65))
                    }
                }
            }
        }
    }
    /**
     * color must be a colour resource id, because it is resolved through resources.getColor;
     * passing an already resolved colour value would fail the resource lookup.
     */
    private fun setPingStatus(ping: String?, color: Int) {
        tvPingStatus.text = ping
        tvPingStatus.setTextColor(resources.getColor(color))
    }

    /**
     * Each return to the screen refreshes the status panels, but only while ClientManage reports a
     * connection; sendRequest then checks the client again before sending.
     */
    override fun onResume() {
        super.onResume()
        if (ClientManage.IsConnect())
            sendRequest()
    }

    /**
     * Fills the GPS panel from idx "0" (fix state), "2" (shown as received) and "25"
     * (signal-to-noise bands); every other idx in the group is ignored.
     */
    @SuppressLint("SetTextI18n")
    private fun updateGpsView(data: MutableList<BaseInfo>?) {
        if (data == null) return
        for (baseInfo in data) {
            if (baseInfo == null || baseInfo.idx == null) continue
            when (baseInfo.idx) {
                "0" -> {
                    // Only "65" and "86" are handled; any other value leaves the previous text and
                    // colour in place.
                    when (baseInfo.v) {

                        "65" -> {
                            tvGpsLocation.text = "有效"
                            tvGpsLocation.setTextColor(resources.getColor(R.color.color_333333))
                        }
                        "86" -> {
                            tvGpsLocation.setTextColor(resources.getColor(R.color.color_fc5c65))
                            tvGpsLocation.text = "无效"
                        }
                    }
                }
                "2" -> {
                    // Shown exactly as received, with no parsing or range check.
                    tvGpsNum.text = baseInfo.v
                }
                "25" -> {
                    // The bands are 0–24, 25–35 and 36–99; for example "30" falls in the middle
                    // band and shows "一般" in red, and only the top band uses the normal colour. A
                    // value of 100 or more, or a non-numeric value, matches no band and leaves the
                    // view unchanged.
                    if (CommonUtil.isMatch(baseInfo.v, "^(1?[0-9]|2[0-4])$")) {
                        tvAvSignal2NoiseR.text = "差"
                        tvAvSignal2NoiseR.setTextColor(resources.getColor(R.color.color_fc5c65))
                    } else if (CommonUtil.isMatch(baseInfo.v, "^(2[5-9]|3[0-5])$")) {
                        tvAvSignal2NoiseR.text = "一般"
                        tvAvSignal2NoiseR.setTextColor(resources.getColor(R.color.color_fc5c65))
                    } else if (CommonUtil.isMatch(baseInfo.v, "^(3[6-9]|[4-9][0-9])$")) {
                        tvAvSignal2NoiseR.text = "好"
                        tvAvSignal2NoiseR.setTextColor(resources.getColor(R.color.color_333333))
                    }
                }
            }
        }
    }

}
