/*
 * Shows a device's status in tabs for GPRS, GPS and CAN configuration: a tab row built from the
 * tabs the hosting DataQueryActivity allows, and a list under it with the rows for the selected
 * tab. OnRefresh sends a JSON request for all tabs or just the selected one through ClientManage,
 * and onMsg parses each reply and sends every block to the parser for its param code. Each parser
 * rebuilds its own Item list, counts the items flagged as exceptions, writes that count onto the
 * matching tab and reports the total to the activity. The per-tab lists and counts are fields, so
 * an update for one tab keeps the others' last results.
 */
package com.braratra.cloudtool.ui.device.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.activity.DataQueryActivity
import com.braratra.cloudtool.ui.device.adapter.ContentAdapter
import com.braratra.cloudtool.ui.device.adapter.TitleAdapter
import com.braratra.cloudtool.ui.device.bean.BaseDataRequest
import com.braratra.cloudtool.ui.device.bean.BaseInfo
import com.braratra.cloudtool.ui.device.bean.DataItem
import com.braratra.cloudtool.ui.device.bean.DataRequest
import com.braratra.cloudtool.ui.device.bean.DataResponse
import com.braratra.cloudtool.ui.device.bean.Function
import com.braratra.cloudtool.ui.device.bean.Item
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.cloudtool.ui.device.utils.DataUtil
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.ToastTools
import kotlinx.android.synthetic.main.fragment_equipment_status.*

class EquipmentStatusFragment : BaseDeviceFragment() {
    // Gives the layout whose views, recyclerViewTitle and rvContent, are reached through the
    // synthetic import; initView only runs correctly once this layout is inflated.
    override fun getLayoutId(): Int {
        return R.layout.fragment_equipment_status
    }

    // Exception counts per tab, recomputed by each parser after it rebuilds its list and summed in
    // updateCount.
    var gprsCount: Int = 0
    var gpsCount: Int = 0
    var cCount: Int = 0
    // Both adapters are created in initView; any parser that runs before then fails at
    // updateContentRv or updateCount, and onMsg catches that.
    lateinit var titleAdapter: TitleAdapter
    lateinit var contentAdapter: ContentAdapter
    // Tabs in the order gprs, gps, can_info. A tab's index here is the same as its position in
    // titleAdapter and the same as titleAdapter.selectIndex.
    var tlist = mutableListOf<DataItem>()
    // Row lists for the content pane, one per tab code. updateContentRv hands one of them to
    // contentAdapter, and each parser clears and refills its own.
    var clist = mutableListOf<Item>()
    var gpslist = mutableListOf<Item>()
    var gprslist = mutableListOf<Item>()
    // Builds the tab row before the content list. contentAdapter is only used later, when a tab is
    // clicked or data arrives.
    override fun initView(view: View) {
        initRvTitle()
        initContentRv()
    }

    private fun initContentRv() {
        rvContent.layoutManager = LinearLayoutManager(mContext)
        contentAdapter = ContentAdapter(mContext)
        rvContent.adapter = contentAdapter
        // The pane starts on the CAN list until a tab click or a data update calls updateContentRv
        // with the selected index.
        contentAdapter.setDataList(clist)
    }

