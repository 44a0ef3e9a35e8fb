/*
 * Shows on/off signal states grouped under six category tabs, with a tappable title strip above a
 * two-column grid of items. OnRefresh sends a request through ClientManage, and the reply reaches
 * onMsg as a JSON string. updateView then clears and refills six item lists by idx, re-shows the
 * selected tab, counts each tab's non-exception items and reports their total to a hosting
 * DataQueryActivity. Tab clicks and the expand or collapse buttons only re-point or re-lay out the
 * adapters. initView must run first, because it creates both lateinit adapters and the six tab
 * entries that updateView indexes.
 */
package com.braratra.cloudtool.ui.device.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.activity.DataQueryActivity
import com.braratra.cloudtool.ui.device.adapter.SwitchAdapter
import com.braratra.cloudtool.ui.device.adapter.TitleAdapter
import com.braratra.cloudtool.ui.device.bean.BaseDataRequest
import com.braratra.cloudtool.ui.device.bean.BaseInfo
import com.braratra.cloudtool.ui.device.bean.DataItem
import com.braratra.cloudtool.ui.device.bean.DataRequest
import com.braratra.cloudtool.ui.device.bean.DataResponse
import com.braratra.cloudtool.ui.device.bean.DataTopFunction
import com.braratra.cloudtool.ui.device.bean.Function
import com.braratra.cloudtool.ui.device.bean.Item
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.cloudtool.ui.device.utils.DataUtil
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.ToastTools

/**
 * Keeps six parallel structures indexed by tab position 0 to 5: an item list, a count and a title
 * entry.
 */
class SwitchFragment : BaseDeviceFragment() {

    /**
     * Created in initTitleRv. Its selectIndex is the current tab, read back by updateView and by
     * the collapse handler.
     */
    lateinit var titleAdapter: TitleAdapter

    /**
     * Created in initContentRv. Its dataList is reassigned to one of the six item lists each time
     * a tab is shown.
     */
    lateinit var switchAdapter: SwitchAdapter

    /**
     * Holds six tab entries in a fixed order. Position i is both the title shown and the slot that
     * receives the i-th list's count, so this order must match updateContentRv and the count
     * assignments in updateView.
     */
    var tlist: MutableList<DataItem> = ArrayList<DataItem>()
    /**
     * Per-tab counts of items whose isException is false, recomputed on every accepted response.
     * cCount1 goes with clist and tab 0, and so on through cCount6 with clist6 and tab 5.
     */
    var cCount1: Int = 0
    var cCount2: Int = 0
    var cCount3: Int = 0
    var cCount4: Int = 0
    var cCount5: Int = 0
    var cCount6: Int = 0
    /**
     * Builds the title list before the content grid. Any path that reaches updateContentRv needs
     * both adapters created here.
     */
    override fun initView( view: View) {
        initTitleRv()
        initContentRv()

    }

