/*
 * Shows tire readings for six tires, split into a left tab and a right tab. A two-column title
 * list picks the side, and a content list shows that side's three tires, each with signal, status,
 * temperature and pressure rows. OnRefresh sends a data request through ClientManage. onMsg parses
 * each incoming JSON message with Gson, and if the first function is named for tire pressure,
 * updateItem rewrites the shared TireItem rows in clist and rList by idx. It also counts abnormal
 * rows per side into the title items and reports the total to a DataQueryActivity host. The tire
 * lists must be built in initView before any response arrives, because updateItem reads them by
 * fixed index.
 */
package com.braratra.cloudtool.ui.device.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.activity.DataQueryActivity
import com.braratra.cloudtool.ui.device.adapter.TireAdapter
import com.braratra.cloudtool.ui.device.adapter.TitleAdapter
import com.braratra.cloudtool.ui.device.bean.BaseDataRequest
import com.braratra.cloudtool.ui.device.bean.BaseInfo
import com.braratra.cloudtool.ui.device.bean.DataItem
import com.braratra.cloudtool.ui.device.bean.DataRequest
import com.braratra.cloudtool.ui.device.bean.DataResponse
import com.braratra.cloudtool.ui.device.bean.Function
import com.braratra.cloudtool.ui.device.bean.Item
import com.braratra.cloudtool.ui.device.bean.TireItem
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.cloudtool.ui.device.utils.DataUtil
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.ToastTools
import java.lang.reflect.Type

class TirePressureFragment : BaseDeviceFragment() {


    override fun getLayoutId(): Int {
        return R.layout.fragment_tire_pressure
    }

    /**
     * Nothing is loaded here; all three lists are filled in initView.
     */
    override fun initData() {
    }

    /**
     * Two-tab header; its selectIndex decides which tire list updateView hands back to the content
     * adapter after new data.
     */
    lateinit var titleAdapter: TitleAdapter


    /**
     * Shows whichever of clist or rList updateContentRv last handed it.
     */
    lateinit var tireAdapter: TireAdapter
    /**
     * Title items, index 0 for the left side and 1 for the right; updateItem overwrites each
     * side's abnormal count in them.
     */
    var tlist: MutableList<DataItem> = ArrayList()
    /**
     * Left tires at fixed positions: 0 front, 1 rear inner, 2 rear outer. updateItem reads these
     * positions directly, so the order built in LeftTireData must not change.
     */
    var clist: MutableList<TireItem> = ArrayList()
    /**
     * Right tires at the same positions as clist, filled by RightTireData.
     */
    var rList: MutableList<TireItem> = ArrayList()

    /**
     * The title list is built first, then the content list. Once this returns, both adapters and
     * all three lists exist, which updateView and updateItem rely on.
     */
    override fun initView(view: View) {
        initRvTitle()
        initRvContent()
    }

    private fun initRvContent() {
        // Uses the fragment's view with a non-null assertion, so this must run after the view has
        // been created.
        view!!.findViewById<RecyclerView>(R.id.rvContent).layoutManager = LinearLayoutManager(mContext)
        tireAdapter = TireAdapter(mContext)
        view!!.findViewById<RecyclerView>(R.id.rvContent).adapter = tireAdapter
        // Builds the placeholder rows but hands no list to tireAdapter. The content list receives
        // data only through updateContentRv, on a title click or after a tire-pressure response.
        LeftTireData()
        RightTireData()
    }

