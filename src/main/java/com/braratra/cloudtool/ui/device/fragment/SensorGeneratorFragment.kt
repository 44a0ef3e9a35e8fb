/*
 * Shows the sensor and engine CAN signal groups as selectable tabs, with a list of parsed items
 * for the selected tab below them. Tabs come from the host DataQueryActivity's tlist2. OnRefresh
 * sends one JSON data request that has an entry for each tab. Replies reach onMsg, where Gson
 * parses them, and updateView sends each returned function by name to updateSensor or
 * updateGenerator. Those methods refill list or list2 in place through DataUtil, then hand the
 * content adapter the selected tab's list and recount the tabs.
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
import com.braratra.cloudtool.ui.device.bean.CustomItemListener
import com.braratra.cloudtool.ui.device.bean.DataItem
import com.braratra.cloudtool.ui.device.bean.DataRequest
import com.braratra.cloudtool.ui.device.bean.DataResponse
import com.braratra.cloudtool.ui.device.bean.Function
import com.braratra.cloudtool.ui.device.bean.Item
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.cloudtool.ui.device.utils.DataUtil
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.ToastTools
import kotlinx.android.synthetic.main.fragment_sensor_generator.*

/**
 *传感器、发电机
 *(can) canbus信号
 */
class SensorGeneratorFragment : BaseDeviceFragment() {

