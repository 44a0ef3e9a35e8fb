/*
 * Shows device data in three possible tabs, "电机" (code "5"), "电池" (code "6") and "超级电容" (code
 * "17"), each added only when the hosting DataQueryActivity's tlist2 names it. OnRefresh sends a
 * "data" request through ClientManage for either every tab or only the selected one. The reply
 * comes back as JSON to onMsg, and updateView routes each function by name to updateMotor,
 * updateBatter or updateCapacotance. Those refill the fields list, list2/list3 and list4, and then
 * updateContentRv puts the selected tab's list into the content RecyclerView. updateCount sums the
 * per-tab counts and reports the total to the activity under "6".
 */
package com.braratra.cloudtool.ui.device.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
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

/**
 * Many steps cast activity to DataQueryActivity, some without an is-check, so the fragment is
 * expected to be hosted by that activity.
 */
class MotorBatterCapacitanceFragment : BaseDeviceFragment() {
    /**
     * Tab entries in a fixed order: motor, battery, capacitor, each only if present. A tab's
     * position here is the same as its position in titleAdapter, so selectIndex indexes straight
     * into tlist.
     */
    var tlist: MutableList<DataItem> = mutableListOf()
    /**
     * Rows for the "5" tab. list2 and list3 hold the battery rows for rb1 and rb2, and list4 holds
     * the "17" rows. Each is cleared and rebuilt on every matching reply.
     */
    var list: MutableList<Item> = mutableListOf()
    var list2: MutableList<Item> = mutableListOf()
    var list3: MutableList<Item> = mutableListOf()
    var list4: MutableList<Item> = mutableListOf()
    /**
     * initRvTitle runs first because it builds tlist, and tlist sets the title grid's span count.
     * initContentRv then creates contentAdapter. updateContentRv reads contentAdapter, a lateinit
     * field, so a reply that arrives before this step would throw.
     */
    override fun initView(view: View) {
        initRvTitle()
        initContentRv()
    }

    private fun initContentRv() {
        val rvContent: RecyclerView = requireView().findViewById(R.id.rvContent)
        rvContent.layoutManager = LinearLayoutManager(mContext)
        this.contentAdapter = ContentAdapter(mContext)
        rvContent.adapter = contentAdapter
    }

    /**
     * Set only in initContentRv. Every tab and radio switch reuses this one adapter by swapping
     * its data list.
     */
    lateinit var contentAdapter: ContentAdapter

    /**
     * Recomputes each tab's count from its cached list and sums them. The battery tab counts both
     * groups, list2 and list3. For example, counts of 3 for motor, 4 + 2 for battery and 1 for
     * capacitor give a total of 10, which is sent as updateItemCount("6", 10).
     */
    private fun updateCount(){
        var count = 0
        tlist.forEach {
            when(it.code){
                "5" -> it.count = (activity as DataQueryActivity).getItemCount(list)
                "6" -> it.count = (activity as DataQueryActivity).getItemCount(list2) + (activity as DataQueryActivity).getItemCount(list3)
                "17" -> it.count = (activity as DataQueryActivity).getItemCount(list4)
            }

            // A tab with a code other than "5", "6" or "17" keeps whatever count it already had
            // and still adds it to the total.
            count += it.count
        }
        // The title list is redrawn so each tab shows its new count before the total goes to the
        // activity.
        titleAdapter.notifyDataSetChanged()
        if (activity is DataQueryActivity){
            (activity as DataQueryActivity).updateItemCount("6",count)
        }
    }