    private fun initRvTitle() {
        // A tab is added only when the activity's tlist2 holds its label, so tlist can have zero
        // to three entries. With any other host activity it stays empty.
        if (activity is DataQueryActivity) {
            if ((activity as DataQueryActivity).tlist2.contains("GPRS数据")) {
                tlist.add(DataItem("GPRS数据", "gprs"))
            }
            if ((activity as DataQueryActivity).tlist2.contains("GPS数据")) {
                tlist.add(DataItem("GPS数据", "gps"))
            }
            if ((activity as DataQueryActivity).tlist2.contains("CAN配置状态")) {
                tlist.add(DataItem("CAN配置状态", "can_info"))
            }
        }

        titleAdapter = TitleAdapter(mContext)
        // With fewer than three tabs they share the width in one grid row with one column each.
        // For example, two tabs give two columns. coerceAtLeast(1) keeps the span count valid when
        // tlist is empty, because GridLayoutManager rejects a span count below 1. Three tabs go
        // into a horizontally scrolling list.
        if (tlist.size < 3) {
            titleAdapter.setIsExpand(true)
            recyclerViewTitle.layoutManager = GridLayoutManager(mContext, tlist.size.coerceAtLeast(1))
        } else {
            recyclerViewTitle.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        }
        // The listener is called for each view holder and attaches the click handler to its
        // ll_content view. The position is read when the click happens, not when the handler is
        // attached.
        titleAdapter.setListener(object : ListBaseAdapter.OnClickListener {
            override fun onClick(it: SuperViewHolder) {
                it.setOnClickListener(R.id.ll_content, object : SuperViewHolder.OnClickListener {
                    override fun onClick() {
                        val dataItem =
                            titleAdapter.dataList[it.adapterPosition]
                        // The selection is stored before the content is switched, because
                        // updateContentRv and later parser calls all read selectIndex. The full
                        // notify redraws the highlight on the old and new tab.
                        titleAdapter.selectIndex = it.adapterPosition
                        updateContentRv(it.adapterPosition)
                        titleAdapter.notifyDataSetChanged()
                        // Only when isLoadALL is false, since OnRefresh then asks for just the
                        // selected tab. The activity's timer is cancelled and started again after
                        // the progress dialog is shown.
                        if (!isLoadALL && activity is DataQueryActivity) {
                            (activity as DataQueryActivity).showProgressDialog()
                            (activity as DataQueryActivity).canCelTime()
                            (activity as DataQueryActivity).startTime()
                        }
                    }
                })
            }
        })
        recyclerViewTitle.adapter = titleAdapter
        titleAdapter.setDataList(tlist)

    }

    // An index outside tlist, as with no tab listed, or an unrecognised code leaves the current
    // content list in place.
    fun updateContentRv(adapterPosition: Int) {
        if (adapterPosition !in tlist.indices) return

        // Picks the list by the tab's code, not by its position, so the right list is shown
        // however many tabs tlist holds.
        when (tlist[adapterPosition].code) {
            "gprs" -> {
                contentAdapter.setDataList(gprslist)
            }
            "gps" -> {
                contentAdapter.setDataList(gpslist)

            }
            "can_info" -> {
                contentAdapter.setDataList(clist)
            }
        }
    }

