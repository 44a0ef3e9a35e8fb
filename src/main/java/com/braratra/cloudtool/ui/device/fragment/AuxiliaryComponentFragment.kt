/*
 * Shows live data for auxiliary components as a strip of category titles above a list of rows for
 * the selected category. Titles come once from the names the host DataQueryActivity returns from
 * getTlist2. Each title carries a code ("9" to "16") that picks one of six row lists and is sent
 * as the request index. OnRefresh sends a JSON request through ClientManage, and onMsg parses the
 * reply and routes each function by name to an update method that refills its list. It then
 * redraws the selected category and reports the summed count to the activity.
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
import com.braratra.common.utils.ToastTools

class AuxiliaryComponentFragment : BaseDeviceFragment() {

    /**
     * Title entries in display order; a title's position here is the index stored in
     * titleAdapter.selectIndex and read by updateContentRv and OnRefresh.
     */
    var tlist: MutableList<DataItem> = mutableListOf()
    /**
     * Row lists by code: clist holds "9", clist2 "10", clist3 "11", clist4 "12", clist5 "13" and
     * clist6 "16"; each is cleared and refilled by its own update method whenever a reply names
     * that category.
     */
    var clist: MutableList<Item> = mutableListOf()
    var clist2: MutableList<Item> = mutableListOf()
    var clist3: MutableList<Item> = mutableListOf()
    var clist4: MutableList<Item> = mutableListOf()
    var clist5: MutableList<Item> = mutableListOf()
    var clist6: MutableList<Item> = mutableListOf()
    /**
     * Does nothing; all setup happens in initView.
     */
    override fun initData() {
    }

    override fun initView(view: View) {
        initTitleRv()
        initContentRv()
    }

    /**
     * Gives the content list a vertical layout and a new ContentAdapter; its rows are only set
     * later by updateContentRv.
     */
    private fun initContentRv() {
        requireView().findViewById<RecyclerView>(R.id.rvContent).layoutManager =
            LinearLayoutManager(mContext)
        contentAdapter = ContentAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.rvContent).adapter = contentAdapter
    }

    /**
     * Sets each title's count from its row list via the activity's getItemCount, sums them and
     * reports the total to the activity under key "10", e.g. two titles with counts 3 and 5 report
     * 8. The casts inside the loop are unchecked; updateView only calls this when the host is a
     * DataQueryActivity.
     */
    private fun updateCount() {
        var count = 0
        for (item in tlist) {
            when (item.code) {
                "9" -> {
                    item.count = (activity as DataQueryActivity).getItemCount(clist)
                }

                "10" -> {
                    item.count = (activity as DataQueryActivity).getItemCount(clist2)
                }

                "11" -> {
                    item.count = (activity as DataQueryActivity).getItemCount(clist3)
                }

                "12" -> {
                    item.count = (activity as DataQueryActivity).getItemCount(clist4)
                }

                "13" -> {
                    item.count = (activity as DataQueryActivity).getItemCount(clist5)
                }

                "16" -> {
                    item.count = (activity as DataQueryActivity).getItemCount(clist6)
                }

            }
            count += item.count
        }
        // Redraws the titles so the new counts show.
        titleAdapter.notifyDataSetChanged()
        if (activity is DataQueryActivity) {
            (activity as DataQueryActivity).updateItemCount("10", count)
        }
    }

    lateinit var titleAdapter: TitleAdapter
    lateinit var contentAdapter: ContentAdapter
    /**
     * Adds a title only for a category name the activity lists in getTlist2; the order of these
     * checks, not the order of getTlist2, sets the tab order. tlist is appended to here and not
     * cleared first.
     */
    private fun initTitleRv() {
        if (activity is DataQueryActivity) {
            if ((activity as DataQueryActivity).getTlist2().contains("打气泵")) {
                tlist.add(DataItem("打气泵", "9"))
            }
            if ((activity as DataQueryActivity).getTlist2().contains("油泵")) {
                tlist.add(DataItem("油泵", "10"))
            }
            if ((activity as DataQueryActivity).getTlist2().contains("转向电机")) {
                tlist.add(DataItem("转向电机", "11"))
            }

            if ((activity as DataQueryActivity).getTlist2().contains("DCDC")) {
                tlist.add(DataItem("DCDC", "12"))
            }

            if ((activity as DataQueryActivity).getTlist2().contains("集中润滑")) {
                tlist.add(DataItem("集中润滑", "13"))
            }
            if ((activity as DataQueryActivity).getTlist2().contains("绝缘监测")) {
                tlist.add(DataItem("绝缘监测", "16"))
            }
        }

        // Starts collapsed as one horizontal row; setListener switches between this and a
        // two-column grid.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        titleAdapter = TitleAdapter(mContext)
        titleAdapter.setListener(object : ListBaseAdapter.OnClickListener {
            override fun onClick(holder: SuperViewHolder) {
                // adapterPosition is read when the tap happens, so it names the row actually
                // tapped.
                holder.setOnClickListener(R.id.tvTitle) {
                    val item = titleAdapter.dataList[holder.adapterPosition]
                    // Selection lives in the adapter, and refresh, the update methods and the
                    // collapse scroll all read it from there.
                    titleAdapter.selectIndex = holder.adapterPosition
                    updateContentRv(holder.adapterPosition)
                    titleAdapter.notifyDataSetChanged()
                    // When only the selected category is fetched, a new tab needs new data, so the
                    // activity shows a progress dialog and restarts its timer by cancelling and
                    // then starting it.
                    if (!isLoadALL && activity is DataQueryActivity) {
                        (activity as DataQueryActivity).showProgressDialog()
                        (activity as DataQueryActivity).canCelTime()
                        (activity as DataQueryActivity).startTime()
                    }
                }
            }

        })
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).adapter = titleAdapter
        titleAdapter.setDataList(tlist)
    }

    /**
     * Points the content adapter at the row list that matches the title at index and shows the
     * ll_empty placeholder when that list has no rows.
     */
    private fun updateContentRv(index: Int) {
        // index must be a valid position in tlist; a code matching no branch leaves the adapter's
        // previous rows in place.
        when (tlist[index].code) {
            "9" -> {
                contentAdapter.setDataList(clist)
            }

            "10" -> {
                contentAdapter.setDataList(clist2)
            }

            "11" -> {
                contentAdapter.setDataList(clist3)
            }

            "12" -> {
                contentAdapter.setDataList(clist4)
            }

            "13" -> {
                contentAdapter.setDataList(clist5)
            }

            "16" -> {
                contentAdapter.setDataList(clist6)
            }
        }

        if (contentAdapter.dataList.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
        }
    }

    /**
     * Clears the code "16" rows. When ClientManage.IsTranslationByJson is set and the host is a
     * DataQueryActivity, DataUtil refills them from the activity's data and the reply's entries;
     * otherwise the list stays empty. The other five update methods follow the same steps with
     * their own code and list.
     */
    private fun updateInsulationDetection(data: List<BaseInfo>) {
        clist6.clear()
        if (ClientManage.IsTranslationByJson) {
            if (activity is DataQueryActivity) {
                DataUtil.updateDataByJson(
                    "16", clist6, (activity as DataQueryActivity).getData(), data
                )
            }
        }
        // Redraws the selected category, not necessarily this one, so after a reply naming several
        // categories the content list shows the selected tab's rows.
        titleAdapter.notifyDataSetChanged()
        updateContentRv(titleAdapter.selectIndex)
    }

    private fun updateCentralizedLubrication(data: List<BaseInfo>) {
        clist5.clear()
        if (ClientManage.IsTranslationByJson) {
            if (activity is DataQueryActivity) {
                DataUtil.updateDataByJson(
                    "13", clist5, (activity as DataQueryActivity).getData(), data
                )
            }
        }
        titleAdapter.notifyDataSetChanged()
        updateContentRv(titleAdapter.selectIndex)
    }

    private fun updateDcDc(data: List<BaseInfo>) {
        clist4.clear()
        if (ClientManage.IsTranslationByJson) {
            if (activity is DataQueryActivity) {
                DataUtil.updateDataByJson(
                    "12", clist4, (activity as DataQueryActivity).getData(), data
                )

            }
        }
        titleAdapter.notifyDataSetChanged()
        updateContentRv(titleAdapter.selectIndex)
    }

    private fun updateSteeringMotor(data: List<BaseInfo>) {
        clist3.clear()

        if (ClientManage.IsTranslationByJson) {
            if (activity is DataQueryActivity) {
                DataUtil.updateDataByJson(
                    "11", clist3, (activity as DataQueryActivity).getData(), data
                )

            }
        }
        titleAdapter.notifyDataSetChanged()
        updateContentRv(titleAdapter.selectIndex)
    }

    private fun updateOilPump(data: List<BaseInfo>) {
        clist2.clear()

        if (ClientManage.IsTranslationByJson) {
            if (activity is DataQueryActivity) {
                DataUtil.updateDataByJson(
                    "10", clist2, (activity as DataQueryActivity).getData(), data
                )

            }
        }

        titleAdapter.notifyDataSetChanged()
        updateContentRv(titleAdapter.selectIndex)
    }

    private fun updateAirPump(data: List<BaseInfo>) {
        clist.clear()

        if (ClientManage.IsTranslationByJson) {
            if (activity is DataQueryActivity) {
                DataUtil.updateDataByJson(
                    "9", clist, (activity as DataQueryActivity).getData(), data
                )
            }
        }
        titleAdapter.notifyDataSetChanged()
        updateContentRv(titleAdapter.selectIndex)
    }

    /**
     * Wires the expand and collapse controls for the title strip; exactly one of iconMenu and
     * tvShouqi is visible after either click.
     */
    override fun setListener() {
        super.setListener()
        requireView().findViewById<ImageView>(R.id.iconMenu).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<ImageView>(R.id.iconMenu).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvShouqi).visibility = View.VISIBLE
                titleAdapter.setIsExpand(true)
                // The adapter is set again after the layout manager is swapped, so the titles are
                // laid out anew in the expanded two-column form.
                requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).layoutManager =
                    GridLayoutManager(mContext, 2)
                requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).adapter =
                    titleAdapter
            }
        })

        requireView().findViewById<TextView>(R.id.tvShouqi).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<ImageView>(R.id.iconMenu).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvShouqi).visibility = View.GONE
                titleAdapter.setIsExpand(false)
                requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).layoutManager =
                    LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).adapter =
                    titleAdapter
                // After collapsing back to one row, scrolls so the selected title is in view.
                requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).scrollToPosition(
                    titleAdapter.selectIndex
                )

            }
        })
    }

    /**
     * Builds a request with type and entry "data" and one BaseDataRequest per category to fetch.
     * Each carries the title's numeric code as idx, its name and param "can"; the whole request is
     * serialized with Gson and sent as a string.
     */
    override fun OnRefresh() {
        super.OnRefresh()
        val request = DataRequest<BaseDataRequest>()
        val list = mutableListOf<BaseDataRequest>()
        request.type = "data"
        request.entry = "data"

        // isLoadALL fetches every title; otherwise only the selected one, e.g. with titles 打气泵 and
        // 转向电机 and selectIndex 1, the list holds a single entry with idx 11.
        if (isLoadALL) {
            for (item in tlist) {
                val data = BaseDataRequest()
                // Codes are only set in initTitleRv, and all of them are numeric strings, so toInt
                // succeeds.
                data.idx = item.code.toInt()
                data.name = item.name
                data.param = "can"
                list.add(data)
            }
        } else {
            val data = BaseDataRequest()
            data.idx = tlist[titleAdapter.selectIndex].code.toInt()
            data.name = tlist[titleAdapter.selectIndex].name
            data.param = "can"
            list.add(data)
        }

        request.list = list

        val gson = Gson()
        val str = gson.toJson(request)
        ClientManage.sendMsg(str)

        // Debug mode also builds a reply with one Function per available category, each with stat
        // 1 and param "can", and passes the response object to ClientManage.sendMsg.
        if (ClientManage.Debug) {
            val response = DataResponse<BaseInfo>()
            response.entry = "data"
            response.type = "data"

            val function = Function<BaseInfo>() //打气泵
            val data = mutableListOf<BaseInfo>()
            val function2 = Function<BaseInfo>() //油泵
            val data2 = mutableListOf<BaseInfo>()
            val function3 = Function<BaseInfo>() //转向电机
            val data3 = mutableListOf<BaseInfo>()
            val function4 = Function<BaseInfo>() //DC DC
            val data4 = mutableListOf<BaseInfo>()
            val function5 = Function<BaseInfo>() //集中润滑
            val data5 = mutableListOf<BaseInfo>()
            val function6 = Function<BaseInfo>() //绝缘监测
            val data6 = mutableListOf<BaseInfo>()
            val functionList = mutableListOf<Function<BaseInfo>>()

            function.name = "打气泵"
            function.param = "can"
            function.stat = 1
            // Sample air pump rows: indices 0 to 10 and 12 to 18, 18 rows in all, each with value
            // "1".
            for (i in 0..8) data.add(BaseInfo(i.toString(), "1"))
            for (i in 9..10) data.add(BaseInfo(i.toString(), "1"))
            for (i in 12..18) data.add(BaseInfo(i.toString(), "1"))
            function.data = data

            function2.name = "油泵"
            function2.param = "can"
            function2.stat = 1
            // Sample oil pump rows: indices 0, 2, 4 and 6 to 16, 14 rows.
            data2.add(BaseInfo("0", "65"))
            data2.add(BaseInfo("2", "2"))
            data2.add(BaseInfo("4", "4"))
            for (i in 6..16) data2.add(BaseInfo(i.toString(), "2"))
            function2.data = data2

            function3.name = "转向电机"
            function3.param = "can"
            function3.stat = 1
            // Sample steering motor rows: even indices 0 to 8, then 10 to 18 and 20, 15 rows in
            // all.
            for (i in 0..8) if (i % 2 == 0) data3.add(BaseInfo(i.toString(), "9"))
            for (i in 10..18) data3.add(BaseInfo(i.toString(), "9"))
            data3.add(BaseInfo("20", "9"))
            function3.data = data3

            function4.name = "DCDC"
            function4.param = "can"
            function4.stat = 1
            // Sample DCDC rows: even indices 0 to 10, then 12 to 23, then 25, 27, 29 and 30, 22
            // rows in all.
            for (i in 0..10) if (i % 2 == 0) data4.add(BaseInfo(i.toString(), "1"))
            for (i in 12..23) data4.add(BaseInfo(i.toString(), "1"))
            data4.add(BaseInfo("25", "1"))
            data4.add(BaseInfo("27", "1"))
            data4.add(BaseInfo("29", "1"))
            data4.add(BaseInfo("30", "1"))
            function4.data = data4

            function5.name = "集中润滑"
            function5.param = "can"
            function5.stat = 1
            data5.add(BaseInfo("0", "65"))
            data5.add(BaseInfo("1", "2"))
            data5.add(BaseInfo("2", "2"))
            data5.add(BaseInfo("4", "4"))
            function5.data = data5

            function6.name = "绝缘监测"
            function6.param = "can"
            function6.stat = 1
            data6.add(BaseInfo("0", "9"))
            data6.add(BaseInfo("2", "2"))
            data6.add(BaseInfo("4", "4"))
            data6.add(BaseInfo("5", "5"))
            data6.add(BaseInfo("6", "6"))
            data6.add(BaseInfo("7", "7"))
            function6.data = data6

            // Functions pass the same getTlist2 checks as the titles, in the same order, so the
            // sample reply covers exactly the tabs shown.
            if (activity is DataQueryActivity) {
                if ((activity as DataQueryActivity).getTlist2().contains("打气泵")) {
                    functionList.add(function)
                }
                if ((activity as DataQueryActivity).getTlist2().contains("油泵")) {
                    functionList.add(function2)
                }
                if ((activity as DataQueryActivity).getTlist2().contains("转向电机")) {
                    functionList.add(function3)
                }
                if ((activity as DataQueryActivity).getTlist2().contains("DCDC")) {
                    functionList.add(function4)
                }

                if ((activity as DataQueryActivity).getTlist2().contains("集中润滑")) {
                    functionList.add(function5)
                }
                if ((activity as DataQueryActivity).getTlist2().contains("绝缘监测")) {
                    functionList.add(function6)
                }
            }

            response.list = functionList
            ClientManage.sendMsg(response)
        }
    }

    /**
     * Parses the message as DataResponse<BaseInfo> and ignores a null result. An exception from
     * parsing or from updating the view is printed and shown as a toast, and super.onMsg runs in
     * every case.
     */
    override fun onMsg(message: String) {
        try {
            // The TypeToken keeps the generic BaseInfo argument, so Gson builds BaseInfo items
            // rather than untyped maps.
            val type = object : TypeToken<DataResponse<BaseInfo>>() {}.type
            val response: DataResponse<BaseInfo>? =
                Gson().fromJson<DataResponse<BaseInfo>>(message, type)
            response?.let { updateView(it) }
        } catch (exception: Exception) {
            exception.printStackTrace()
            ToastTools.showMsg(activity, "数据解析失败")
        }
        super.onMsg(message)
    }

    /**
     * Sends each function to its update method by exact name match. Null entries, unknown names
     * and functions with null data are skipped, and those lists keep their previous rows. Counts
     * are recomputed once, after every function has been handled.
     */
    private fun updateView(response: DataResponse<BaseInfo>?) {
        if (response == null || response.list == null) return
        for (function in response.list) {
            if (function == null) continue
            if ("打气泵" == function.name) {
                function.data?.let { updateAirPump(it) }
                continue
            } else if ("油泵" == function.name) {
                function.data?.let { updateOilPump(it) }
                continue
            } else if ("转向电机" == function.name) {
                function.data?.let { updateSteeringMotor(it) }
                continue
            } else if ("DCDC" == function.name) {
                function.data?.let { updateDcDc(it) }
                continue
            } else if ("集中润滑" == function.name) {
                function.data?.let { updateCentralizedLubrication(it) }
                continue
            } else if ("绝缘监测" == function.name) {
                function.data?.let { updateInsulationDetection(it) }
                continue
            }
        }
        // updateCount casts the host without checking, so it only runs when the host is a
        // DataQueryActivity.
        if (activity is DataQueryActivity) {
            updateCount()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auxiliary_component
    }
}