    private fun initRvTitle() {
        // Adding order fixes the tab positions: 0 left, 1 right, matching the branches in
        // updateContentRv and the count writes at the end of updateItem.
        tlist.add(DataItem("左侧轮胎"))
        tlist.add(DataItem("右侧轮胎"))
        view!!.findViewById<RecyclerView>(R.id.recyclerViewTitle).layoutManager = GridLayoutManager(mContext, 2)
        titleAdapter = TitleAdapter(mContext)
        titleAdapter.setIsExpand(true)
        // The listener runs for each view holder and attaches a click on contentLay. A click
        // stores the tapped position as the selected tab, swaps the content list to that side, and
        // redraws the titles so the selection shows.
        titleAdapter.setListener(ListBaseAdapter.OnClickListener { holder ->
            holder.setOnClickListener(R.id.contentLay, SuperViewHolder.OnClickListener {
                val item = titleAdapter.getDataList()[holder.adapterPosition]
                val position = holder.adapterPosition
                titleAdapter.setSelectIndex(position)
                updateContentRv(position)
                titleAdapter.notifyDataSetChanged()
            })
        })
        view!!.findViewById<RecyclerView>(R.id.recyclerViewTitle).adapter = titleAdapter
        titleAdapter.setDataList(tlist)
    }


    /**
     * Maps a tab position to its tire list: 0 gives clist, 1 gives rList, and any other value
     * leaves the content adapter as it was. The same list objects are passed each time, so the
     * adapter receives whatever updateItem last wrote into them.
     */
    fun updateContentRv(adapterPosition: Int) {
        when (adapterPosition) {
            0 -> {
                tireAdapter.setDataList(clist)
            }
            1 -> {
                tireAdapter.setDataList(rList)
            }
        }
    }

    /**
     * Builds the three right tires in the position order updateItem expects. In every tire, item1
     * is signal, item2 status, item3 temperature and item4 pressure, and each starts with a dash
     * until a response sets it.
     */
    private fun RightTireData() {
        val t1 = TireItem()
        t1.setName("前右轮胎")
        t1.item1 = Item("胎压信号", "-")
        t1.item2 = Item("胎压状态", "-")
        t1.item3 = Item("胎压温度", "-")
        t1.item4 = Item("胎压压力", "-")
        rList.add(t1)

        val t2 = TireItem()
        t2.setName("后右内轮胎")
        t2.item1 = Item("胎压信号", "-")
        t2.item2 = Item("胎压状态", "-")
        t2.item3 = Item("胎压温度", "-")
        t2.item4 = Item("胎压压力", "-")
        rList.add(t2)

        val t3 = TireItem()
        t3.setName("后右外轮胎")
        t3.item1 = Item("胎压信号", "-")
        t3.item2 = Item("胎压状态", "-")
        t3.item3 = Item("胎压温度", "-")
        t3.item4 = Item("胎压压力", "-")
        rList.add(t3)
    }

    /**
     * Same layout as RightTireData, for the left tires in clist. Item slots must stay aligned with
     * the idx branches in updateItem.
     */
    private fun LeftTireData() {
        val t1 = TireItem()
        t1.setName("前左轮胎")
        t1.item1 = Item("胎压信号", "-")
        t1.item2 = Item("胎压状态", "-")
        t1.item3 = Item("胎压温度", "-")
        t1.item4 = Item("胎压压力", "-")
        clist.add(t1)

        val t2 = TireItem()
        t2.setName("后左内轮胎")
        t2.item1 = Item("胎压信号", "-")
        t2.item2 = Item("胎压状态", "-")
        t2.item3 = Item("胎压温度", "-")
        t2.item4 = Item("胎压压力", "-")
        clist.add(t2)

        val t3 = TireItem()
        t3.setName("后左外轮胎")
        t3.item1 = Item("胎压信号", "-")
        t3.item2 = Item("胎压状态", "-")
        t3.item3 = Item("胎压温度", "-")
        t3.item4 = Item("胎压压力", "-")
        clist.add(t3)
    }

