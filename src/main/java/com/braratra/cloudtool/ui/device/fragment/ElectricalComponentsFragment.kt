/*
 * Shows the device data this screen can query as a row of tabs, each with a code ("8", "15" or
 * "18"), and the selected tab's items in a list below. The tabs come from the kinds that the
 * hosting DataQueryActivity lists in getTlist2. OnRefresh sends a JSON "data" request through
 * ClientManage, covering every tab when isLoadALL is set and only the selected tab otherwise.
 * onMsg parses each reply and sends every named function to its update method, which refills one
 * of clist, clist2 or clist3 through DataUtil and then redraws the selected tab. updateCount then
 * adds up the per-tab counts and reports the total to the activity.
 */
package com.braratra.cloudtool.ui.device.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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

class ElectricalComponentsFragment : BaseDeviceFragment() {
    /**
     * Tab entries in the order initRvTitle adds them, so a tab's adapter position and
     * titleAdapter.selectIndex index straight into this list.
     */
    var tlist: MutableList<DataItem> = ArrayList()
    /**
     * Items for code "8"; clist2 holds code "15" and clist3 holds code "18". updateContentRv
     * assigns one of them to contentAdapter.
     */
    var clist: MutableList<Item> = ArrayList()
    var clist2: MutableList<Item> = ArrayList()
    var clist3: MutableList<Item> = ArrayList()

    /**
     * Both adapters are created in initView. A tab click or incoming message that reaches them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var titleAdapter: TitleAdapter
    lateinit var contentAdapter: ContentAdapter
    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_equipment_status
    }

    override fun initView(view: View) {
        initRvTitle()
        initContentRv()
    }

    private fun initContentRv() {
        // view!! throws if this runs before the fragment's view exists.
        val rvContent = view!!.findViewById<RecyclerView>(R.id.rvContent)
        rvContent.layoutManager = LinearLayoutManager(mContext)
        contentAdapter = ContentAdapter(mContext)
        rvContent.adapter = contentAdapter
    }

    private fun initRvTitle() {
        // Tabs are added only when the host is DataQueryActivity. Example: if getTlist2 holds only
        // the second and third names, tlist becomes codes ["15","18"], so position 0 means code
        // "15".
        if (activity is DataQueryActivity) {
            if ((activity as DataQueryActivity).getTlist2().contains("空调")) {
                tlist.add(DataItem("空调", "8"))
            }
            if ((activity as DataQueryActivity).getTlist2().contains("充电桩")) {
                tlist.add(DataItem("充电桩", "15"))
            }
            if ((activity as DataQueryActivity).getTlist2().contains("发电机")) {
                tlist.add(DataItem("发电机", "18"))
            }
        }


        val rvTab = view!!.findViewById<RecyclerView>(R.id.recyclerViewTitle)
        // One span per tab keeps every tab in a single row. tlist must not be empty here, because
        // GridLayoutManager needs a span count of at least 1.
        rvTab.layoutManager = GridLayoutManager(mContext, tlist.size)
        titleAdapter = TitleAdapter(mContext)
        titleAdapter.setIsExpand(true)
        titleAdapter.setListener(object : ListBaseAdapter.OnClickListener {
            override fun onClick(it: SuperViewHolder?) {
                // The handler reads the holder's adapter position when the click happens, so it
                // follows the tab's current position.
                it!!.setOnClickListener(
                    R.id.item_view_click,
                    object : SuperViewHolder.OnClickListener {
                        override fun onClick() {
                            val dataList: List<DataItem> = titleAdapter.getDataList()
                            val item = dataList[it!!.getAdapterPosition()]
                            titleAdapter.setSelectIndex(it.getAdapterPosition())
                            // The content list switches before the titles redraw, so the highlight
                            // and the list change together.
                            updateContentRv(it.getAdapterPosition())
                            titleAdapter.notifyDataSetChanged()
                            // When only the selected tab is fetched, a tab change shows progress
                            // and cancels the activity's timer before starting it again, in that
                            // order.
                            if (!isLoadALL) {
                                if (activity is DataQueryActivity) {
                                    (activity as DataQueryActivity).showProgressDialog()
                                    (activity as DataQueryActivity).canCelTime()
                                    (activity as DataQueryActivity).startTime()
                                }
                            }
                        }
                    })
            }
        })

        rvTab.adapter = titleAdapter
        titleAdapter.dataList = tlist
    }

    /**
     * Picks the list by the tab's code, not its position, because tlist may leave kinds out. An
     * unknown code leaves the adapter's previous list in place, and only the empty placeholder is
     * updated.
     */
    internal fun updateContentRv(adapterPosition: Int) {
        when (tlist[adapterPosition].code) {
            "8" ->
                contentAdapter.dataList = clist
            "15" ->
                contentAdapter.dataList = clist2
            "18" ->
                contentAdapter.dataList = clist3
        }
        if (contentAdapter.dataList.size == 0) {
            view!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
        }
    }