    // Builds a DataRequest with type and entry "data". Each BaseDataRequest carries a tab's name
    // and code, and the code comes back as the param that updateView routes on.
    override fun OnRefresh() {
        super.OnRefresh()
        val dataRequest = DataRequest<BaseDataRequest>()
        val list = mutableListOf<BaseDataRequest>()
        dataRequest.type = "data"
        dataRequest.entry = "data"
        // In load-all mode there is one entry per tab. Otherwise there is only the selected tab,
        // read through selectIndex, so tlist must not be empty on that path.
        if (isLoadALL) {
            for (title in tlist) {
                val baseDataRequest = BaseDataRequest()
                baseDataRequest.name = title.name
                baseDataRequest.param = title.code
                list.add(baseDataRequest)
            }
        } else {
            val baseDataRequest = BaseDataRequest()
            baseDataRequest.name = tlist[titleAdapter.selectIndex].name
            baseDataRequest.param = tlist[titleAdapter.selectIndex].code
            list.add(baseDataRequest)
        }
        dataRequest.list = list
        // The request goes out as a JSON string. The debug block below passes a DataResponse
        // object to sendMsg instead.
        ClientManage.sendMsg(Gson().toJson(dataRequest))
        // In debug mode a canned reply with all three blocks is built and passed to ClientManage.
        // Each block's param matches a tab code, so updateView can route it.
        if (ClientManage.Debug) {
            val dataResponse = DataResponse<BaseInfo>()
            dataResponse.entry = "data"
            dataResponse.type = "data"
            val function = Function<BaseInfo>()
            val infoItems: MutableList<BaseInfo> = mutableListOf()
            val function1 = Function<BaseInfo>()
            val infoItems1: MutableList<BaseInfo> = mutableListOf()
            val function2 = Function<BaseInfo>()
            val infoItems2: MutableList<BaseInfo> = mutableListOf()
            val list: MutableList<Function<BaseInfo>> = mutableListOf()

            // Traced through updateGprsData: idx "1" with "99" gives the signal-strength row
            // flagged as an exception, and idx "0" with "1" gives the login row unflagged.
            function.param = "gprs"
            function.name = "设备状态gprs"
            function.stat = 1
            infoItems.add(BaseInfo("0", "1"))
            infoItems.add(BaseInfo("1", "99"))
            infoItems.add(BaseInfo("3", "10"))
            infoItems.add(BaseInfo("2", "1"))
            infoItems.add(BaseInfo("4", "1"))
            infoItems.add(BaseInfo("5", "0"))
            infoItems.add(BaseInfo("25", "0"))
            infoItems.add(BaseInfo("26", "0"))
            infoItems.add(BaseInfo("27", "0"))
            infoItems.add(BaseInfo("29", "0"))
            infoItems.add(BaseInfo("31", "0"))
            infoItems.add(BaseInfo("33", "0"))
            function.data = infoItems
            list.add(function)
            // Traced through updateGpsData: idx "0" with "65" gives the valid-fix row unflagged,
            // and idx "2" with "10" shows the satellite count as "10".
            function1.param = "gps"
            function1.name = "设备状态gps"
            function1.stat = 1
            infoItems1.add(BaseInfo("0", "65"))
            infoItems1.add(BaseInfo("1", "99"))
            infoItems1.add(BaseInfo("2", "10"))
            infoItems1.add(BaseInfo("3", "1"))
            infoItems1.add(BaseInfo("4", "1"))
            infoItems1.add(BaseInfo("12", "0"))
            infoItems1.add(BaseInfo("13", "0"))
            infoItems1.add(BaseInfo("21", "0"))
            infoItems1.add(BaseInfo("25", "0"))
            function1.data = infoItems1
            list.add(function1)

            // Traced through the hard-coded path of updateCanData: idx 1 to 4 are non-"0" and
            // flagged, idx 5 to 7 are "0" and normal, and idx 8 to 13 are counters that are never
            // flagged. That gives cCount = 4.
            function2.param = "can_info"
            function2.name = "设备状态can"
            function2.stat = 1
            infoItems2.add(BaseInfo("1", "99"))
            infoItems2.add(BaseInfo("2", "10"))
            infoItems2.add(BaseInfo("3", "1"))
            infoItems2.add(BaseInfo("4", "1"))
            infoItems2.add(BaseInfo("5", "0"))
            infoItems2.add(BaseInfo("6", "0"))
            infoItems2.add(BaseInfo("7", "0"))
            infoItems2.add(BaseInfo("8", "10"))
            infoItems2.add(BaseInfo("9", "65"))
            infoItems2.add(BaseInfo("10", "65"))
            infoItems2.add(BaseInfo("11", "65"))
            infoItems2.add(BaseInfo("12", "65"))
            infoItems2.add(BaseInfo("13", "65"))
            function2.data = infoItems2
            list.add(function2)
            dataResponse.list = list
            ClientManage.sendMsg(dataResponse)
        }
    }