    // Tabs in insertion order: sensor ("2") is added before engine ("3"), so when both exist,
    // position 0 is the sensor tab. Each code is used both as the request idx and to pick which
    // item list a tab shows.
    var tlist:MutableList<DataItem> = mutableListOf()
    // Sensor items are filled by updateSensor and engine items (list2) by updateGenerator. Both
    // lists are cleared and refilled rather than replaced, so the same list objects are the ones
    // given to contentAdapter.dataList.
    var list:MutableList<Item> = mutableListOf()
    var list2:MutableList<Item> = mutableListOf()
    lateinit var titleAdapter:TitleAdapter
    lateinit var contentAdapter:ContentAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_sensor_generator
    }

    // Nothing is loaded here; tabs are built in initView and item data arrives through onMsg.
    override fun initData() {

    }

    // The title grid is set up first so tlist is filled. contentAdapter is lateinit, and a tab
    // click or a message calls updateContentRv, which reads it, so both adapters must exist before
    // either can happen.
    override fun initView(view: View) {
        initRvTitle()
        initContentRv()
    }

    private fun initContentRv() {
        rvContent.layoutManager = LinearLayoutManager(mContext)
        contentAdapter = ContentAdapter(mContext)
        rvContent.adapter = contentAdapter
    }

    private fun initRvTitle() {
        val activity = activity
        if (activity is DataQueryActivity) {
            // A tab is added only for a group named in the activity's tlist2. If neither group is
            // named, tlist stays empty, the grid shows nothing, and OnRefresh sends a request with
            // an empty list.
            if (activity.tlist2.contains("传感器")) {
                tlist.add(DataItem("传感器", "2"))
            }
            if (activity.tlist2.contains("发动机")) {
                tlist.add(DataItem("发动机","3"))
            }
        }
        recyclerViewTitle.layoutManager = GridLayoutManager(mContext, 2)
        titleAdapter = TitleAdapter(mContext)
        titleAdapter.setIsExpand(true)
        titleAdapter.setListener(object : ListBaseAdapter.OnClickListener {
            override fun onClick(holder: SuperViewHolder) {
                // The click handler is attached per bound holder and reads adapterPosition at
                // click time. It marks the tab selected, swaps the content list, then refreshes
                // the whole grid so the selection state is redrawn.
                holder.setOnClickListener(R.id.cardView, object : SuperViewHolder.OnClickListener {
                    override fun onClick() {
                        val list: MutableList<DataItem> = titleAdapter.dataList
                        val item = list[holder.adapterPosition]
                        titleAdapter.setSelectIndex(holder.adapterPosition)
                        updateContentRv(holder.adapterPosition)
                        titleAdapter.notifyDataSetChanged()
                    }
                })
            }
        })
        recyclerViewTitle.adapter = titleAdapter
        titleAdapter.dataList = tlist
    }

    /**
     * 更新content数据
     */
    private fun updateContentRv(adapterPosition:Int) {
        // adapterPosition indexes tlist directly, so it must be a valid tab position. A code other
        // than "2" or "3" leaves the adapter's current list in place, and the empty view is then
        // toggled on whatever list the adapter holds.
        val code = tlist[adapterPosition].code
        when(code) {
            "2" -> {
                contentAdapter.dataList =  list
            }
            "3" -> {
                contentAdapter.dataList = list2
            }
        }
        if (contentAdapter.dataList.size == 0) {
            ll_empty.visibility = View.VISIBLE
        } else {
            ll_empty.visibility = View.GONE
        }
    }

    /**
     * 解析发电机参数
     */
    private fun updateGenerator(data: MutableList<BaseInfo>) {
        // list2 is cleared even when IsTranslationByJson is false, so in that mode the engine tab
        // shows the empty view.
        list2.clear()
        if(ClientManage.IsTranslationByJson) {
            DataUtil.updateDataByJson("3",list2,(activity as DataQueryActivity).data,data, object :CustomItemListener{
                override fun customItemContent(baseInfo: BaseInfo,item: Item) {
                    // Only this one item gets custom text. Its sub-function for group "3" is
                    // looked up by the raw entry's idx, and the raw v is scaled by that
                    // sub-function's resolution and offset with the "0.0" pattern before its unit
                    // is appended. A null resolution or offset throws at !!, and onMsg's catch
                    // turns that into the failure toast.
                    if("瞬时油耗" == item.name) {
                        val subFunction = DataUtil.getDataSubFunction(
                            "3",
                            (activity as DataQueryActivity).data,
                            baseInfo.idx
                        )
                        if(subFunction != null) {
                            var scaledValue = DataUtil.FormateAndoOffet(baseInfo.v,subFunction.resolution!!.toDouble(),subFunction.offset!!.toDouble(),"0.0",1)
                            item.value = scaledValue+subFunction.unit
                        }
                    }
                }

            })
        }
    }

    /**
     * 解析传感器参数
     */
    private fun updateSensor(data:MutableList<BaseInfo>) {
        list.clear()
        if(ClientManage.IsTranslationByJson) {
            // The sensor group passes no item callback, so every sensor item keeps DataUtil's own
            // formatting.
            DataUtil.updateDataByJson("2",this.list,(activity as DataQueryActivity).data,data)
        }
    }

    /**
     * 构建模拟数据
     */
    override fun OnRefresh() {
        super.OnRefresh()
        // The request has type and entry "data" and holds one BaseDataRequest per tab, in tab
        // order. For example, with both tabs it carries {idx 2, 传感器, "can"} and {idx 3, 发动机,
        // "can"}, since idx is the tab code parsed to Int.
        var dataRequest = DataRequest<BaseDataRequest>()
        var baseDataRequestList = mutableListOf<BaseDataRequest>()
        dataRequest.setType("data")
        dataRequest.setEntry("data")
        for (item in tlist) {
            var baseDataRequest = BaseDataRequest()
            baseDataRequest.setIdx(item.code.toInt())
            baseDataRequest.setName(item.name)
            baseDataRequest.setParam("can")
            baseDataRequestList.add(baseDataRequest)
        }
        dataRequest.setList(baseDataRequestList)
        ClientManage.sendMsg(Gson().toJson(dataRequest))
        // In debug mode a prebuilt response with the same shape is passed to sendMsg as an object
        // rather than as a JSON string.
        if(ClientManage.Debug) {
            val dateResponse = DataResponse<BaseInfo>()
            dateResponse.setEntry("data")
            dateResponse.setType("data")
            val senSorFunction = Function<BaseInfo>()
            val senSorList = arrayListOf<BaseInfo>()
            val generatoreFunction = Function<BaseInfo>()
            val generatoreList = arrayListOf<BaseInfo>()
            val functionList = arrayListOf<Function<BaseInfo>>()

            senSorFunction.setParam("can")
            senSorFunction.setName("传感器")
            senSorFunction.setStat(1)
            senSorList.add(BaseInfo("0","1"))
            senSorList.add(BaseInfo("1","99"))
            senSorList.add(BaseInfo("2","10"))
            senSorList.add(BaseInfo("4","1"))
            senSorList.add(BaseInfo("6","1"))
            senSorList.add(BaseInfo("8","0"))
            senSorList.add(BaseInfo("10","0"))
            senSorList.add(BaseInfo("12","0"))
            senSorList.add(BaseInfo("36","30"))
            senSorList.add(BaseInfo("37","124"))
            senSorList.add(BaseInfo("38","20"))
            senSorList.add(BaseInfo("40","10"))
            senSorList.add(BaseInfo("41","10"))
            senSorList.add(BaseInfo("43","10"))
            senSorList.add(BaseInfo("45","10"))
            senSorList.add(BaseInfo("47","10"))
            senSorList.add(BaseInfo("48","10"))
            senSorList.add(BaseInfo("49","10"))
            senSorList.add(BaseInfo("53","10"))
            senSorFunction.setData(senSorList)
            generatoreFunction.setParam("can")
            generatoreFunction.setName("发动机")
            generatoreFunction.setStat(1)
            generatoreList.add(BaseInfo("0","65"))
            generatoreList.add(BaseInfo("2","99"))
            generatoreList.add(BaseInfo("3","10"))
            generatoreList.add(BaseInfo("4","10"))
            generatoreList.add(BaseInfo("8","10"))
            generatoreList.add(BaseInfo("12","10"))
            generatoreList.add(BaseInfo("16","10"))
            generatoreList.add(BaseInfo("20","10"))
            generatoreList.add(BaseInfo("21","10"))
            generatoreList.add(BaseInfo("22","10"))
            generatoreList.add(BaseInfo("23","10"))
            generatoreList.add(BaseInfo("24","10"))
            generatoreList.add(BaseInfo("25","10"))
            generatoreList.add(BaseInfo("26","10"))
            generatoreList.add(BaseInfo("27","10"))
            generatoreList.add(BaseInfo("28","10"))
            generatoreList.add(BaseInfo("29","10"))
            generatoreList.add(BaseInfo("30","10"))
            generatoreList.add(BaseInfo("31","10"))
            generatoreList.add(BaseInfo("33","10"))
            generatoreList.add(BaseInfo("35","10"))
            generatoreList.add(BaseInfo("36","10"))
            generatoreList.add(BaseInfo("37","10"))
            generatoreList.add(BaseInfo("39","10"))
            generatoreList.add(BaseInfo("40","10"))
            generatoreList.add(BaseInfo("41","10"))
            generatoreFunction.setData(generatoreList)
            // The same tlist2 filter as initRvTitle is applied, so the canned response holds only
            // the groups that have tabs.
            val activity = activity
            if (activity is DataQueryActivity) {
                if (activity.tlist2.contains("传感器")) {
                    functionList.add(senSorFunction)
                }
                if (activity.tlist2.contains("发动机")) {
                    functionList.add(generatoreFunction)
                }
            }

            dateResponse.setList(functionList)
            ClientManage.sendMsg(dateResponse)
        }
    }

    override fun onMsg(msg: String?) {
        try {
            // The TypeToken keeps the BaseInfo type argument, which erasure would otherwise drop
            // for Gson. A null message parses to null and is skipped. Any exception, whether from
            // parsing or from the update code, is logged and shown as a toast, and super.onMsg
            // runs in every case.
            val type = object : TypeToken<DataResponse<BaseInfo>>() {}.type
            val fromJson = Gson().fromJson<DataResponse<BaseInfo>>(msg, type)
            if(fromJson != null) {
                updateView(fromJson)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastTools.showMsg(activity, "数据解析失败")
        }

        super.onMsg(msg)
    }

    private fun updateView(fromJson: DataResponse<BaseInfo>?) {
        if(fromJson != null) {
            if(fromJson.list != null) {
                // Functions are matched by name, and unknown names refill nothing. The content is
                // redrawn with the current selectIndex, so the visible tab updates even when the
                // data belongs to the other group. updateCount runs once per function, including
                // unknown ones.
                for (function: Function<BaseInfo> in fromJson.list!!) {
                    if("传感器" == function.name) {
                        updateSensor(function.data)
                        updateContentRv(titleAdapter.selectIndex)
                    } else if ("发动机" == function.name) {
                        updateGenerator(function.data)
                        updateContentRv(titleAdapter.selectIndex)
                    }
                    updateCount()
                }
            }
        }

    }

    private fun updateCount() {
        // Each tab's count is taken from the activity's getItemCount on that tab's list, and the
        // total is reported to the activity under "4". For example, counts of 5 sensor items and 3
        // engine items show on their tabs, and 8 is reported. The cast inside the loop is
        // unchecked, so the host must be a DataQueryActivity.
        var count = 0
        for (dataItem in tlist) {
            when(dataItem.code) {
                "2" -> {
                    dataItem.count = (activity as DataQueryActivity).getItemCount(list)
                }
                "3" -> {
                    dataItem.count = (activity as DataQueryActivity).getItemCount(list2)
                }
            }
            count += dataItem.count
        }
        titleAdapter.notifyDataSetChanged()

        val activity1 = activity
        if(activity1 is DataQueryActivity) {
            activity1.updateItemCount("4",count)
        }
    }

}