    /**
     * Clearing first drops stale items. If IsTranslationByJson is false, clist3 stays empty and
     * the tab shows the empty placeholder. The listener adds nothing, so items come only from
     * DataUtil for code "18" and the activity's data.
     */
    private fun updateGenerator(baseInfos: MutableList<BaseInfo>) {
        clist3.clear()
        if (ClientManage.IsTranslationByJson) {
            DataUtil.updateDataByJson(
                "18",
                clist3,
                (activity as DataQueryActivity).data,
                baseInfos,
                object : CustomItemListener {
                    override fun customItemContent(baseInfo: BaseInfo, item: Item) {
                    }
                })
        }
        // Redraws using the current selection, which may be a different tab from the one just
        // refilled.
        titleAdapter.notifyDataSetChanged()
        updateContentRv(titleAdapter.selectIndex)
    }

    /**
     * Same steps as updateGenerator, but for clist2 and code "15".
     */
    private fun updateChargingPile(baseInfos: MutableList<BaseInfo>) {
        clist2.clear()
        if (ClientManage.IsTranslationByJson) {
            DataUtil.updateDataByJson(
                "15",
                clist2,
                (activity as DataQueryActivity).data,
                baseInfos,
                object : CustomItemListener {
                    override fun customItemContent(baseInfo: BaseInfo, item: Item) {
                    }

                })
        }
        titleAdapter.notifyDataSetChanged()
        updateContentRv(titleAdapter.selectIndex)
    }

    /**
     * Same steps as updateGenerator, but for clist and code "8".
     */
    private fun updateKongTiao(baseInfos: MutableList<BaseInfo>) {
        clist.clear()
        if (ClientManage.IsTranslationByJson) {
            DataUtil.updateDataByJson(
                "8",
                clist,
                (activity as DataQueryActivity).data,
                baseInfos,
                object : CustomItemListener {
                    override fun customItemContent(baseInfo: BaseInfo, item: Item) {
                    }
                })
        }
        titleAdapter.notifyDataSetChanged()
        updateContentRv(titleAdapter.selectIndex)
    }

    /**
     * Each tab's count comes from getItemCount on its list, and the counts are summed. Example:
     * counts 3 and 5 send updateItemCount("9", 8). A tab with another code adds its old count
     * unchanged.
     */
    private fun updateCount() {
        var count = 0
        for (item in tlist) {
            when (item.code) {
                "8" ->
                    item.count = (activity as DataQueryActivity).getItemCount(clist)
                "15" ->
                    item.count = (activity as DataQueryActivity).getItemCount(clist2)
                "18" ->
                    item.count = (activity as DataQueryActivity).getItemCount(clist3)
            }
            count += item.count
        }
        titleAdapter.notifyDataSetChanged()

        if (activity is DataQueryActivity) {
            (activity as DataQueryActivity).updateItemCount("9", count)
        }
    }