    // Every reply is parsed as DataResponse<BaseInfo>. Any exception, whether from parsing or from
    // a parser further down such as a failed toInt, is logged and shown as a toast. That parser's
    // list is then left partly rebuilt, and its count is not updated.
    override fun onMsg(message: String) {
        super.onMsg(message)

        try {
            var dataResponse: DataResponse<BaseInfo>? = null

            // The anonymous TypeToken keeps the generic argument so that Gson can build BaseInfo
            // items inside the nested lists. Gson returns null for empty input, and the null check
            // below skips it.
            dataResponse = Gson().fromJson<DataResponse<BaseInfo>>(
                message,
                object : TypeToken<DataResponse<BaseInfo>>() {}.type
            )
            if (dataResponse != null) {
                updateView(dataResponse)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            ToastTools.showMsg(activity, "数据解析失败")
        }

    }

    // Sends each block to a parser by its param. Null blocks, blocks with no data and unknown
    // params are skipped, so the lists of tabs that are absent from a reply keep their earlier
    // content.
    private fun updateView(dataResponse: DataResponse<BaseInfo>?) {
        if (dataResponse != null && dataResponse.list != null) {
            for (it in dataResponse.list) {
                if (it == null) {
                    continue
                }
                if ("gps" == it.param) {
                    if (it.data != null) {
                        // The GPS and GPRS rows come from DataUtil's JSON-driven mapping when
                        // ClientManage.IsTranslationByJson is set, or from the hard-coded tables
                        // below when it is not. For CAN, updateCanData checks the same flag
                        // itself.
                        if (ClientManage.IsTranslationByJson) {
                            updateGpsDataByJson(it.data)
                        } else {
                            updateGpsData(it.data)
                        }
                    }
                } else if ("gprs" == it.param) {
                    if (it.data != null) {
                        if (ClientManage.IsTranslationByJson) {
                            updateGprsDataByJson(it.data)
                        } else {
                            updateGprsData(it.data)
                        }
                    }
                } else if ("can_info" == it.param) {
                    if (it.data != null)
                        updateCanData(it.data)
                }
            }

        }
    }

    // Reports the sum of all three tab counts to the activity under key "2". It then redraws the
    // tab row so the counts just written into tlist entries become visible.
    private fun updateCount() {
        if (activity is DataQueryActivity) {
            (activity as DataQueryActivity).updateItemCount("2", gprsCount + gpsCount + cCount)
        }
        titleAdapter.notifyDataSetChanged()
    }

    // Rebuilds clist from one CAN block. On the JSON path, clist stays empty unless the host is a
    // DataQueryActivity, and cCount then becomes 0.
    private fun updateCanData(it: List<BaseInfo>) {
        clist.clear()
        if (ClientManage.IsTranslationByJson) {
            if (activity is DataQueryActivity)
                DataUtil.updateDataByJson(
                    "can_info",
                    clist,
                    (activity as DataQueryActivity).data,
                    it
                )
        } else {
            for (info in it) {
                // Entries with no idx are skipped, as are idx values that no branch lists, so such
                // entries add no row.
                val idx = info.idx ?: continue
                when (idx) {
                    "1" -> {
                        // For idx 1 to 7 only the exact value "0" counts as normal. Any other
                        // value, including null, adds the row flagged as an exception.
                        if ("0" == info.v)
                            clist.add(Item("外CAN配置文件", "正常", false))
                        else
                            clist.add(Item("外CAN配置文件", "出错", true))
                    }
                    "2" -> {
                        if ("0" == info.v)
                            clist.add(Item("内CAN配置文件", "正常", false))
                        else
                            clist.add(Item("内CAN配置文件", "出错", true))
                    }
                    "3" -> {
                        if ("0" == info.v)
                            clist.add(Item("内部数据配置文件", "正常", false))
                        else
                            clist.add(Item("内部数据配置文件", "出错", true))
                    }
                    "4" -> {
                        if ("0" == info.v)
                            clist.add(Item("单片机配置文件", "正常", false))
                        else
                            clist.add(Item("单片机配置文件", "出错", true))
                    }
                    "5" -> {
                        if ("0" == info.v)
                            clist.add(Item("开关配置文件", "正常", false))
                        else
                            clist.add(Item("开关配置文件", "出错", true))
                    }
                    "6" -> {
                        if ("0" == info.v)
                            clist.add(Item("负载配置文件", "正常", false))
                        else
                            clist.add(Item("负载配置文件", "出错", true))
                    }
                    "7" -> {
                        if ("0" == info.v)
                            clist.add(Item("CAN转发配置文件", "正常", false))
                        else
                            clist.add(Item("CAN转发配置文件", "出错", true))
                    }
                    "8" -> {
                        // For idx 8 to 13 the raw value is shown as a counter and never flagged.
                        // The fourth Item argument is set only on these rows.
                        clist.add(Item("单片机CAN接收报文计数", info.v, false, true))
                    }
                    "9" -> {
                        clist.add(Item("外CAN接收报文计数", info.v, false, true))
                    }
                    "10" -> {
                        clist.add(Item("内CAN接收报文计数", info.v, false, true))
                    }
                    "11" -> {
                        clist.add(Item("外CAN发送报文计数", info.v, false, true))
                    }
                    "12" -> {
                        clist.add(Item("内CAN发送报文计数", info.v, false, true))
                    }
                    "13" -> {
                        clist.add(Item("单片机CAN发送报文计数", info.v, false, true))
                    }
                    "a1" -> {
                        // a1 and a2 have three states: "0" is normal, "1" is flagged, and any
                        // other value is shown as it is without a flag.
                        when (info.v) {
                            "0" -> {
                                clist.add(Item("CAN0状态", "正常", false))
                            }
                            "1" -> {
                                clist.add(Item("CAN0状态", "异常", true))
                            }
                            else -> {
                                clist.add(Item("CAN0状态", info.v, false))
                            }
                        }
                    }
                    "a2" -> {
                        when (info.v) {
                            "0" -> {
                                clist.add(Item("CAN0状态", "正常", false))
                            }
                            "1" -> {
                                clist.add(Item("CAN0状态", "异常", true))
                            }
                            else -> {
                                clist.add(Item("CAN0状态", info.v, false))
                            }
                        }
                    }
                    "a3" -> {
                        // For a3 to a6 only "0" is flagged, and any other value is shown as it is
                        // without a flag.
                        when (info.v) {
                            "0" -> {
                                clist.add(Item("CAN0接收状态", "异常", true))
                            }
                            else -> {
                                clist.add(Item("CAN0接收状态", info.v, false))
                            }
                        }
                    }
                    "a4" -> {
                        when (info.v) {
                            "0" -> {
                                clist.add(Item("CAN0接收状态", "异常", true))
                            }
                            else -> {
                                clist.add(Item("CAN0接收状态", info.v, false))
                            }
                        }
                    }
                    "a5" -> {
                        when (info.v) {
                            "0" -> {
                                clist.add(Item("CAN0接收状态", "异常", true))
                            }
                            else -> {
                                clist.add(Item("CAN0接收状态", info.v, false))
                            }
                        }
                    }
                    "a6" -> {
                        when (info.v) {
                            "0" -> {
                                clist.add(Item("CAN0接收状态", "异常", true))
                            }
                            else -> {
                                clist.add(Item("CAN0接收状态", info.v, false))
                            }
                        }
                    }
                }
            }
        }
        // The count is recomputed from scratch after the list has been rebuilt, so it always
        // matches the rows now in clist.
        cCount = 0
        for (it in clist) {
            if (it.isException) {
                cCount++
            }
        }
        // Writes the count onto the CAN tab, if it is present. If the CAN tab is missing the count
        // still goes into the total sent by updateCount.
        for (title in
        tlist) {
            if ("can_info" == title.code) {
                title.count = cCount
            }
        }
        // Refreshes the pane for whichever tab is selected, which may not be the CAN tab. In that
        // case this only points the pane at its own list again.
        updateContentRv(titleAdapter.selectIndex)
        updateCount()
    }

    // Lets DataUtil map the GPRS block using the activity's data. The counting and refresh steps
    // after it work the same way as in updateGprsData.
    private fun updateGprsDataByJson(it: List<BaseInfo>) {
        gprslist.clear()
        if (activity is DataQueryActivity) {

            DataUtil.updateDataByJson(
                "gprs",
                gprslist,
                (activity as DataQueryActivity).data,
                it
            )
        }
        gprsCount = 0
        for (i in gprslist) {
            if (i.isException) {
                gprsCount++
            }
        }
        for (title in
        tlist) {
            if ("gprs" == title.code) {
                title.count = gprsCount
            }
        }
        updateContentRv(titleAdapter.selectIndex)
        updateCount()
    }

    // Hard-coded mapping of GPRS status indexes to rows. Each case adds at most one row, and an
    // idx that no branch lists adds none.
    private fun updateGprsData(data: List<BaseInfo>) {
        gprslist.clear()
        for (info in data) {
            val idx = info.idx ?: continue
            when (idx) {
                "0" ->
                    when (info.v) {
                        "0" -> {
                            gprslist.add(Item("登录状态", "失败", true))
                        }
                        "1" -> {
                            gprslist.add(Item("登录状态", "成功", false))
                        }
                        else -> {
                            gprslist.add(Item("登录状态", "失败", true))
                        }
                    }
                "1" -> {
                    // "99" is tested first. The patterns are then tried in order and the first
                    // match wins. A value that no pattern accepts adds no signal row at all.
                    if (info.v == "99")
                        gprslist.add(Item("GPRS信号强度", "异常", true))
                    else if (CommonUtil.isMatch(info.v, "^[0-9]|1[0-1]$"))
                        gprslist.add(Item("GPRS信号强度", "非常差", true))
                    else if (CommonUtil.isMatch(info.v, "^1[2-9]|2[0-1]$"))
                        gprslist.add(Item("GPRS信号强度", "差", true))
                    else if (CommonUtil.isMatch(info.v, "^2[2-6]$"))
                        gprslist.add(Item("GPRS信号强度", "一般", false))
                    else if (CommonUtil.isMatch(info.v, "^2[7-9]|3[0-1]$"))
                        gprslist.add(Item("GPRS信号强度", "好", false))
                }
                "2" -> {
                    when (info.v) {
                        "0" -> {
                            gprslist.add(Item("SIM卡状态", "异常:未插卡", true))
                        }
                        "1" -> {
                            gprslist.add(Item("SIM卡状态", "正常", false))
                        }
                        else -> {
                            gprslist.add(Item("SIM卡状态", info.v, false))
                        }
                    }
                }
                "3" -> {
                    when (info.v) {
                        "0" -> {
                            gprslist.add(Item("拨号状态", "程序异常", true))
                        }
                        "1" -> {
                            gprslist.add(Item("拨号状态", "OK", false))
                        }
                        "2" -> {
                            gprslist.add(Item("拨号状态", "不成功", true))
                        }
                        "3" -> {
                            gprslist.add(Item("拨号状态", "模组损坏", true))
                        }
                        "4" -> {
                            gprslist.add(Item("拨号状态", "模组损坏", true))
                        }
                        "5" -> {
                            gprslist.add(Item("拨号状态", "模组读失败", true))
                        }
                        "6" -> {
                            gprslist.add(Item("拨号状态", "模组写失败", true))
                        }
                        "7" -> {
                            gprslist.add(Item("拨号状态", "登录失败 无SIM卡", true))
                        }
                        "8" -> {
                            gprslist.add(Item("拨号状态", "登录失败 无信号或信号弱", true))
                        }
                        "9" -> {
                            gprslist.add(Item("拨号状态", "登录失败 ping不通", true))
                        }
                        "10" -> {
                            gprslist.add(Item("拨号状态", "登录失败 SIM未注册 未搜寻要注册的运营商", true))
                        }
                        "11" -> {
                            gprslist.add(Item("拨号状态", "登录失败 SIM未注册 正在搜寻要注册的运营商", true))
                        }
                        "12" -> {
                            gprslist.add(Item("拨号状态", "登录失败 SIM注册被拒绝", true))
                        }
                        "13" -> {
                            gprslist.add(Item("拨号状态", "登录失败 SIM未知原因", true))
                        }
                        "14" -> {
                            gprslist.add(Item("拨号状态", "登录失败 SIM注册漫游网络", true))
                        }
                        "15" -> {
                            gprslist.add(Item("拨号状态", "登录失败 ONLY4G卡设置不成功", true))
                        }
                        else -> {
                            gprslist.add(Item("拨号状态", info.v, false))
                        }
                    }
                }
                "4" -> {
                    // Only "1" counts as connected. Any other value, including null, is flagged.
                    if (info.v == "1")
                        gprslist.add(Item("联网状态", "成功", false))
                    else gprslist.add(Item("联网状态", "失败", true))
                }
                "5" -> {
                    if ("0" == info.v)
                        gprslist.add(Item("ICCID", "无效", true))
                    else gprslist.add(Item("ICCID", info.v, false))
                }
                "25" -> {
                    when (info.v) {
                        "49" -> {
                            gprslist.add(Item("运营商", "移动", false))
                        }
                        "50" -> {
                            gprslist.add(Item("运营商", "联通", false))
                        }
                        "51" -> {
                            gprslist.add(Item("运营商", "电信", false))
                        }
                        else -> {
                            // Only the three listed codes name a carrier. Every other value,
                            // including "0" from the debug data, is flagged.
                            gprslist.add(Item("运营商", "无效", true))
                        }
                    }
                }
                "26" -> {
                    // A null value is handled on its own here. In the other cases a null falls to
                    // the else branch, or fails an equality test.
                    if (info.v == null) {
                        gprslist.add(Item("网段", "无效", true))
                    } else when (info.v) {
                        "50" -> {
                            gprslist.add(Item("网段", "2G", false))
                        }
                        "51" -> {
                            gprslist.add(Item("网段", "3G", false))
                        }
                        "52" -> {
                            gprslist.add(Item("网段", "4G", false))
                        }
                        else -> gprslist.add(Item("网段", "无效", true))

                    }
                }
                "27" -> {
                    // toInt throws on a null or non-numeric value, and the exception reaches
                    // onMsg's catch. For example, 65500 is above 32767, so it is shown as 65500 -
                    // 65536 = -36, while 120 is shown unchanged.
                    val d = (info.v).toInt()
                    // values above 32767 are negative 16-bit numbers
                    if (d > Short.MAX_VALUE)
                        gprslist.add(Item("信号接受率", (d - 65536).toString(), false))
                    else
                        gprslist.add(Item("信号接受率", info.v, false))
                }
                "29" -> {
                    // The checks are ordered, and some patterns accept the same values. A value
                    // accepted by more than one pattern gets the label of the first. A value that
                    // none accept falls to the last branch and is flagged.
                    if (CommonUtil.isMatch(info.v, "^0$"))
                        gprslist.add(Item("接收信号强度", "差", true))
                    else if (
                        CommonUtil.isMatch(
                            info.v,
                            "654[5-9][0-9]|655[0-2][0-9]|6553[0-5]"
                        )
                    )
                        gprslist.add(Item("接收信号强度", "极好", false))
                    else if (CommonUtil.isMatch(info.v, "654[4-5][0-9]"))
                        gprslist.add(Item("接收信号强度", "好", false))
                    else if (CommonUtil.isMatch(info.v, "654[3-4][0-9]"))
                        gprslist.add(Item("接收信号强度", "一般", false))
                    else if (CommonUtil.isMatch(info.v, "654[2-3][0-9]"))
                        gprslist.add(Item("接收信号强度", "差", true))
                    else gprslist.add(Item("接收信号强度", "极差", true))
                }
                "31" -> {
                    // Shown raw and never flagged, like the version and IMEI rows below.
                    gprslist.add(Item("信噪比", info.v, false))
                }
                "33" -> {
                    when (info.v) {
                        "1" -> {
                            gprslist.add(Item("国标平台登录状态", "成功", false))
                        }
                        "2" -> {
                            gprslist.add(Item("国标平台登录状态", "失败", true))
                        }
                        "0" -> {
                            gprslist.add(Item("国标平台登录状态", "无效", true))
                        }
                        else -> gprslist.add(Item("国标平台登录状态", info.v, false))

                    }
                }
                "34" -> {
                    when (info.v) {
                        "0" -> {
                            gprslist.add(Item("SIM卡槽", "外置卡", false))
                        }
                        "1" -> {
                            gprslist.add(Item("SIM卡槽", "外置卡(卡A)", false))
                        }
                        "2" -> {
                            gprslist.add(Item("SIM卡槽", "内置卡(卡B)", false))
                        }
                        else -> gprslist.add(Item("SIM卡槽", info.v, false))

                    }
                }
                "35" -> {
                    gprslist.add(Item("拨号模块版本号", info.v, false))
                }
                "195" -> {
                    gprslist.add(Item("IMEI号", info.v, false))
                }
                "a1" -> {
                    when (info.v) {
                        "1" -> {
                            gprslist.add(Item("模块正常", "异常", true))
                        }
                        "0" -> {
                            gprslist.add(Item("模块正常", "正常", false))
                        }
                        else -> gprslist.add(Item("模块正常", info.v, false))
                    }
                }
            }
        }
        // Counts the flagged GPRS rows. In the debug data the rows for idx 1, 3, 5, 25, 26 and 33
        // are among those flagged.
        gprsCount = 0
        for (it in gprslist) {
            if (it.isException) {
                gprsCount++
            }
        }
        for (title in
        tlist) {
            if ("gprs" == title.code) {
                title.count = gprsCount
            }
        }
        updateContentRv(titleAdapter.selectIndex)
        updateCount()
    }

    // Same flow as updateGprsDataByJson, but for the GPS block, gpslist, gpsCount and the gps tab.
    private fun updateGpsDataByJson(it: List<BaseInfo>) {
        gpslist.clear()
        if (activity is DataQueryActivity) {

            DataUtil.updateDataByJson(
                "gps",
                gpslist,
                (activity as DataQueryActivity).data,
                it
            )
        }
        gpsCount = 0
        for (i in gpslist) {
            if (i.isException) {
                gpsCount++
            }
        }
        for (title in
        tlist) {
            if ("gps" == title.code) {
                title.count = gpsCount
            }
        }
        updateContentRv(titleAdapter.selectIndex)
        updateCount()
    }

    // Hard-coded mapping of GPS status indexes to rows. Entries with no idx, or with an idx that
    // no branch lists, add no row.
    private fun updateGpsData(data: List<BaseInfo>) {
        gpslist.clear()
        for (info in data) {
            val idx = info.idx ?: continue
            when (idx) {
                "0" -> {
                    // Only "65" and "86" add a row. Any other value leaves the fix row out and
                    // adds nothing to the count.
                    when (info.v) {
                        "65" -> {
                            gpslist.add(Item("GPS定位数据", "有效", false))
                        }
                        "86" -> {
                            gpslist.add(Item("GPS定位数据", "无效", true))
                        }
                    }
                }
                "1" -> {
                    // The raw value gets a unit suffix and is never flagged.
                    gpslist.add(Item("GPS速度", info.v + "KM/h", false))
                }
                "2" -> {
                    gpslist.add(Item("GPS卫星个数", info.v, false))
                }
                "3" -> {
                    // "0" is flagged as invalid. Any other value must be numeric for toInt, and
                    // DataUtil.change2Ascii turns it into the text shown. A non-numeric value
                    // throws, and onMsg catches the exception.
                    if ("0" == info.v)
                        gpslist.add(Item("纬度半球", "无效", true))
                    else
                        gpslist.add(
                            Item(
                                "纬度半球",
                                DataUtil.change2Ascii(info.v.toInt(), 1),
                                false
                            )
                        )
                }
                "4" -> {
                    gpslist.add(Item("纬度", info.v, false))
                }
                "12" -> {
                    if ("0" == info.v)
                        gpslist.add(Item("经度半球", "无效", true))
                    else
                        gpslist.add(
                            Item(
                                "经度半球",
                                DataUtil.change2Ascii(info.v.toInt(), 1),
                                false
                            )
                        )
                }
                "13" -> {
                    gpslist.add(Item("经度", info.v, false))
                }
                "21" -> {
                    gpslist.add(Item("方向", info.v, false))
                }
                "25" -> {
                    // The patterns are anchored at both ends and split 0 to 99 into three bands: 0
                    // to 24 is flagged, 25 to 35 is not, and 36 to 99 is not. For example, "30"
                    // falls in the middle band. Values above 99 or non-numeric values add no row.
                    if (CommonUtil.isMatch(info.v, "^(1?[0-9]|2[0-4])$")) {
                        gpslist.add(Item("平均信噪比", "差", true))
                    } else if (CommonUtil.isMatch(info.v, "^(2[5-9]|3[0-5])$")) {
                        gpslist.add(Item("平均信噪比", "一般", false))
                    } else if (CommonUtil.isMatch(info.v, "^(3[6-9]|[4-9][0-9])$")) {
                        gpslist.add(Item("平均信噪比", "好", false))
                    }
                }
                "a1" -> {
                    when (info.v) {
                        "1" -> {
                            gpslist.add(Item("模块正常", "异常", true))
                        }
                        "0" -> {
                            gpslist.add(Item("模块正常", "正常", false))
                        }
                        else -> gpslist.add(Item("模块正常", info.v, false))
                    }
                }
            }
        }
        // The recount and the tab update follow the same steps as the other parsers, so the three
        // counts stay independent and updateCount sums them.
        gpsCount = 0
        for (it in gpslist) {
            if (it.isException) {
                gpsCount++
            }
        }
        for (title in
        tlist) {
            if ("gps" == title.code) {
                title.count = gpsCount
            }
        }
        updateContentRv(titleAdapter.selectIndex)
        updateCount()
    }

    // Nothing is loaded here. The lists fill only when onMsg delivers a reply to a request sent
    // from OnRefresh.
    override fun initData() {
    }

}