    private fun initContentRv() {

        // The grid shows whichever of the six lists updateContentRv last assigned.
        requireView().findViewById<RecyclerView>(R.id.rvContent).layoutManager = GridLayoutManager(mContext, 2)
        switchAdapter= SwitchAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.rvContent).adapter = switchAdapter
    }

    /**
     * Tab 0 shows clist. The five similar methods below do the same for tabs 1 to 5 with clist2 to
     * clist6.
     */
    private fun updateDLSystem(){
        switchAdapter.dataList=clist
    }

    /**
     * Fills tlist with the six category names (power, alarm, lighting, doors and windows, wipers,
     * other) and shows them as one horizontal row. A click on any name selects that tab.
     */
    private fun initTitleRv() {
        tlist.add(DataItem("动力系统"))
        tlist.add( DataItem("报警系统"))
        tlist.add( DataItem("灯光系统"))
        tlist.add( DataItem("门窗系统"))
        tlist.add( DataItem("雨刮器系统"))
        tlist.add( DataItem("其他"))
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // 第二个参数表示横向；第三个表示不倒序

        titleAdapter = TitleAdapter(mContext)
        // The listener receives each holder and attaches a click handler to its tv_name view. The
        // handler reads adapterPosition at click time, not at bind time.
        titleAdapter.setListener(object : ListBaseAdapter.OnClickListener {
            override fun onClick(it: SuperViewHolder) {
                //这里给具体某个控件设置点击事件的监听器
                it.setOnClickListener(R.id.tv_name, object : SuperViewHolder.OnClickListener {
                    override fun onClick() {
                        val dataItem:DataItem=titleAdapter.getDataList().get(it.adapterPosition)
                        // The selection is stored before the content is swapped, so selectIndex
                        // also drives the refresh in updateView and the scroll after collapsing.
                        titleAdapter.setSelectIndex(it.adapterPosition)
                        updateContentRv(it.adapterPosition)
                        // Rebinds every title so the new selectIndex is reflected across the
                        // strip.
                        titleAdapter.notifyDataSetChanged()
                    }
                })
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).adapter  = titleAdapter
        titleAdapter .setDataList(tlist)
    }

    /**
     * Maps a tab position to its list, then shows ll_empty when that list is empty. A position
     * outside 0..5 leaves the grid's list unchanged but still re-evaluates the empty view.
     * Example: position 4 shows clist5, which only idx 19 to 23 fill; if none of those arrived,
     * ll_empty becomes visible.
     */
    fun updateContentRv(adapterPosition: Int) {
        when(adapterPosition){
            0->{
                updateDLSystem()
            }
            1->{
                updateWarnSystem()
            }
            2->{
                updateLightSystem()
            }
            3->{
                updateWindocSystem()
            }
            4->{
                updateYgSystem()
            }
            5->{
                updateOther()
            }
            else->{

            }
        }
        // This check runs after the assignment, so the empty view follows the list just shown.
        if(switchAdapter.dataList.size==0){
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility=View.GONE
        }
    }

    private fun updateYgSystem() {
        switchAdapter.dataList=clist5
    }

    private fun updateOther() {
        switchAdapter.dataList=clist6
    }

    private fun updateWindocSystem() {
        switchAdapter.dataList=clist4
    }

    private fun updateLightSystem() {
        switchAdapter.dataList=clist3
    }

    private fun updateWarnSystem() {
        switchAdapter.dataList=clist2
    }

    /**
     * Toggles the title list between a single horizontal row and an expanded two-column grid.
     * iconMenu and tvShouqi swap visibility, so only one of them is visible at a time.
     */
    override  fun setListener() {
        super.setListener()
        requireView().findViewById<ImageView>(R.id.iconMenu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                requireView().findViewById<ImageView>(R.id.iconMenu).visibility=View.GONE
                requireView().findViewById<TextView>(R.id.tvShouqi).visibility=View.VISIBLE
                titleAdapter.setIsExpand(true)
                // Replacing the layout manager and setting the same adapter again re-lays out the
                // titles. setIsExpand tells the adapter which form it is now bound in.
                requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).layoutManager = GridLayoutManager(mContext, 2)
                // 装载 Adapter
                requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).adapter  = titleAdapter
            }
        })
        requireView().findViewById<TextView>(R.id.tvShouqi).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<ImageView>(R.id.iconMenu).visibility=View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvShouqi).visibility=View.GONE
                titleAdapter.setIsExpand(false)
                // Collapsing restores the same horizontal, non-reversed layout that initTitleRv
                // uses.
                requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                // 装载 Adapter
                requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).adapter  = titleAdapter
                // Brings the selected tab into view in the restored single row.
                requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).scrollToPosition(titleAdapter.selectIndex)
            }

        })
    }

    /**
     * Sends one data request for the switch group. The result is handled in onMsg, not returned
     * here.
     */
    override fun OnRefresh() {
        //给出 请求命令 到app
        var bean: DataRequest<BaseDataRequest> = DataRequest<BaseDataRequest>()
        val list:ArrayList<BaseDataRequest> = ArrayList<BaseDataRequest>()
        // type and entry are both "data". The single item asks for idx 1, named 开关, with param
        // can. updateView accepts only a reply whose first function carries that same name.
        bean.type = "data"
        bean.entry="data"
        val infoBean=BaseDataRequest()
        infoBean.idx=1
        infoBean.name="开关"
        infoBean.param="can"
        list.add(infoBean)
        bean.list=list
        ClientManage.sendMsg(bean)
        // In debug mode a fabricated response is also sent through ClientManage, with 107 entries
        // built for i from 0 to 106.
        if(ClientManage.Debug){
            var b = DataResponse<BaseInfo>()
            b.entry="data"
            b.type = "data"
            var s = Function<BaseInfo>()
            var l: ArrayList<BaseInfo> = ArrayList<BaseInfo>()
            var lll: ArrayList<Function<BaseInfo>> = ArrayList<Function<BaseInfo>>()
            s.param="can"
            s.name="开关"
            s.stat=1


            for (i in 0..106) {
                // Both constructor arguments are strings. For i = 5 they are "5" and "1"; for i =
                // 6 they are "6" and "0". The second value therefore alternates between "1" and
                // "0".
                val se: BaseInfo = BaseInfo(i.toString() + "", (i % 2).toString() + "")
                l.add(se)
            }
            s.data=l
            lll.add(s)
            b.list=lll
            ClientManage.sendMsg(b)
        }
    }


    /**
     * Parses the message as DataResponse<BaseInfo> with Gson. The TypeToken keeps the generic
     * argument, so list elements deserialize as BaseInfo rather than as plain maps.
     */
    override fun onMsg(message: String?) {
        super.onMsg(message)

        try {
            val type1 = object : TypeToken<DataResponse<BaseInfo?>?>() {
            }.type
            val dataResponse2: DataResponse<BaseInfo>? = Gson().fromJson<DataResponse<BaseInfo>?>(message, type1)
            // A null parse result, which Gson returns for a null or empty message, is ignored.
            dataResponse2?.let { updateView(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastTools.showMsg(activity,"数据解析失败")
        }
    }

    /**
     * Uses only the first function in the response, and only when it is named 开关 and carries data.
     * Other functions in the list are ignored.
     */
    private fun updateView(dataResponse: DataResponse<BaseInfo>) {
        if (dataResponse.list != null && dataResponse.list!!.size > 0) {
            val function: Function<BaseInfo> = dataResponse.list!![0]
            if ("开关" == function.name) {
                val infoList = function.data
                if (infoList != null) {
                    // All six lists are cleared before refilling, so a repeated response replaces
                    // rather than appends items. An empty infoList leaves every tab empty.
                    clist.clear()
                    clist2.clear()
                    clist3.clear()
                    clist4.clear()
                    clist5.clear()
                    clist6.clear()
                    // ClientManage.IsTranslationByJson chooses where display names come from:
                    // configuration held by the activity, or the fixed names in updateItemList.
                    // Both paths use the same idx-to-list table.
                    if (ClientManage.IsTranslationByJson) {
                        updateItemListByJson(infoList)
                    } else {
                        for (info in infoList) {
                            updateItemList(info)
                        }
                    }
                    // Re-applies the currently selected tab so the grid and the empty view follow
                    // the new lists.
                    updateContentRv(titleAdapter.selectIndex)
                    // Counts entries whose isException is false. Example: if clist holds three
                    // items and one came with v "1", cCount1 is 2.
                    cCount1 = 0
                   for(item in clist)
                       if(!item.isException){
                           cCount1++
                       }

                    cCount2 = 0
                    for(item in clist2)
                        if(!item.isException){
                            cCount2++
                        }

                    cCount3 = 0
                    for(item in clist3)
                        if(!item.isException){
                            cCount3++
                        }

                    cCount4 = 0
                    for(item in clist4)
                        if(!item.isException){
                            cCount4++
                        }

                    cCount5 = 0
                    for(item in clist5)
                        if(!item.isException){
                            cCount5++
                        }

                    cCount6 = 0
                    for(item in clist6)
                        if(!item.isException){
                            cCount6++
                        }

                    // tlist must already hold the six entries added in initTitleRv. Index i
                    // receives the count for the list shown under tab i.
                    tlist[0].count=cCount1
                    tlist[1].count=cCount2
                    tlist[2].count=cCount3
                    tlist[3].count=cCount4
                    tlist[4].count=cCount5
                    tlist[5].count=cCount6
                    titleAdapter.notifyDataSetChanged()

                    // Reports the sum of the six counts to a hosting DataQueryActivity under key
                    // "3". Under any other host the counts appear only on the tabs.
                    if (activity is DataQueryActivity) {
                        (activity as DataQueryActivity).updateItemCount("3", cCount1 + cCount2 + cCount3 + cCount4 + cCount5 + cCount6)
                    }
                }
            }
        }
    }

    /**
     * One item list per tab: clist for tab 0, and clist2 to clist6 for tabs 1 to 5. updateView
     * clears and refills them, and updateContentRv hands one of them to switchAdapter.
     */
    var clist: MutableList<Item> = ArrayList<Item>()
    var clist2: MutableList<Item> = ArrayList<Item>()
    var clist3: MutableList<Item> = ArrayList<Item>()
    var clist4: MutableList<Item> = ArrayList<Item>()
    var clist5: MutableList<Item> = ArrayList<Item>()
    var clist6: MutableList<Item> = ArrayList<Item>()



    // 按 idx 把开关项分到各系统列表，名称取自顶层配置
    private fun updateItemListByJson(it: List<BaseInfo>) {
        // Nothing is added when the host is not a DataQueryActivity or has no top function "1".
        // Because updateView cleared the lists first, every tab is then empty.
        if (activity is DataQueryActivity) {
            val topFunction: DataTopFunction? = DataUtil.getTopFunction("1", (activity as DataQueryActivity).data)
            if (topFunction != null) {
                for (info in it) {
                    // DataUtil.getItem builds each display item from info together with the
                    // subList of that top function.
                    val item: Item = DataUtil.getItem(info, topFunction.subList)
                    // Only the exact string "1" marks an exception. "0", null or any other value
                    // leave isException false.
                    item.isException = "1" == info.v
                    if(info.idx !=null)
                    // idx is matched as a string, so "05" or " 5" match nothing. Only "0" to "108"
                    // are routed and anything else is dropped. This table equals the one in
                    // updateItemList, and the two must be kept in step.
                    when (info.idx) {
                        "0" -> clist2.add(item)
                        "1" -> clist2.add(item)
                        "2" -> clist2.add(item)
                        "3" -> clist2.add(item)
                        "4" -> clist2.add(item)
                        "5" -> clist.add(item)
                        "6" -> clist.add(item)
                        "7" -> clist.add(item)
                        "8" -> clist.add(item)
                        "9" -> clist.add(item)
                        "100" -> clist.add(item)
                        "101" -> clist.add(item)
                        "102" -> clist.add(item)
                        "103" -> clist.add(item)
                        "104" -> clist6.add(item)
                        "105" -> clist6.add(item)
                        "106" -> clist6.add(item)
                        "107" -> clist6.add(item)
                        "108" -> clist6.add(item)
                        "10" -> clist3.add(item)
                        "11" -> clist3.add(item)
                        "12" -> clist3.add(item)
                        "13" -> clist3.add(item)
                        "14" -> clist3.add(item)
                        "15" -> clist3.add(item)
                        "16" -> clist4.add(item)
                        "17" -> clist.add(item)
                        "18" -> clist2.add(item)
                        "19" -> clist5.add(item)
                        "20" -> clist5.add(item)
                        "21" -> clist5.add(item)
                        "22" -> clist5.add(item)
                        "23" -> clist5.add(item)
                        "24" -> clist4.add(item)
                        "25" -> clist3.add(item)
                        "26" -> clist6.add(item)
                        "27" -> clist4.add(item)
                        "28" -> clist4.add(item)
                        "29" -> clist4.add(item)
                        "30" -> clist6.add(item)
                        "31" -> clist4.add(item)
                        "32" -> clist2.add(item)
                        "33" -> clist2.add(item)
                        "34" -> clist2.add(item)
                        "35" -> clist2.add(item)
                        "36" -> clist2.add(item)
                        "37" -> clist2.add(item)
                        "38" -> clist2.add(item)
                        "39" -> clist2.add(item)
                        "40" -> clist3.add(item)
                        "41" -> clist3.add(item)
                        "42" -> clist3.add(item)
                        "43" -> clist2.add(item)
                        "44" -> clist2.add(item)
                        "45" -> clist.add(item)
                        "46" -> clist.add(item)
                        "47" -> clist6.add(item)
                        "48" -> clist2.add(item)
                        "49" -> clist4.add(item)
                        "50" -> clist4.add(item)
                        "51" -> clist2.add(item)
                        "52" -> clist2.add(item)
                        "53" -> clist2.add(item)
                        "54" -> clist2.add(item)
                        "55" -> clist2.add(item)
                        "56" -> clist6.add(item)
                        "57" -> clist.add(item)
                        "58" -> clist2.add(item)
                        "59" -> clist3.add(item)
                        "60" -> clist.add(item)
                        "61" -> clist.add(item)
                        "62" -> clist2.add(item)
                        "63" -> clist.add(item)
                        "64" -> clist3.add(item)
                        "65" -> clist2.add(item)
                        "66" -> clist4.add(item)
                        "67" -> clist4.add(item)
                        "68" -> clist4.add(item)
                        "69" -> clist3.add(item)
                        "70" -> clist6.add(item)
                        "71" -> clist6.add(item)
                        "72" -> clist4.add(item)
                        "73" -> clist4.add(item)
                        "74" -> clist.add(item)
                        "75" -> clist.add(item)
                        "76" -> clist.add(item)
                        "77" -> clist.add(item)
                        "78" -> clist4.add(item)
                        "79" -> clist6.add(item)
                        "80" -> clist2.add(item)
                        "81" -> clist2.add(item)
                        "82" -> clist3.add(item)
                        "83" -> clist6.add(item)
                        "84" -> clist.add(item)
                        "85" -> clist4.add(item)
                        "86" -> clist4.add(item)
                        "87" -> clist.add(item)
                        "88" -> clist.add(item)
                        "89" -> clist2.add(item)
                        "90" -> clist2.add(item)
                        "91" -> clist2.add(item)
                        "92" -> clist.add(item)
                        "93" -> clist.add(item)
                        "94" -> clist.add(item)
                        "95" -> clist2.add(item)
                        "96" -> clist2.add(item)
                        "97" -> clist.add(item)
                        "98" -> clist.add(item)
                        "99" -> clist.add(item)
                    }
                }
            }
        }
    }

    /**
     * Adds one item with a fixed name to the list for its idx. The item is flagged as an exception
     * only when v is exactly "1". Example: idx "21" with v "1" lands in clist5 (tab 4) as an
     * exception and is left out of cCount5.
     */
    private fun updateItemList(item: BaseInfo) {
        val exception = "1" == item.v
        if(item.idx !=null)
        // A null idx adds nothing, and so does any idx outside "0" to "108". The keys are not in
        // numeric order, so check every branch when moving an idx between tabs.
        when (item.idx) {
            "0" -> clist2.add(Item("ASR故障指示", exception))
            "1" -> clist2.add(Item("ASR工作指示", exception))
            "2" -> clist2.add(Item("ABS故障指示", exception))
            "3" -> clist2.add(Item("ABS工作指示", exception))
            "4" -> clist2.add(Item("危急报警", exception))
            "5" -> clist.add(Item("ST档（仪表）", exception))
            "6" -> clist.add(Item("ON档开关", exception))
            "7" -> clist.add(Item("ACC档开关", exception))
            "8" -> clist.add(Item("制动", exception))
            "9" -> clist.add(Item("手刹", exception))
            "100" -> clist.add(Item("READY信号", exception))
            "101" -> clist.add(Item("RUN", exception))
            "102" -> clist.add(Item("STOP信号", exception))
            "103" -> clist.add(Item("AUTO HOLD", exception))
            "104" -> clist6.add(Item("尿素液位开关", exception))
            "105" -> clist6.add(Item("ty配置开关", exception))
            "106" -> clist6.add(Item("ty逻辑配置", exception))
            "107" -> clist6.add(Item("故障配置开关", exception))
            "108" -> clist6.add(Item("故障逻辑配置", exception))
            "10" -> clist3.add(Item("近光灯", exception))
            "11" -> clist3.add(Item("远光灯", exception))
            "12" -> clist3.add(Item("后雾灯", exception))
            "13" -> clist3.add(Item("前雾灯", exception))
            "14" -> clist3.add(Item("右转向灯", exception))
            "15" -> clist3.add(Item("左转向灯", exception))
            "16" -> clist4.add(Item("下客门铃", exception))
            "17" -> clist.add(Item("干燥器", exception))
            "18" -> clist2.add(Item("喇叭", exception))
            "19" -> clist5.add(Item("洗涤器开关", exception))
            "20" -> clist5.add(Item("雨刮复位", exception))
            "21" -> clist5.add(Item("雨刮间歇", exception))
            "22" -> clist5.add(Item("雨刮高速", exception))
            "23" -> clist5.add(Item("雨刮低速", exception))
            "24" -> clist4.add(Item("后仓门", exception))
            "25" -> clist3.add(Item("位置灯开关", exception))
            "26" -> clist6.add(Item("GPS信号开关", exception))
            "27" -> clist4.add(Item("后门开状态", exception))
            "28" -> clist4.add(Item("投币机门开关", exception))
            "29" -> clist4.add(Item("中门开状态", exception))
            "30" -> clist6.add(Item("设备下载按键", exception))
            "31" -> clist4.add(Item("前门开状态", exception))
            "32" -> clist2.add(Item("轻微故障", exception))
            "33" -> clist2.add(Item("严重故障", exception))
            "34" -> clist2.add(Item("右后蹄片报警", exception))
            "35" -> clist2.add(Item("右前蹄片报警", exception))
            "36" -> clist2.add(Item("左后蹄片报警", exception))
            "37" -> clist2.add(Item("左前蹄片报警", exception))
            "38" -> clist2.add(Item("右蹄片报警", exception))
            "39" -> clist2.add(Item("左蹄片报警", exception))
            "40" -> clist3.add(Item("室内灯2开关", exception))
            "41" -> clist3.add(Item("室内灯1开关", exception))
            "42" -> clist3.add(Item("路牌灯开关", exception))
            "43" -> clist2.add(Item("缓速器高温报警开关", exception))
            "44" -> clist2.add(Item("线器故障指示", exception))
            "45" -> clist.add(Item("缓速器工作指示", exception))
            "46" -> clist.add(Item("离合器开关", exception))
            "47" -> clist6.add(Item("空调开关", exception))
            "48" -> clist2.add(Item("空滤器报警开关", exception))
            "49" -> clist4.add(Item("中门防夹开关", exception))
            "50" -> clist4.add(Item("前门防夹开关", exception))
            "51" -> clist2.add(Item("气压报警3开关", exception))
            "52" -> clist2.add(Item("后气压报警开关", exception))
            "53" -> clist2.add(Item("前气压报警开关", exception))
            "54" -> clist2.add(Item("低水位报警开关", exception))
            "55" -> clist2.add(Item("机油压力报警开关", exception))
            "56" -> clist6.add(Item("发动机充电指示开关", exception))
            "57" -> clist.add(Item("发动机预热", exception))
            "58" -> clist2.add(Item("发动机故障信号开关", exception))
            "59" -> clist3.add(Item("备用近光灯开关", exception))
            "60" -> clist.add(Item("备用ON档开关", exception))
            "61" -> clist.add(Item("备用启动开关", exception))
            "62" -> clist2.add(Item("备用危急报警", exception))
            "63" -> clist.add(Item("备用ACC开关", exception))
            "64" -> clist3.add(Item("售票员灯开关", exception))
            "65" -> clist2.add(Item("仓温报警开关", exception))
            "66" -> clist4.add(Item("前应急门信号开关", exception))
            "67" -> clist4.add(Item("后应急门信号开关", exception))
            "68" -> clist4.add(Item("应急门信号开关", exception))
            "69" -> clist3.add(Item("司机灯开关", exception))
            "70" -> clist6.add(Item("TV2开关", exception))
            "71" -> clist6.add(Item("TV1开关", exception))
            "72" -> clist4.add(Item("除霜机1档开关", exception))
            "73" -> clist4.add(Item("除霜机2档开关", exception))
            "74" -> clist.add(Item("后启动信号开关", exception))
            "75" -> clist.add(Item("前启动开关", exception))
            "76" -> clist.add(Item("后熄火开关", exception))
            "77" -> clist.add(Item("前熄火开关", exception))
            "78" -> clist4.add(Item("投币机翻板开关", exception))
            "79" -> clist6.add(Item("电风扇开关", exception))
            "80" -> clist2.add(Item("变速箱油温高报警", exception))
            "81" -> clist2.add(Item("变速箱故障报警开关", exception))
            "82" -> clist3.add(Item("投币机照明开关", exception))
            "83" -> clist6.add(Item("排气扇开关", exception))
            "84" -> clist.add(Item("制动2开关", exception))
            "85" -> clist4.add(Item("应急阀开关", exception))
            "86" -> clist4.add(Item("乘务员灯开关", exception))
            "87" -> clist.add(Item("怠速停机", exception))
            "88" -> clist.add(Item("电机超速", exception))
            "89" -> clist2.add(Item("动力电池故障报警", exception))
            "90" -> clist2.add(Item("驱动系统故障指示", exception))
            "91" -> clist2.add(Item("DMC系统故障指示", exception))
            "92" -> clist.add(Item("电池充电中", exception))
            "93" -> clist.add(Item("充电连接指示", exception))
            "94" -> clist.add(Item("高压接触器状态", exception))
            "95" -> clist2.add(Item("电机过热报警", exception))
            "96" -> clist2.add(Item("安全带报警指示", exception))
            "97" -> clist.add(Item("开门禁启开关", exception))
            "98" -> clist.add(Item("START信号", exception))
            "99" -> clist.add(Item("GO信号", exception))
        }
    }

    /**
     * The layout must provide rvContent, recyclerViewTitle, ll_empty, iconMenu and tvShouqi, which
     * this fragment looks up by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_switch

    }

    /**
     * Does nothing; list data arrives only through onMsg.
     */
    override fun initData() {

    }
}