    lateinit var titleAdapter: TitleAdapter
    /**
     * Builds the tab list from the activity's tlist2 and wires the title grid. A tap selects the
     * tab and shows its cached rows at once, before any new reply arrives.
     */
    private fun initRvTitle() {

        if (activity is DataQueryActivity) {
            if ((activity as DataQueryActivity).tlist2.contains("电机") ) {
                tlist.add(DataItem("电机", "5"))
            }
            if ((activity as DataQueryActivity).tlist2.contains("电池") ) {
                tlist.add(DataItem("电池", "6"))
            }
            if ((activity as DataQueryActivity).tlist2.contains("超级电容") ) {
                tlist.add(DataItem("超级电容", "17"))
            }
        }
        // The span count equals the number of tabs, so all titles fit on a single grid row.
        val recyclerViewTitle: RecyclerView = requireView().findViewById(R.id.recyclerViewTitle)
        val layoutManager = GridLayoutManager(mContext, tlist.size)
        recyclerViewTitle.layoutManager = layoutManager
        titleAdapter = TitleAdapter(mContext)
        titleAdapter.setIsExpand(true)
        titleAdapter.setListener(object : ListBaseAdapter.OnClickListener {
            override fun onClick(holder: SuperViewHolder) {
                holder.setOnClickListener(R.id.tvTitle, object : SuperViewHolder.OnClickListener{
                    override fun onClick() {
                        val item = titleAdapter.dataList[holder.adapterPosition]
                        // selectIndex must be set before updateContentRv, because later replies
                        // call updateContentRv with titleAdapter.selectIndex.
                        titleAdapter.setSelectIndex(holder.adapterPosition)
                        updateContentRv(holder.adapterPosition)
                        titleAdapter.notifyDataSetChanged()
                        // When isLoadALL is false, only the selected tab is requested, so a tab
                        // switch shows the progress dialog. It also cancels the activity's timer
                        // before starting it again, so only one timer runs.
                        if (!isLoadALL){
                            if (activity is DataQueryActivity){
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


        // The adapter gets tlist itself, not a copy. Count changes made in updateCount show up
        // after notifyDataSetChanged.
        titleAdapter.setDataList(tlist)



    }

    /**
     * position must be a valid index into tlist, which it is as long as it comes from
     * titleAdapter. Each branch picks the list for the tab and decides whether the battery radio
     * group is shown.
     */
    fun updateContentRv(position: Int) {
        when (tlist[position].code) {
            "5" -> {
                contentAdapter.setDataList(list)
                requireView().findViewById<RadioGroup>(R.id.rg_batter).visibility = View.GONE
            }
            "6" -> {
                // The group selector appears only when the second battery group has rows.
                // Otherwise it is hidden and rb1 is forced on, so the shown list falls back to
                // list2. Checking rb1 while rb2 was selected also fires the RadioGroup listener
                // set in setListener.
                if (list3.isNotEmpty()){
                    requireView().findViewById<RadioGroup>(R.id.rg_batter).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<RadioGroup>(R.id.rg_batter).visibility = View.GONE
                    requireView().findViewById<RadioButton>(R.id.rb1).isChecked = true
                }
                // The radio state set by the user, or forced just above, decides which battery
                // group fills the adapter.
                if (requireView().findViewById<RadioButton>(R.id.rb1).isChecked){
                    contentAdapter.setDataList(list2)
                }else{
                    contentAdapter.setDataList(list3)
                }
            }
            "17" -> {
                contentAdapter.setDataList(list4)
                requireView().findViewById<RadioGroup>(R.id.rg_batter).visibility = View.GONE
            }
        }
        // The empty placeholder follows whatever list was just set. A tab whose list was cleared,
        // or never filled, shows ll_empty instead of rows.
        if (contentAdapter.dataList.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
        }
    }

    /**
     * Rebuilds both battery groups from one "电池" payload. Raw entries are split by idx into list6
     * (the rb1 group) and list7 (the rb2 group). DataUtil then turns each group into Items stored
     * in list2 and list3.
     */
    private fun updateBatter(data: List<BaseInfo>) {
        list3.clear()
        list2.clear()
        val list6 = mutableListOf<BaseInfo>()
        val list7 = mutableListOf<BaseInfo>()

        // Split battery entries by index into the two groups shown by rb1 and rb2
        for (item in data) {
            // Matching is on the exact idx string, and entries with any idx not listed here are
            // dropped. "10" is matched but deliberately adds nothing. For example, an entry with
            // idx "4" goes to list7 and ends up in list3 under rb2, while idx "2" goes to list6
            // and ends up in list2 under rb1.
            when (item.idx){
                "0" -> list6.add(item)
                "2" -> list6.add(item)
                "4" -> list7.add(item)
                "6" -> list6.add(item)
                "8" -> list7.add(item)
                "10" -> {}
                "12" -> list7.add(item)
                "14" -> list6.add(item)
                "15" -> list7.add(item)
                "16" -> list6.add(item)
                "17" -> list7.add(item)
                "18" -> list6.add(item)
                "20" -> list7.add(item)
                "22" -> list6.add(item)
                "24" -> list7.add(item)
                "26" -> list6.add(item)
                "27" -> list7.add(item)
                "28" -> list6.add(item)
                "29" -> list7.add(item)
                "30" -> list6.add(item)
                "31" -> list7.add(item)
                "32" -> list6.add(item)
                "33" -> list7.add(item)
                "34" -> list6.add(item)
                "35" -> list6.add(item)
                "36" -> list7.add(item)
                "37" -> list6.add(item)
                "38" -> list7.add(item)
                "39" -> list6.add(item)
                "41" -> list7.add(item)
                "43" -> list6.add(item)
                "45" -> list7.add(item)
                "47" -> list6.add(item)
                "49" -> list7.add(item)
                "51" -> list6.add(item)
                "53" -> list7.add(item)
                "55" -> list6.add(item)
                "56" -> list7.add(item)
                "57" -> list6.add(item)
                "59" -> list7.add(item)
                "61" -> list6.add(item)
                "63" -> list7.add(item)
                "65" -> list6.add(item)
                "66" -> list6.add(item)
                "67" -> list6.add(item)
                "68" -> list6.add(item)
                "69" -> list6.add(item)
                "71" -> list6.add(item)
                "72" -> list7.add(item)
                "73" -> list6.add(item)
                "74" -> list6.add(item)
                "76" -> list7.add(item)
                "78" -> list6.add(item)
                "80" -> list7.add(item)
                "82" -> list6.add(item)
                "83" -> list7.add(item)
                "84" -> list6.add(item)
                "86" -> list7.add(item)
                "88" -> list6.add(item)
                "89" -> list7.add(item)
                "90" -> list6.add(item)
                "92" -> list7.add(item)
                "94" -> list6.add(item)
                "95" -> list7.add(item)
                "96" -> list6.add(item)
                "98" -> list7.add(item)
                "100" -> list6.add(item)
                "101" -> list7.add(item)
                "102" -> list6.add(item)
                "104" -> list7.add(item)
                "106" -> list6.add(item)
                "107" -> list7.add(item)
                "108" -> list6.add(item)
                "109" -> list6.add(item)
                "110" -> list7.add(item)
                "111" -> list7.add(item)
                "112" -> list7.add(item)
                "113" -> list7.add(item)
                "114" -> list6.add(item)
                "115" -> list6.add(item)
                "117" -> list6.add(item)
                "118" -> list7.add(item)
                "119" -> list6.add(item)
                "120" -> list6.add(item)
            }
        }

        // Rows are built only when ClientManage.IsTranslationByJson is set. Otherwise list2 and
        // list3 stay empty after the clear above, and the tab shows the empty view.
        if (ClientManage.IsTranslationByJson) {
            DataUtil.updateDataByJson(
                "6",
                list2,
                (activity as DataQueryActivity).data,
                list6,
                object :CustomItemListener{
                    override fun customItemContent(baseInfo: BaseInfo, item: Item) {

                    }
                }
            )
            // The second group shares the "6" definitions with the first. Its item names have "_2"
            // removed, so both groups show the same labels.
            DataUtil.updateDataByJson("6", list3, (activity as DataQueryActivity).data, list7, object : CustomItemListener{
                override fun customItemContent(baseInfo: BaseInfo, item: Item) {
                    item.name = item.name.replace("_2", "")
                }
            })
        }
    }

    /**
     * Replaces the motor rows from the "电机" payload, using the "5" definitions in the activity's
     * data. As with the battery, the list stays empty unless ClientManage.IsTranslationByJson is
     * set.
     */
    private fun updateMotor(data: List<BaseInfo>) {

        list.clear()
        if (ClientManage.IsTranslationByJson) {
            DataUtil.updateDataByJson(
                "5",
                list,
                (activity as DataQueryActivity).data,
                data
            )
        }
    }

    override fun initData() {

    }



    /**
     * Builds one request whose entries each carry a tab's code as idx (for example "17" becomes
     * 17), the tab's name and the param "can".
     */
    override fun OnRefresh() {
        val dataRequest = DataRequest<BaseDataRequest>()
        // This local list2 holds the request entries and shadows the battery field of the same
        // name. The later local list3 likewise shadows a field.
        val list2 = mutableListOf<BaseDataRequest>()
        dataRequest.setType("data")
        dataRequest.setEntry("data")
        // With isLoadALL, every tab is requested in one message. Otherwise only tlist[selectIndex]
        // is requested, which needs a selected index inside tlist.
        if (isLoadALL){
            for (item in tlist) {
                val baseDataRequest = BaseDataRequest()
                baseDataRequest.setIdx(item.code.toInt())
                baseDataRequest.setName(item.name)
                baseDataRequest.setParam("can")
                list2.add(baseDataRequest)
            }
        }else{
            val baseDataRequest = BaseDataRequest()
            baseDataRequest.setIdx(tlist[titleAdapter.selectIndex].code.toInt())
            baseDataRequest.setName(tlist[titleAdapter.selectIndex].name)
            baseDataRequest.setParam("can")
            list2.add(baseDataRequest)
        }

        dataRequest.setList(list2)
        // The request is serialised with Gson into a JSON string before it is sent.
        ClientManage.sendMsg(Gson().toJson(dataRequest))

        // In debug mode, a sample response shaped like a real reply is built and passed to
        // ClientManage.sendMsg. Only functions for tabs named in tlist2 are included.
        if (ClientManage.Debug) {
            val dataRespone = DataResponse<BaseInfo>()
            dataRespone.setEntry("data")
            dataRespone.setType("data")

            var function: Function<BaseInfo> = Function()
            var data: MutableList<BaseInfo> = mutableListOf()
            var function1: Function<BaseInfo> = Function()
            var data1: MutableList<BaseInfo> = mutableListOf()

            var function3: Function<BaseInfo> = Function()
            var data3: MutableList<BaseInfo> = mutableListOf()
            var list3: MutableList<Function<BaseInfo>> = mutableListOf()


            function.setParam("can")
            function.setName("电机")
            function.setStat(1)
            data.add(BaseInfo("0","1"))
            data.add(BaseInfo("2","3"))
            data.add(BaseInfo("4","5"))
            data.add(BaseInfo("6","6"))
            data.add(BaseInfo("8","6"))
            data.add(BaseInfo("9","6"))
            data.add(BaseInfo("10","6"))
            data.add(BaseInfo("11","6"))
            data.add(BaseInfo("12","6"))
            data.add(BaseInfo("13","6"))
            data.add(BaseInfo("14","6"))
            data.add(BaseInfo("15","6"))
            data.add(BaseInfo("19","6"))
            data.add(BaseInfo("21","6"))
            data.add(BaseInfo("23","6"))
            data.add(BaseInfo("25","6"))
            data.add(BaseInfo("27","6"))
            data.add(BaseInfo("29","6"))
            data.add(BaseInfo("31","6"))
            data.add(BaseInfo("33","6"))
            data.add(BaseInfo("35","6"))
            data.add(BaseInfo("37","6"))
            data.add(BaseInfo("38","6"))
            data.add(BaseInfo("39","6"))
            data.add(BaseInfo("40","6"))
            data.add(BaseInfo("41","6"))
            data.add(BaseInfo("42","6"))

            function.setData(data)

            function1.setParam("can")
            function1.setName("电池")
            function1.setStat(1)
            // In this sample, every idx from "2" through "117" lands in the rb1 group, except
            // "10", which updateBatter drops.
            data1.add(BaseInfo("2","1"))
            data1.add(BaseInfo("6","6"))
            data1.add(BaseInfo("10","6"))
            data1.add(BaseInfo("14","6"))
            data1.add(BaseInfo("16","6"))
            data1.add(BaseInfo("18","6"))
            data1.add(BaseInfo("22","6"))
            data1.add(BaseInfo("26","6"))
            data1.add(BaseInfo("28","6"))
            data1.add(BaseInfo("30","6"))
            data1.add(BaseInfo("32","6"))
            data1.add(BaseInfo("35","6"))
            data1.add(BaseInfo("37","6"))
            data1.add(BaseInfo("39","6"))
            data1.add(BaseInfo("43","6"))
            data1.add(BaseInfo("47","6"))
            data1.add(BaseInfo("51","6"))
            data1.add(BaseInfo("55","6"))
            data1.add(BaseInfo("57","6"))
            data1.add(BaseInfo("61","6"))
            data1.add(BaseInfo("71","6"))
            data1.add(BaseInfo("74","6"))
            data1.add(BaseInfo("78","6"))
            data1.add(BaseInfo("82","6"))
            data1.add(BaseInfo("84","6"))
            data1.add(BaseInfo("88","6"))
            data1.add(BaseInfo("90","6"))
            data1.add(BaseInfo("94","6"))
            data1.add(BaseInfo("96","6"))
            data1.add(BaseInfo("100","6"))
            data1.add(BaseInfo("102","6"))
            data1.add(BaseInfo("106","6"))
            data1.add(BaseInfo("117","6"))
            // Every idx from "4" through "118" in this block falls into list7, so the sample fills
            // the rb2 group and makes the radio group visible.
            data1.add(BaseInfo("4","6"))
            data1.add(BaseInfo("8","6"))
            data1.add(BaseInfo("12","6"))
            data1.add(BaseInfo("15","6"))
            data1.add(BaseInfo("17","6"))
            data1.add(BaseInfo("20","6"))
            data1.add(BaseInfo("24","6"))
            data1.add(BaseInfo("27","6"))
            data1.add(BaseInfo("29","6"))
            data1.add(BaseInfo("31","6"))
            data1.add(BaseInfo("33","6"))
            data1.add(BaseInfo("36","6"))
            data1.add(BaseInfo("38","6"))
            data1.add(BaseInfo("41","6"))
            data1.add(BaseInfo("45","6"))
            data1.add(BaseInfo("49","6"))
            data1.add(BaseInfo("53","6"))
            data1.add(BaseInfo("56","6"))
            data1.add(BaseInfo("59","6"))
            data1.add(BaseInfo("63","6"))
            data1.add(BaseInfo("72","6"))
            data1.add(BaseInfo("76","6"))
            data1.add(BaseInfo("80","6"))
            data1.add(BaseInfo("83","6"))
            data1.add(BaseInfo("86","6"))
            data1.add(BaseInfo("89","6"))
            data1.add(BaseInfo("92","6"))
            data1.add(BaseInfo("95","6"))
            data1.add(BaseInfo("98","6"))
            data1.add(BaseInfo("101","6"))
            data1.add(BaseInfo("104","6"))
            data1.add(BaseInfo("107","6"))
            data1.add(BaseInfo("118","6"))
            function1.setData(data1)

          function3.setParam("can")
            function3.setName("超级电容")
            function3.setStat(1)
            data3.add(BaseInfo("0","1"))
            data3.add(BaseInfo("2","3"))
            data3.add(BaseInfo("4","5"))
          data3.add(BaseInfo("6","6"))
          data3.add(BaseInfo("5","6"))
            function3.setData(data3)

            // The same tlist2 checks as initRvTitle keep the sample functions in step with the
            // tabs that exist.
            if ((activity as DataQueryActivity).tlist2.contains("电机") ) {
                list3.add(function)
            }
            if ((activity as DataQueryActivity).tlist2.contains("电池") ) {
                list3.add(function1)
            }
            if ((activity as DataQueryActivity).tlist2.contains("超级电容") ) {
                list3.add(function3)
            }
            dataRespone.setList(list3)

            ClientManage.sendMsg(dataRespone)
        }

    }

    /**
     * The listener follows the checked button id, so rb1 always shows list2 and rb2 always shows
     * list3, whichever tab is open.
     */
    override fun setListener() {
        // Switching groups swaps the shown list and its empty view, and sends no request.
        requireView().findViewById<RadioGroup>(R.id.rg_batter)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                    when (checkedId) {
                        R.id.rb1 -> contentAdapter.setDataList(list2)
                        R.id.rb2 -> contentAdapter.setDataList(list3)
                    }
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = if (contentAdapter.dataList.isEmpty()) View.VISIBLE else View.GONE
                }

            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_motor_batter_capacitance
    }

    /**
     * Any reply that fails to parse is caught here. Its stack trace is printed and a "数据解析失败"
     * toast is shown instead of a crash.
     */
    override fun onMsg(message: String) {
        try {
            val type = object : TypeToken<DataResponse<BaseInfo>>() {}.type
            val dataResponse = Gson().fromJson<DataResponse<BaseInfo>>(message, type)
            // Gson gives null for an empty message, and that case is skipped without a toast.
            if (dataResponse!=null){
                updateView(dataResponse)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            ToastTools.showMsg(activity, "数据解析失败")
        }
        // The base handler runs after local processing, whether parsing worked or not.
        super.onMsg(message)
    }

    /**
     * Handles each function in the reply in order, matching on its exact name. A name that matches
     * no tab is ignored except for the count refresh.
     */
    private fun updateView(dataResponse: DataResponse<BaseInfo>?) {
        if (dataResponse != null) {
            val list = dataResponse.getList()
            if (list != null) {
                for (func in list) {
                    if ("电机" == func.getName()) {
                        //电机数据 显示
                        val info = func.getData()
                        updateMotor(info)
                        // The content list is refreshed right after each tab's data changes, even
                        // if the change is for a tab that is not selected.
                        updateContentRv(titleAdapter.selectIndex)
                    } else if ("电池" == func.getName()) {
                        val info = func.getData()
                        updateBatter(info)
                        updateContentRv(titleAdapter.selectIndex)
                    } else if ("超级电容" == func.getName()) {
                        val info = func.getData()
                        updateCapacotance(info)
                        updateContentRv(titleAdapter.selectIndex)
                    }
                    // Counts are recomputed after every function, so the activity's total stays
                    // current even midway through a multi-function reply.
                    updateCount()
                }
                // One final refresh makes the selected tab show its current list even when no
                // function in the reply matched a tab.
                updateContentRv(titleAdapter.selectIndex)
            }
        }
    }

    /**
     * Replaces the "17" rows from the "超级电容" payload. Like the motor list, it stays empty unless
     * ClientManage.IsTranslationByJson is set.
     */
    private fun updateCapacotance(data: List<BaseInfo>) {
        list4.clear()
        if (ClientManage.IsTranslationByJson) {
            DataUtil.updateDataByJson(
                "17",
                list4,
                (activity as DataQueryActivity).data,
                data
            )
        }
    }
}