    /**
     * Sends one request for the tire-pressure function. In debug mode it also sends a canned
     * response built like a real one.
     */
    override fun OnRefresh() {
        super.OnRefresh()
        val request = DataRequest<BaseDataRequest>()
        val list: MutableList<BaseDataRequest> = ArrayList<BaseDataRequest>()
        // type and entry are both "data", the same values the debug response carries.
        request.setType("data")
        request.setEntry("data")
        val mBaseDataRequest = BaseDataRequest()
        mBaseDataRequest.setIdx(4)
        // updateView only accepts a response whose first function carries this same name.
        mBaseDataRequest.setName("胎压")
        mBaseDataRequest.setParam("can")
        list.add(mBaseDataRequest)


        request.setList(list)
        // The reply is not read here; it arrives later as a string in onMsg.
        ClientManage.sendMsg(request)


        // The canned response has the shape onMsg parses: one function with the same name and
        // param, holding 24 idx/value pairs, six each for signal, temperature, pressure and
        // status. Every idx has a branch in updateItem.
        if (ClientManage.Debug) {
            val server=DataResponse<BaseInfo>()
            server.setEntry("data")
            server.setType("data")
            val mfun=Function<BaseInfo>()
            val mlist: MutableList<BaseInfo> = ArrayList()
            val mfunList: MutableList<Function<BaseInfo>> = ArrayList()
            mfun.setParam("can")
            mfun.setName("胎压")
            mfun.setStat(1)

            // A signal value of 1 is not "0", so if this data reaches updateItem, all six signal
            // rows show as abnormal, giving each side a count of at least 3.
            mlist.add(BaseInfo("25","1"))//左前轮胎信号
            mlist.add(BaseInfo("26","1"))//右前轮胎信号
            mlist.add(BaseInfo("27","1"))//左后内轮胎信号
            mlist.add(BaseInfo("28","1"))//右后内轮胎信号
            mlist.add(BaseInfo("29","1"))//左后外轮胎信号
            mlist.add(BaseInfo("30","1"))//右后外轮胎信号

            // updateItem subtracts 40 from temperatures, so 25 is shown as -15°C.
            mlist.add(BaseInfo("85","25"))//左前轮胎温度
            mlist.add(BaseInfo("87","25"))//右前轮胎温度
            mlist.add(BaseInfo("89","25"))//左后内轮胎温度
            mlist.add(BaseInfo("91","25"))//右后内轮胎温度
            mlist.add(BaseInfo("93","25"))//左后外轮胎温度
            mlist.add(BaseInfo("95","25"))//右后外轮胎温度

            // Pressure values are shown unchanged with a KPa suffix, here 114KPa.
            mlist.add(BaseInfo("109","114"))//左前轮胎压力
            mlist.add(BaseInfo("111","114"))//右前轮胎压力
            mlist.add(BaseInfo("113","114"))//左后内轮胎压力
            mlist.add(BaseInfo("115","114"))//右后内轮胎压力
            mlist.add(BaseInfo("117","114"))//左后外轮胎压力
            mlist.add(BaseInfo("119","114"))//右后外轮胎压力

            // Status values go through the bit decoding in updateItem; only the pressure code
            // inside them can set the error flag.
            mlist.add(BaseInfo("73","4"))//左前轮胎状态
            mlist.add(BaseInfo("74","9"))//右前轮胎状态
            mlist.add(BaseInfo("75","12"))//左后内轮胎状态
            mlist.add(BaseInfo("76","17"))//右后内轮胎状态
            mlist.add(BaseInfo("77","4"))//左后外轮胎状态
            mlist.add(BaseInfo("78","13"))//右后外轮胎状态



            mfun.setData(mlist)
            mfunList.add(mfun)
            server.setList(mfunList)
            ClientManage.sendMsg(server)

        }
    }


    /**
     * Any exception from parsing or from the update chain below, such as a non-numeric value
     * reaching toInt, lands in the catch and shows the parse-failure toast. Rows handled before
     * the failure keep their new values, while the side counts are not written.
     */
    override fun onMsg(message: String) {
        super.onMsg(message)
        try {
            val type: Type = object : TypeToken<DataResponse<BaseInfo>>() {}.type
            // Gson returns null for an empty message, so the null check below skips it.
            val dataResponse: DataResponse<BaseInfo>? = Gson().fromJson<DataResponse<BaseInfo>>(message, type)
            if (dataResponse != null)
                updateView(dataResponse)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastTools.showMsg(activity, "数据解析失败");
        }
    }

