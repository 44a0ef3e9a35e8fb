/*
 * Shows a set of titled data categories for one device and lists the rows of whichever category is
 * selected. initView builds the title strip from the labels the hosting DataQueryActivity lists in
 * tlist2, OnRefresh sends a JSON request through ClientManage, and onMsg parses the reply into a
 * DataResponse. updateView routes each returned Function by its name to one updateTitleNContent
 * method, which refills one of the clist fields. Titles, clist fields and request idx values are
 * tied together by the numeric code strings, for example "21" for 国标电机 and clist3. updateCount
 * then totals the row counts and reports them to the activity.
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

import kotlinx.android.synthetic.main.fragment_auxiliary_component.*

import java.lang.reflect.Type

class NationalStandardFragment : BaseDeviceFragment() {
    lateinit var titleAdapter: TitleAdapter

    lateinit var contentAdapter: ContentAdapter

    /**
     * Titles in display order, one DataItem per category the activity enabled; each code must
     * parse with toInt, since updateContentRv and OnRefresh both convert it.
     */
    var tlist: MutableList<DataItem> = ArrayList()


    //decode_20
    var clist1: MutableList<Item> = ArrayList()

    //decode_19
    var clist2: MutableList<Item> = ArrayList()

    //decode_21
    var clist3: MutableList<Item> = ArrayList()

    //decode_23
    var clist4: MutableList<Item> = ArrayList()

    //decode_22
    var clist5: MutableList<Item> = ArrayList()

    //decode_24
    var clist6: MutableList<Item> = ArrayList()

    //decode_26
    var clist7: MutableList<Item> = ArrayList()

    //decode_27
    var clist8: MutableList<Item> = ArrayList()

    //decode_25
    var clist9: MutableList<Item> = ArrayList()

    //decode_34
    var clist10: MutableList<Item> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_auxiliary_component
    }

    /**
     * The title strip is built before the content list, but both must exist before any title click
     * or reply arrives, because those handlers touch both adapters.
     */
    override fun initView(view: View) {
        initTitleRv()
        initContentRv()
    }

    /**
     * Left empty: rows are only filled when onMsg receives a reply.
     */
    override fun initData() {

    }

    private fun initContentRv() {
        // A vertical list whose dataList is swapped by updateContentRv to the clist of the
        // selected title.
        rvContent.layoutManager = LinearLayoutManager(mContext)
        contentAdapter = ContentAdapter(mContext)
        rvContent.adapter = contentAdapter
    }

    private fun initTitleRv() {
        // When the host is not a DataQueryActivity no titles are added, so tlist stays empty.
        if (activity is DataQueryActivity) {
            // The order of these checks fixes the title order: if tlist2 holds only 国标电机 and 国标基础,
            // tlist becomes [国标基础 "20", 国标电机 "21"].
            if ((activity as DataQueryActivity).tlist2.contains("国标基础信息")) {
                tlist.add(DataItem("国标基础", "20"))
            }
            if ((activity as DataQueryActivity).tlist2.contains("国标储能系统")) {
                tlist.add(DataItem("国标储能系统", "19"))
            }
            if ((activity as DataQueryActivity).tlist2.contains("国标电机")) {
                tlist.add(DataItem("国标电机", "21"))
            }
            if ((activity as DataQueryActivity).tlist2.contains("国标发动机")) {
                tlist.add(DataItem("国标发动机", "23"))
            }
            if ((activity as DataQueryActivity).tlist2.contains("国标燃料电池")) {
                tlist.add(DataItem("国标燃料电池", "22"))
            }
            if ((activity as DataQueryActivity).tlist2.contains("国标极值数据")) {
                tlist.add(DataItem("国标极值数据", "24"))
            }
            if ((activity as DataQueryActivity).tlist2.contains("国标故障")) {
                tlist.add(DataItem("国标故障", "25"))
            }
            if ((activity as DataQueryActivity).tlist2.contains("国标单体电池")) {
                tlist.add(DataItem("国标单体电池", "26"))
            }
            if ((activity as DataQueryActivity).tlist2.contains("国标单体温度")) {
                tlist.add(DataItem("国标单体温度", "27"))
            }
            if ((activity as DataQueryActivity).tlist2.contains("国标新增")) {
                tlist.add(DataItem("国标新增", "34"))
            }
        }


        // The titles start as a single horizontal row; setListener switches between this and a
        // two-column grid.
        recyclerViewTitle.layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        titleAdapter = TitleAdapter(mContext)
        titleAdapter.setListener(object : ListBaseAdapter.OnClickListener {
            override fun onClick(holder: SuperViewHolder) {
                // The click handler is attached per view holder to tv_title_name, so only the
                // title text reacts to taps.
                holder.setOnClickListener(R.id.tv_title_name, object : SuperViewHolder.OnClickListener {
                    override fun onClick() {
                        val item: DataItem = titleAdapter.dataList[holder.adapterPosition]
                        // selectIndex is stored before the content is switched because every later
                        // updateTitleNContent call re-renders the list for selectIndex, keeping
                        // the chosen tab shown after new data arrives.
                        titleAdapter.selectIndex = holder.adapterPosition
                        updateContentRv(holder.adapterPosition)
                        titleAdapter.notifyDataSetChanged()
                        // When only one category is loaded at a time, a tap shows the progress
                        // dialog and calls canCelTime before startTime on the activity.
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
        recyclerViewTitle.adapter = titleAdapter
        // The data list is assigned after the adapter is attached to the RecyclerView.
        titleAdapter.dataList = tlist
    }

    override fun setListener() {
        super.setListener()
        // Expanding hides the menu icon, shows tvShouqi and tells the adapter it is in expanded
        // mode.
        iconMenu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                iconMenu.visibility = View.GONE
                tvShouqi.visibility = View.VISIBLE
                titleAdapter.setIsExpand(true)

                // The adapter is set again after the layout manager is replaced, so the titles are
                // laid out as a two-column grid.
                recyclerViewTitle.layoutManager = GridLayoutManager(mContext, 2)
                recyclerViewTitle.adapter = titleAdapter

            }
        })
        tvShouqi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Collapsing reverses the expand step and goes back to the single horizontal row.
                iconMenu.visibility = View.VISIBLE
                tvShouqi.visibility = View.GONE
                titleAdapter.setIsExpand(false)
                recyclerViewTitle.layoutManager =
                    LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                recyclerViewTitle.adapter = titleAdapter


                // After going back to one row, the selected title may be off screen, so the strip
                // scrolls to selectIndex.
                val pos: Int = titleAdapter.selectIndex
                //滚动至可见
                recyclerViewTitle.scrollToPosition(pos)
            }
        })
    }

    private fun updateContentRv(adapterPosition: Int) {
        // The title's code picks the backing list: a title with code "23" (国标发动机) shows clist4. A
        // code matched by no branch leaves the previous dataList in place.
        when (tlist[adapterPosition].code.toInt()) {
            19 -> {
                contentAdapter.dataList = clist2
            }
            20 -> {
                contentAdapter.dataList = clist1
            }
            21 -> {
                contentAdapter.dataList = clist3
            }
            22 -> {
                contentAdapter.dataList = clist5
            }
            23 -> {
                contentAdapter.dataList = clist4
            }
            24 -> {
                contentAdapter.dataList = clist6
            }
            25 -> {
                contentAdapter.dataList = clist9
            }
            26 -> {
                contentAdapter.dataList = clist7
            }
            27 -> {
                contentAdapter.dataList = clist8
            }
            34 -> {
                contentAdapter.dataList = clist10
            }
        }
        // An empty category shows ll_empty instead of a blank list.
        if(contentAdapter.dataList.size == 0) {
            ll_empty.visibility=View.VISIBLE
        }else{
            ll_empty.visibility=View.GONE
        }
    }

    /**
     * 刷新数据
     */
    override fun OnRefresh() {
        // Builds a DataRequest with type and entry "data" and one BaseDataRequest per category
        // asked for, each carrying the title code as idx, its name, and param "can".
        super.OnRefresh()
        val json: String
        val request = DataRequest<BaseDataRequest>()
        val list2: MutableList<BaseDataRequest> = ArrayList()
        request.type = "data"
        request.entry = "data"
        // With isLoadALL every title is requested at once; with three titles, list2 gets three
        // entries in tlist order.
        if (isLoadALL) {
            for (item: DataItem in tlist) {
                var item1: BaseDataRequest = BaseDataRequest()
                item1.idx = item.code.toInt()
                item1.name = item.name
                item1.param = "can"
                list2.add(item1)
            }
        } else {
            var item1: BaseDataRequest = BaseDataRequest()
            // Otherwise only the selected title is requested, so tlist must hold an entry at
            // selectIndex.
            item1.idx = tlist[titleAdapter.selectIndex].code.toInt()
            item1.name = tlist[titleAdapter.selectIndex].name
            item1.param = "can"
            list2.add(item1)
        }
        request.list = list2
        // The request goes out as a Gson JSON string.
        json = Gson().toJson(request)
        ClientManage.sendMsg(json)

        //-------------模拟数据
        if (ClientManage.Debug) {
            // In debug mode a full DataResponse is built by hand, with one Function for each of
            // the ten categories and stat 1.
            val dataResponse = DataResponse<BaseInfo>()
            dataResponse.entry = "data"
            dataResponse.type = "data"
            val function: Function<BaseInfo> = Function()
            val biList: MutableList<BaseInfo> = java.util.ArrayList<BaseInfo>()


            val function1: Function<BaseInfo> = Function()
            val biList1: MutableList<BaseInfo> = java.util.ArrayList<BaseInfo>()

            val function2: Function<BaseInfo> = Function()
            val biList2: MutableList<BaseInfo> = java.util.ArrayList<BaseInfo>()

            val function3: Function<BaseInfo> = Function()
            val biList3: MutableList<BaseInfo> = java.util.ArrayList<BaseInfo>()

            val function4: Function<BaseInfo> = Function()
            val biList4: MutableList<BaseInfo> = java.util.ArrayList<BaseInfo>()

            val function5: Function<BaseInfo> = Function()
            val biList5: MutableList<BaseInfo> = java.util.ArrayList<BaseInfo>()

            val function6: Function<BaseInfo> = Function()
            val biList6: MutableList<BaseInfo> = java.util.ArrayList<BaseInfo>()

            val function7: Function<BaseInfo> = Function()
            val biList7: MutableList<BaseInfo> = java.util.ArrayList<BaseInfo>()

            val function8: Function<BaseInfo> = Function()
            val biList8: MutableList<BaseInfo> = java.util.ArrayList<BaseInfo>()

            val function9: Function<BaseInfo> = Function()
            val biList9: MutableList<BaseInfo> = java.util.ArrayList<BaseInfo>()

            // Collects the ten Functions in the order they are added below.
            val functions: MutableList<Function<BaseInfo>> = java.util.ArrayList<Function<BaseInfo>>()

            function.param = "can"
            // Each Function's name must exactly match a string tested in updateView, or its data
            // is ignored.
            function.name = "国标基础"
            function.stat = 1

            biList.add(BaseInfo("0", "1"))
            biList.add(BaseInfo("1", "4"))
            biList.add(BaseInfo("2", "1"))
            biList.add(BaseInfo("3", "40"))
            biList.add(BaseInfo("5", "34"))
            biList.add(BaseInfo("9", "1"))
            biList.add(BaseInfo("11", "1"))
            biList.add(BaseInfo("13", "1"))
            biList.add(BaseInfo("14", "1"))
            biList.add(BaseInfo("15", "101010"))
            biList.add(BaseInfo("16", "1"))
            biList.add(BaseInfo("18", "1"))
            biList.add(BaseInfo("19", "1"))
            biList.add(BaseInfo("20", "1"))
            biList.add(BaseInfo("24", "21594"))
            biList.add(BaseInfo("28", "2"))
            biList.add(BaseInfo("32", "3"))
            function.data = biList
            functions.add(function)




            function1.param = "can"
            function1.name = "国标储能系统"
            function1.stat = 1

            biList1.add(BaseInfo("0", "65"))
            biList1.add(BaseInfo("20", "2"))
            biList1.add(BaseInfo("21", "4"))
            biList1.add(BaseInfo("22", "4"))
            biList1.add(BaseInfo("26", "4"))
            function1.data = biList1
            functions.add(function1)

            function2.param = "can"
            function2.name = "国标电机"
            function2.stat = 1

            biList2.add(BaseInfo("0", "9"))
            biList2.add(BaseInfo("1", "9"))
            biList2.add(BaseInfo("2", "2"))
            biList2.add(BaseInfo("3", "3"))
            biList2.add(BaseInfo("4", "4"))
            biList2.add(BaseInfo("6", "6"))
            biList2.add(BaseInfo("8", "8"))
            biList2.add(BaseInfo("9", "9"))
            biList2.add(BaseInfo("11", "11"))
            biList2.add(BaseInfo("13", "13"))
            biList2.add(BaseInfo("14", "14"))
            biList2.add(BaseInfo("15", "15"))
            biList2.add(BaseInfo("16", "16"))
            biList2.add(BaseInfo("18", "18"))
            biList2.add(BaseInfo("20", "20"))
            biList2.add(BaseInfo("21", "21"))
            biList2.add(BaseInfo("23", "23"))
            function2.data = biList2
            functions.add(function2)


            function3.param = "can"
            function3.name = "国标发动机"
            function3.stat = 1

            biList3.add(BaseInfo("0", "1"))
            biList3.add(BaseInfo("27", "1"))
            biList3.add(BaseInfo("1", "1"))
            biList3.add(BaseInfo("3", "3"))
            function3.data = biList3
            functions.add(function3)


            function4.param = "can"
            function4.name = "国标燃料电池"
            function4.stat = 1
            biList4.add(BaseInfo("0", "65"))
            biList4.add(BaseInfo("2", "2"))
            biList4.add(BaseInfo("4", "4"))
            biList4.add(BaseInfo("6", "100"))
            // Adds eight rows, keys "8" to "15", each with value "6".
            for (j in 8..15) {
                biList4.add(BaseInfo(j.toString(), "6"))
            }
            biList4.add(BaseInfo("108", "25"))
            biList4.add(BaseInfo("110", "10"))
            biList4.add(BaseInfo("111", "11"))
            biList4.add(BaseInfo("113", "13"))
            biList4.add(BaseInfo("114", "114"))
            biList4.add(BaseInfo("116", "116"))
            biList4.add(BaseInfo("117", "1"))
            function4.data = biList4
            functions.add(function4)


            function5.param = "can"
            function5.name = "国标极值数据"
            function5.stat = 1
            biList5.add(BaseInfo("0", "0"))
            biList5.add(BaseInfo("1", "1"))
            biList5.add(BaseInfo("2", "2"))
            biList5.add(BaseInfo("4", "4"))
            biList5.add(BaseInfo("5", "5"))
            biList5.add(BaseInfo("6", "6"))
            // Adds six rows, keys "8" to "13", each valued as its own key.
            for (j in 8..13) {
                biList5.add(BaseInfo(j.toString(), j.toString()))
            }
            function5.data = biList5
            functions.add(function5)


            function6.param = "can"
            function6.name = "国标单体电池"
            function6.stat = 1
            biList6.add(BaseInfo("0", "0"))
            biList6.add(BaseInfo("1", "1"))
            biList6.add(BaseInfo("2", "2"))
            biList6.add(BaseInfo("4", "4"))
            biList6.add(BaseInfo("6", "6"))
            biList6.add(BaseInfo("8", "8"))
            biList6.add(BaseInfo("10", "10"))
            // Odd keys from 11 to 259 give (259 - 11) / 2 + 1 = 125 rows, each valued as its own
            // key.
            var j = 11
            while (j <= 259) {
                biList6.add(BaseInfo(j.toString(), j.toString()))
                j += 2
            }
            function6.data = biList6
            functions.add(function6)

            function7.param = "can"
            function7.name = "国标单体温度"
            function7.stat = 1
            biList7.add(BaseInfo("0", "0"))
            biList7.add(BaseInfo("1", "1"))
            biList7.add(BaseInfo("2", "2"))
            // Keys 4 to 53 add 50 rows.
            var j1 = 4
            while (j1 <= 53) {
                biList7.add(BaseInfo(j1.toString(), j1.toString()))
                j1++
            }
            function7.data = biList7
            functions.add(function7)

            function8.param = "can"
            function8.name = "国标故障"
            function8.stat = 1
            biList8.add(BaseInfo("0", "1"))
            biList8.add(BaseInfo("1", "255"))
            biList8.add(BaseInfo("2", "255"))
            biList8.add(BaseInfo("3", "255"))
            // Keys 4 to 20 add 17 rows. The next four loops step by 4 and add 20 rows each, for
            // example 21, 25, up to 97. Single rows with keys 101, 182 and 263 sit between them.
            var j2 = 4
            while (j2 <= 20) {
                biList8.add(BaseInfo(j2.toString(), j2.toString()))
                j2++
            }
            var j3 = 21
            while (j3 <= 97) {
                biList8.add(BaseInfo(j3.toString(), j3.toString()))
                j3 += 4
            }
            biList8.add(BaseInfo("101", "5"))
            var j4 = 102
            while (j4 <= 178) {
                biList8.add(BaseInfo(j4.toString(), j4.toString()))
                j4 += 4
            }
            biList8.add(BaseInfo("182", "182"))
            var j5 = 183
            while (j5 <= 259) {
                biList8.add(BaseInfo(j5.toString(), j5.toString()))
                j5 += 4
            }
            biList8.add(BaseInfo("263", "263"))

            var j6 = 264
            while (j6 <= 340) {
                biList8.add(BaseInfo(j6.toString(), j6.toString()))
                j6 += 4
            }
            function8.data = biList8
            functions.add(function8)

            function9.param = "can"
            function9.name = "国标新增"
            function9.stat = 1

            biList9.add(BaseInfo("0", "0"))
            biList9.add(BaseInfo("1", "1"))
            biList9.add(BaseInfo("2", "2"))
            biList9.add(BaseInfo("4", "4"))
            biList9.add(BaseInfo("10", "10"))

            biList9.add(BaseInfo("14", "1"))
            biList9.add(BaseInfo("15", "15"))
            biList9.add(BaseInfo("17", "17"))
            // Keys 19 to 161 add 143 rows, all with value "1".
            var k3 = 19
            while (k3 <= 161) {
                biList9.add(BaseInfo(k3.toString(), "1"))
                k3++
            }
            function9.data = biList9
            functions.add(function9)

            dataResponse.list = functions
            // Hands the built DataResponse object, not a JSON string, to ClientManage.sendMsg.
            ClientManage.sendMsg(dataResponse)
        }
    }

    override fun onMsg(msg: String?) {
        try {
            // A TypeToken keeps the generic BaseInfo type, so Gson builds DataResponse<BaseInfo>
            // and not a raw map.
            val listType: Type = object : TypeToken<DataResponse<BaseInfo>>() {}.type
            val dataResponse: DataResponse<BaseInfo>? = Gson().fromJson(msg, listType)
            if (dataResponse != null) {
                updateView(dataResponse)
            }
        }catch (e :Exception) {
             e.printStackTrace()
             ToastTools.showMsg(activity,"数据解析失败")
         }
        // The base class sees every message after this fragment's own handling, even when parsing
        // failed.
        super.onMsg(msg)
    }

    private fun updateView(dataResponse: DataResponse<BaseInfo>?) {
        if (dataResponse != null) {
            if (dataResponse.list != null) {
                // Each Function is routed by its exact name. Unknown names, null Functions and
                // null data are skipped, and those categories keep their earlier rows.
                for (function in dataResponse.list) {
                    if (function != null) {
                        if ("国标基础" == function.name) {
                            val list = function.data
                            if (list != null) {
                                updateTitle1Content(list)
                            }
                        } else if ("国标储能系统" == function.name) {
                            val list = function.data
                            if (list != null) {
                                updateTitle2Content(list)
                            }
                        } else if ("国标电机" == function.name) {
                            val list = function.data
                            if (list != null) {
                                updateTitle3Content(list)
                            }
                        } else if ("国标发动机" == function.name) {
                            val list = function.data
                            if (list != null) {
                                updateTitle4Content(list)
                            }
                        }
                        else if ("国标燃料电池" == function.name) {
                            val list = function.data
                            if (list != null) {
                                updateTitle5Content(list)
                            }
                        }
                        else if ("国标极值数据" == function.name) {
                            val list = function.data
                            if (list != null) {
                                updateTitle6Content(list)
                            }
                        }
                        else if ("国标单体电池" == function.name) {
                            val list = function.data
                            if (list != null) {
                                updateTitle7Content(list)
                            }
                        }
                        else if ("国标单体温度" == function.name) {
                            val list = function.data
                            if (list != null) {
                                updateTitle8Content(list)
                            }
                        }
                        else if ("国标故障" == function.name) {
                            val list = function.data
                            if (list != null) {
                                updateTitle9Content(list)
                            }
                        }
                        else if ("国标新增" == function.name) {
                            val list = function.data
                            if (list != null) {
                                updateTitle10Content(list)
                            }
                        }
                    }
                }
                // Counts are recomputed only once, after all Functions in the reply are handled.
                updateCount()
            }
        }
    }


    private fun updateCount() {
        var count = 0
        // Each title's count comes from the activity's getItemCount on its clist. A title whose
        // code has no branch keeps its old count, but that count is still added to the total.
        for (titleItem in tlist) {
            when (titleItem.code) {
                "20" -> titleItem.count = (activity as DataQueryActivity).getItemCount(clist1)
                "21" -> titleItem.count = (activity as DataQueryActivity).getItemCount(clist3)
                "22" -> titleItem.count = (activity as DataQueryActivity).getItemCount(clist5)
                "23" -> titleItem.count = (activity as DataQueryActivity).getItemCount(clist4)
                "24" -> titleItem.count = (activity as DataQueryActivity).getItemCount(clist6)
                "25" -> titleItem.count = (activity as DataQueryActivity).getItemCount(clist9)
                "26" -> titleItem.count = (activity as DataQueryActivity).getItemCount(clist7)
                "27" -> titleItem.count = (activity as DataQueryActivity).getItemCount(clist8)
                "19" -> titleItem.count = (activity as DataQueryActivity).getItemCount(clist2)
                "34" -> titleItem.count = (activity as DataQueryActivity).getItemCount(clist10)
            }
            count += titleItem.count
        }
        titleAdapter.notifyDataSetChanged()
        // The total across all titles is reported to the activity under the key "12".
        if (activity is DataQueryActivity) (activity as DataQueryActivity).updateItemCount("12", count)
    }

    private fun updateTitle10Content(list: List<BaseInfo>) {
        // The list is cleared first, so rows from an earlier reply never mix with new ones.
        clist10.clear()
        // Rows are only rebuilt when IsTranslationByJson is set; otherwise the category stays
        // empty and shows ll_empty when selected.
        if (ClientManage.IsTranslationByJson) {
            // DataUtil fills clist10 for code "34" from the activity's data and the received
            // BaseInfo list.
            DataUtil.updateDataByJson("34", clist10, (activity as DataQueryActivity).data, list)
        }
        titleAdapter.notifyDataSetChanged()
        val adapterPosition: Int = titleAdapter.selectIndex
        // Each update re-renders the selected title's content, so a reply holding several
        // categories refreshes the visible list once per category.
        updateContentRv(adapterPosition)
    }

    private fun updateTitle9Content(list: List<BaseInfo>) {
        clist9.clear()
        if (ClientManage.IsTranslationByJson) {
            // This call, and the one for "20", uses the overload that takes a CustomItemListener;
            // the listener passed here has an empty customItemContent.
            DataUtil.updateDataByJson("25", clist9, (activity as DataQueryActivity).data, list, object : CustomItemListener {
                override fun customItemContent(baseInfo: BaseInfo, item: Item) {
                }
            })
        }
        titleAdapter.notifyDataSetChanged()
        val adapterPosition: Int = titleAdapter.selectIndex
        updateContentRv(adapterPosition)
    }

    private fun updateTitle8Content(list: List<BaseInfo>) {
        // Same steps as the other updateTitleNContent methods, for code "27" and clist8.
        clist8.clear()
        if (ClientManage.IsTranslationByJson) {
            DataUtil.updateDataByJson("27", clist8, (activity as DataQueryActivity).data, list)
        }
        titleAdapter.notifyDataSetChanged()
        val adapterPosition: Int = titleAdapter.selectIndex
        updateContentRv(adapterPosition)
    }

    private fun updateTitle7Content(list: List<BaseInfo>) {
        // Code "26" fills clist7.
        clist7.clear()
        if (ClientManage.IsTranslationByJson) {
            DataUtil.updateDataByJson("26", clist7, (activity as DataQueryActivity).data, list)
        }
        titleAdapter.notifyDataSetChanged()
        val adapterPosition: Int = titleAdapter.selectIndex
        updateContentRv(adapterPosition)
    }

    private fun updateTitle6Content(list: List<BaseInfo>) {
        // Code "24" fills clist6.
        clist6.clear()
        if (ClientManage.IsTranslationByJson) {
            DataUtil.updateDataByJson("24", clist6, (activity as DataQueryActivity).data, list)
        }
        titleAdapter.notifyDataSetChanged()
        val adapterPosition: Int = titleAdapter.selectIndex
        updateContentRv(adapterPosition)
    }
    private fun updateTitle5Content(list: List<BaseInfo>) {
        // Code "22" fills clist5.
        clist5.clear()
        if (ClientManage.IsTranslationByJson) {
            DataUtil.updateDataByJson("22", clist5, (activity as DataQueryActivity).data, list)
        }
        titleAdapter.notifyDataSetChanged()
        val adapterPosition: Int = titleAdapter.selectIndex
        updateContentRv(adapterPosition)
    }
    private fun updateTitle4Content(list: List<BaseInfo>) {
        // Code "23" fills clist4.
        clist4.clear()
        if (ClientManage.IsTranslationByJson) {
            DataUtil.updateDataByJson("23", clist4, (activity as DataQueryActivity).data, list)
        }
        titleAdapter.notifyDataSetChanged()
        val adapterPosition: Int = titleAdapter.selectIndex
        updateContentRv(adapterPosition)
    }

    private fun updateTitle3Content(list: List<BaseInfo>) {
        // Code "21" fills clist3.
        clist3.clear()
        if (ClientManage.IsTranslationByJson) {
            DataUtil.updateDataByJson("21", clist3, (activity as DataQueryActivity).data, list)
        }
        titleAdapter.notifyDataSetChanged()
        val adapterPosition: Int = titleAdapter.selectIndex
        updateContentRv(adapterPosition)
    }

    private fun updateTitle2Content(list: List<BaseInfo>) {
        // Code "19" fills clist2.
        clist2.clear()
        if (ClientManage.IsTranslationByJson) {
            DataUtil.updateDataByJson("19", clist2, (activity as DataQueryActivity).data, list)
        }

        titleAdapter.notifyDataSetChanged()
        val adapterPosition: Int = titleAdapter.selectIndex
        updateContentRv(adapterPosition)
    }

    private fun updateTitle1Content(list: List<BaseInfo>) {
        // Code "20" fills clist1.
        clist1.clear()
        if (ClientManage.IsTranslationByJson) {
            DataUtil.updateDataByJson("20", clist1, (activity as DataQueryActivity).data, list, object : CustomItemListener {
                override fun customItemContent(baseInfo: BaseInfo, item: Item) {
                }
            })
        }
        titleAdapter.notifyDataSetChanged()
        val adapterPosition: Int = titleAdapter.selectIndex
        updateContentRv(adapterPosition)
    }
}