    override fun OnRefresh() {
        super.OnRefresh()
        val request: DataRequest<BaseDataRequest> = DataRequest<BaseDataRequest>()
        val list = ArrayList<BaseDataRequest>()
        request.type = "data"
        request.entry = "data"

        // In load-all mode there is one entry per tab, with idx parsed from the code, so "15"
        // becomes 15. toInt throws NumberFormatException on a code that is not numeric.
        if (isLoadALL) {
            for (item in tlist) {
                val request1 = BaseDataRequest()
                request1.idx = item.code.toInt()
                request1.name = item.name
                request1.param = "can"
                list.add(request1)
            }
        } else {
            val request1 = BaseDataRequest()
            // selectIndex must fall within tlist. Only the selected tab is requested.
            request1.idx = tlist[titleAdapter.selectIndex].code.toInt()
            request1.name = tlist[titleAdapter.selectIndex].name
            request1.param = "can"
            list.add(request1)
        }
        request.list = list

        // The request is sent as a Gson-serialized string.
        val json = Gson().toJson(request)

        ClientManage.sendMsg(json)

        // In debug mode, feed a mock response with sample data
        if (ClientManage.Debug) {
            val response = DataResponse<BaseInfo>()
            response.entry = "data"
            response.type = "data"

            val kt = Function<BaseInfo>()
            val list1 = ArrayList<BaseInfo>()

            val cdz = Function<BaseInfo>()
            val list2 = ArrayList<BaseInfo>()

            val fdj = Function<BaseInfo>()
            val list3 = ArrayList<BaseInfo>()

            val functions = ArrayList<Function<BaseInfo>>()

            kt.param = "can"
            kt.name = "空调"
            kt.stat = 1
            list1.add(BaseInfo("0", "1"))
            list1.add(BaseInfo("2", "2"))
            list1.add(BaseInfo("3", "0101010"))
            list1.add(BaseInfo("4", "011"))
            list1.add(BaseInfo("44", "1"))
            list1.add(BaseInfo("45", "1"))
            list1.add(BaseInfo("46", "1"))
            list1.add(BaseInfo("47", "1"))
            list1.add(BaseInfo("48", "1"))
            list1.add(BaseInfo("49", "15"))
            list1.add(BaseInfo("50", "16"))
            list1.add(BaseInfo("51", "12"))
            list1.add(BaseInfo("52", "1"))
            list1.add(BaseInfo("53", "1"))
            list1.add(BaseInfo("54", "1"))
            list1.add(BaseInfo("55", "1"))
            list1.add(BaseInfo("57", "1"))
            list1.add(BaseInfo("58", "1"))
            list1.add(BaseInfo("60", "1"))
            list1.add(BaseInfo("62", "1"))
            list1.add(BaseInfo("63", "1"))
            list1.add(BaseInfo("65", "1"))
            list1.add(BaseInfo("67", "1"))
            list1.add(BaseInfo("68", "1"))
            kt.data = list1

            cdz.param = "can"
            cdz.name = "充电桩"
            cdz.stat = 1

            list2.add(BaseInfo("0", "65"))
            list2.add(BaseInfo("1", "99"))
            list2.add(BaseInfo("2", "10"))
            list2.add(BaseInfo("4", "1"))
            list2.add(BaseInfo("6", "1"))
            list2.add(BaseInfo("7", "1"))
            list2.add(BaseInfo("8", "1"))
            list2.add(BaseInfo("9", "1"))
            list2.add(BaseInfo("10", "1"))
            list2.add(BaseInfo("11", "1"))
            cdz.data = list2

            fdj.param = "can"
            fdj.name = "发电机"
            fdj.stat = 1

            list3.add(BaseInfo("0", "9"))
            list3.add(BaseInfo("2", "10"))
            list3.add(BaseInfo("3", "1"))

            fdj.data = list3

            // Uses the same getTlist2 filter as initRvTitle, so the mock holds only kinds that
            // have tabs.
            if (activity is DataQueryActivity) {
                if ((activity as DataQueryActivity).getTlist2().contains("空调")) {
                    functions.add(kt)
                }
                if ((activity as DataQueryActivity).getTlist2().contains("充电桩")) {
                    functions.add(cdz)
                }
                if ((activity as DataQueryActivity).getTlist2().contains("发电机")) {
                    functions.add(fdj)
                }
            }
            response.list = functions

            // The mock is passed as a DataResponse object rather than a JSON string.
            ClientManage.sendMsg(response)
        }
    }

    /**
     * Gson returns null for empty input, and in that case no update happens. A parse error or an
     * exception thrown during updateView is printed and shown as a toast. super.onMsg runs
     * afterwards in every case.
     */
    override fun onMsg(message: String) {
        try {
            val type =
                object : TypeToken<DataResponse<BaseInfo>>() {}.type
            // The TypeToken keeps the generic BaseInfo type, so list elements are deserialized as
            // BaseInfo.
            val data: DataResponse<BaseInfo>? = Gson().fromJson(message, type)
            if (data != null) {
                updateView(data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastTools.showMsg(activity, "数据解析失败")
        }
        super.onMsg(message)
    }

    /**
     * Functions are matched by name. A function with an unknown name or null data refills nothing.
     */
    private fun updateView(dataResponse: DataResponse<BaseInfo>?) {
        if (dataResponse != null) {
            if (dataResponse.list != null) {
                for (function in dataResponse!!.list) {
                    if (function != null) {
                        if ("空调" == function.name) {
                            function?.data?.let { updateKongTiao(it) }
                        } else if ("充电桩" == function.name) {
                            function?.data?.let { updateChargingPile(it) }
                        } else if ("发电机" == function.name) {
                            function?.data?.let { updateGenerator(it) }
                        }
                        // Runs once for each non-null function, so a reply with three functions
                        // recomputes the total three times, and the last pass reflects all of
                        // them.
                        updateCount()
                    }
                }
            }
        }
    }

}