    /**
     * Only the first function in the list is examined. A null or empty list, another function
     * name, or null data leaves the view untouched.
     */
    private fun updateView(it: DataResponse<BaseInfo>) {

        if (it.list != null && it.list.size > 0) {
            // The cast matches the TypeToken used in onMsg, which parses every list element as a
            // Function<BaseInfo>.
            val datas = it.list.get(0) as Function<BaseInfo>


            if ("胎压" == datas.name) {
                val data=datas.getData();//详细的数据内容
                if (data != null) {
                    updateItem(data);
                    // Rows were changed in place, so the selected tab's list is handed back to
                    // tireAdapter. With no valid selection, nothing is reassigned.
                    updateContentRv(titleAdapter.selectIndex)
                }
            }
        }
    }

    /**
     * Dispatches each pair on idx to one tire row and skips any idx without a branch. The counters
     * are local, so each call starts from zero and counts only rows marked abnormal in this
     * message, while rows not mentioned keep earlier values. A side gains one for each abnormal
     * signal and each flagged status, so a duplicate idx counts again.
     */
    private fun updateItem(it: List<BaseInfo>) {
        var leftException = 0
        var rightException = 0
        for (info in it) {
            when (info.idx) {

                "25" -> {//左前轮胎信号
                    // Only the exact string "0" is normal. Any other value, including an empty
                    // one, marks the signal row abnormal and adds one to the left count; the five
                    // other signal branches follow the same rule for their tire and side.
                    if ("0" == info.v) {
                        clist.get(0).item1.value = "正常"
                        clist.get(0).item1.isException = false
                    } else {
                        ++leftException
                        clist.get(0).item1.value = "异常"
                        clist.get(0).item1.isException = true
                    }
                }
                "26" -> {//右前轮胎信号
                    // Right front signal, counted on the right side.
                    if ("0" == info.v) {
                        rList.get(0).item1.value = "正常"
                        rList.get(0).item1.isException = false
                    } else {
                        ++rightException
                        rList.get(0).item1.value = "异常"
                        rList.get(0).item1.isException = true
                    }
                }
                "27" -> {//左后内轮胎信号
                    if ("0" == info.v) {
                        clist.get(1).item1.value = "正常"
                        clist.get(1).item1.isException = false
                    } else {
                        ++leftException
                        clist.get(1).item1.value = "异常"
                        clist.get(1).item1.isException = true
                    }
                }
                "28" -> {//右后内轮胎信号
                    if ("0" == info.v) {
                        rList.get(1).item1.value = "正常"
                        rList.get(1).item1.isException = false
                    } else {
                        ++rightException
                        rList.get(1).item1.value = "异常"
                        rList.get(1).item1.isException = true
                    }
                }
                "29" -> {//左后外轮胎信号
                    if ("0" == info.v) {
                        clist.get(2).item1.value = "正常"
                        clist.get(2).item1.isException = false
                    } else {
                        ++leftException
                        clist.get(2).item1.value = "异常"
                        clist.get(2).item1.isException = true
                    }
                }
                "30" -> {//右后外轮胎信号
                    if ("0" == info.v) {
                        rList.get(2).item1.value = "正常"
                        rList.get(2).item1.isException = false
                    } else {
                        ++rightException
                        rList.get(2).item1.value = "异常"
                        rList.get(2).item1.isException = true
                    }
                }

                "85" -> {//左前轮胎温度
                    // Raw temperature is offset by 40: a value of 65 shows as 25°C and 0 shows as
                    // -40°C. A non-integer value throws here, and temperature rows are never
                    // marked abnormal.
                    clist.get(0).item3.value = (info.v.toInt() - 40).toString() + "°C"
                    clist.get(0).item3.isException = false
                }
                "87" -> {//右前轮胎温度
                    // Same offset for the right front tire; the four branches below differ only in
                    // list and position.
                    rList.get(0).item3.value = (info.v.toInt() - 40).toString() + "°C"
                    rList.get(0).item3.isException = false
                }
                "89" -> {//左后内轮胎温度
                    clist.get(1).item3.value = (info.v.toInt() - 40).toString() + "°C"
                    clist.get(1).item3.isException = false
                }
                "91" -> {//右后内轮胎温度
                    rList.get(1).item3.value = (info.v.toInt() - 40).toString() + "°C"
                    rList.get(1).item3.isException = false
                }
                "93" -> {//左后外轮胎温度
                    clist.get(2).item3.value = (info.v.toInt() - 40).toString() + "°C"
                    clist.get(2).item3.isException = false
                }
                "95" -> {//右后外轮胎温度
                    rList.get(2).item3.value = (info.v.toInt() - 40).toString() + "°C"
                    rList.get(2).item3.isException = false
                }

                "109" -> {//左前轮胎压力
                    // Pressure is not converted: the raw string is shown with KPa appended and is
                    // never flagged.
                    clist.get(0).item4.value = info.v + "KPa"
                    clist.get(0).item4.isException = false
                }
                "111" -> {//右前轮胎压力
                    rList.get(0).item4.value = info.v + "KPa"
                    rList.get(0).item4.isException = false
                }
                "113" -> {//左后内轮胎压力
                    clist.get(1).item4.value = info.v + "KPa"
                    clist.get(1).item4.isException = false
                }
                "115" -> {//右后内轮胎压力
                    rList.get(1).item4.value = info.v + "KPa"
                    rList.get(1).item4.isException = false
                }
                "117" -> {//左后外轮胎压力
                    clist.get(2).item4.value = info.v + "KPa"
                    clist.get(2).item4.isException = false
                }
                "119" -> {//右后外轮胎压力
                    rList.get(2).item4.value = info.v + "KPa"
                    rList.get(2).item4.isException = false
                }


                "73" -> {//左前轮胎状态
                    // Status decoding reads the string from DataUtil.change2B by character
                    // position. Characters from index 6 on are parsed as a decimal number, and
                    // they add the temperature-normal text only when that number is 0. Characters
                    // 3 to 5 are parsed as a base-2 pressure code. For a string such as 00001100,
                    // positions 3 to 5 are 011, code 3, a low-pressure alarm, and the tail 00
                    // parses to 0.
                    val list: MutableList<String> = ArrayList()
                    var error = false
                    val ss = DataUtil.change2B(info.v.toInt(), 1)
                    //从第6位起为温度标志
                    if (ss.length > 7) {
                        // Taken only for strings longer than 7 characters here.
                        val b = ss.substring(6).toByte()
                        if (b.toInt() == 0) {
                            list.add("温度正常")
                        }
                    } else {
                        // Fallback for shorter strings: a raw value of 0 counts as temperature
                        // normal.
                        if (info.v.toInt() == 0)
                            list.add("温度正常")
                    }
                    if (ss.length > 5){
                        //第3至5位为压力状态
                        val b = ss.substring(3, 6).toByte(2)
                        // Codes 0, 1, 3 and 4 are alarms and set error; 2 is normal. Codes 5 to 7
                        // match no branch, add no text and leave error false.
                        when (b.toInt()) {
                            1 -> {
                                list.add("高压报警")
                                error = true
                            }
                            2 -> {
                                list.add("压力正常")
                                error = false
                            }
                            3 -> {
                                list.add("低压报警")
                                error = true
                            }
                            4 -> {
                                list.add("超低压报警")
                                error = true
                            }
                            0 -> {
                                list.add("超高压报警")
                                error = true
                            }

                        }
                    }

                    // When no text was collected, for example with a nonzero temperature tail and
                    // a pressure code of 5 to 7, the row falls back to normal. Several texts are
                    // joined with commas.
                    if (list != null && list.size > 0)
                        clist.get(0).item2.value = CommonUtil.strListToStr(list, ",")
                    else
                        clist.get(0).item2.value = "正常"
                    // Only the pressure code sets this flag. A flagged status adds one to the left
                    // count on top of any signal fault for the same tire.
                    clist.get(0).item2.isException = error
                    if (error)
                        ++leftException
                }
                "74" -> {//右前轮胎状态
                    // Same decoding as idx 73, written to the right front status row and counted
                    // on the right side.
                    val list: MutableList<String> = ArrayList()
                    var error = false
                    val ss = DataUtil.change2B(info.v.toInt(), 1)
                    if (ss.length > 1) {
                        val b = ss.substring(6).toByte()
                        if (b.toInt() == 0) {
                            list.add("温度正常")
                        }
                    }else {
                        if (info.v.toInt() == 0)
                            list.add("温度正常")
                    }
                    if (ss.length > 5) {
                        val b = ss.substring(3, 6).toByte(2)
                        when (b.toInt()) {
                            1 -> {
                                list.add("高压报警")
                                error = true
                            }
                            2 -> {
                                list.add("压力正常")
                                error = false
                            }
                            3 -> {
                                list.add("低压报警")
                                error = true
                            }
                            4 -> {
                                list.add("超低压报警")
                                error = true
                            }
                            0 -> {
                                list.add("超高压报警")
                                error = true
                            }

                        }
                    }
                    if (list != null && list.size > 0)
                        rList.get(0).item2.value = CommonUtil.strListToStr(list, ",")
                    else
                        rList.get(0).item2.value = "正常"
                    rList.get(0).item2.isException = error
                    if (error)
                        ++rightException
                }
                "75" -> {//左后内轮胎状态
                    // Same decoding as idx 73, for the left rear inner status row.
                    val list: MutableList<String> = ArrayList()
                    var error = false
                    val ss = DataUtil.change2B(info.v.toInt(), 1)
                    if (ss.length > 1) {
                        val b = ss.substring(6).toByte()
                        if (b.toInt() == 0) {
                            list.add("温度正常")
                        }
                    } else {
                        if (info.v.toInt() == 0)
                            list.add("温度正常")
                    }
                    if (ss.length > 5) {
                        val b = ss.substring(3, 6).toByte(2)
                        when (b.toInt()) {
                            1 -> {
                                list.add("高压报警")
                                error = true
                            }
                            2 -> {
                                list.add("压力正常")
                                error = false
                            }
                            3 -> {
                                list.add("低压报警")
                                error = true
                            }
                            4 -> {
                                list.add("超低压报警")
                                error = true
                            }
                            0 -> {
                                list.add("超高压报警")
                                error = true
                            }

                        }
                    }
                    if (list != null && list.size > 0)
                        clist.get(1).item2.value = CommonUtil.strListToStr(list, ",")
                    else
                        clist.get(1).item2.value = "正常"
                    clist.get(1).item2.isException = error
                    if (error)
                        ++leftException
                }
                "76" -> {//右后内轮胎状态
                    // Same decoding as idx 73, for the right rear inner status row.
                    val list: MutableList<String> = ArrayList()
                    var error = false
                    val ss = DataUtil.change2B(info.v.toInt(), 1)
                    if (ss.length > 1) {
                        val b = ss.substring(6).toByte()
                        if (b.toInt() == 0) {
                            list.add("温度正常")
                        }
                    } else {
                        if (info.v.toInt() == 0)
                            list.add("温度正常")
                    }
                    if (ss.length > 5){
                        val b = ss.substring(3, 6).toByte(2)
                        when (b.toInt()) {
                            1 -> {
                                list.add("高压报警")
                                error = true
                            }
                            2 -> {
                                list.add("压力正常")
                                error = false
                            }
                            3 -> {
                                list.add("低压报警")
                                error = true
                            }
                            4 -> {
                                list.add("超低压报警")
                                error = true
                            }
                            0 -> {
                                list.add("超高压报警")
                                error = true
                            }

                        }
                    }
                    if (list != null && list.size > 0)
                        rList.get(1).item2.value = CommonUtil.strListToStr(list, ",")
                    else
                        rList.get(1).item2.value = "正常"
                    rList.get(1).item2.isException = error
                    if (error)
                        ++rightException
                }
                "77" -> {//左后外轮胎状态
                    // Same decoding as idx 73, for the left rear outer status row.
                    val list: MutableList<String> = ArrayList()
                    var error = false
                    val ss = DataUtil.change2B(info.v.toInt(), 1)
                    if (ss.length > 1) {
                        val b = ss.substring(6).toByte()
                        if (b.toInt() == 0) {
                            list.add("温度正常")
                        }
                    } else {
                        if (info.v.toInt() == 0)
                            list.add("温度正常")
                    }
                    if (ss.length > 5) {
                        val b = ss.substring(3, 6).toByte(2)
                        when (b.toInt()) {
                            1 -> {
                                list.add("高压报警")
                                error = true
                            }
                            2 -> {
                                list.add("压力正常")
                                error = false
                            }
                            3 -> {
                                list.add("低压报警")
                                error = true
                            }
                            4 -> {
                                list.add("超低压报警")
                                error = true
                            }
                            0 -> {
                                list.add("超高压报警")
                                error = true
                            }

                        }
                    }
                    if (list != null && list.size > 0)
                        clist.get(2).item2.value = CommonUtil.strListToStr(list, ",")
                    else
                        clist.get(2).item2.value = "正常"
                    clist.get(2).item2.isException = error
                    if (error)
                        ++leftException
                }

                "78" -> {//右后外轮胎状态

                    // Same decoding and length guard as idx 73, for the right rear outer status
                    // row and the right count.
                    val list: MutableList<String> = ArrayList()
                    var error = false
                    val ss = DataUtil.change2B(info.v.toInt(), 1)
                    if (ss.length > 7) {
                        val b = ss.substring(6).toByte()
                        if (b.toInt() == 0) {
                            list.add("温度正常")
                        }
                    } else{
                        if (info.v.toInt() == 0)
                        list.add("温度正常")
                    }

                    if (ss.length > 5){
                        val b = ss.substring(3, 6).toByte(2)
                        when (b.toInt()) {
                            1 -> {
                                list.add("高压报警")
                                error = true
                            }
                            2 -> {
                                list.add("压力正常")
                                error = false
                            }
                            3 -> {
                                list.add("低压报警")
                                error = true
                            }
                            4 -> {
                                list.add("超低压报警")
                                error = true
                            }
                            0 -> {
                                list.add("超高压报警")
                                error = true
                            }

                        }
                    }

                    if (list != null && list.size > 0)
                        rList.get(2).item2.value = CommonUtil.strListToStr(list, ",")
                    else
                        rList.get(2).item2.value = "正常"
                    rList.get(2).item2.isException = error
                    if (error)
                        ++rightException
                }
                else -> {

                }
            }
        }
        // Counts are overwritten, not added to, so after a full pass each title shows only the
        // abnormal rows found in this message.
        tlist[0].setCount(leftException)
        tlist[1].setCount(rightException)

        // Only the title list is redrawn here; updateView refreshes the content list after this
        // returns.
        titleAdapter.notifyDataSetChanged()
        // A DataQueryActivity host receives the combined left and right count under the key "5";
        // any other host gets nothing.
        if (activity is DataQueryActivity) {
            //更新异常总数
            (activity as DataQueryActivity).updateItemCount("5", leftException+rightException);
        }
    }
}
