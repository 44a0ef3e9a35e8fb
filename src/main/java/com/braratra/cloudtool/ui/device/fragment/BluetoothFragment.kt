/*
 * Shows Bluetooth data in a fragment: a row of titles, one for each module the host
 * DataQueryActivity lists in tlist2, and below it a content list for the selected title. OnRefresh
 * sends a "data"/"bluetooth" request through ClientManage, and in Debug mode it also passes a
 * built sample response to ClientManage.sendMsg. Replies reach onMsg as JSON, and Gson parses them
 * into a DataResponse. updateView then routes each Function by name, either to the version text or
 * to one of clist1 to clist4. After each module update, the list for the current title selection
 * is shown again. The update methods use the lateinit adapters, so initView must have run before
 * any message is handled.
 */
package com.braratra.cloudtool.ui.device.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.activity.DataQueryActivity
import com.braratra.cloudtool.ui.device.adapter.BluetoothTitleAdapter
import com.braratra.cloudtool.ui.device.adapter.ContentAdapter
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

// 数据查询-蓝牙信息 fragment
class BluetoothFragment : BaseDeviceFragment() {

    /**
     * Its selectIndex is the position in tlist of the highlighted title; the click listener writes
     * it and each module update reads it.
     */
    lateinit var bluetoothTitleAdapter : BluetoothTitleAdapter

    /**
     * Holds whichever clist the current title selects; updateContentRv swaps the list in with
     * setDataList.
     */
    lateinit var contentAdapter : ContentAdapter

    /**
     * clist1 to clist4 hold the rows for module codes 1 to 4; each is cleared and refilled only by
     * its own updateBlueThoothModuleN.
     */
    var clist1: MutableList<Item> = mutableListOf()

    var clist2: MutableList<Item> = mutableListOf()

    var clist3: MutableList<Item> = mutableListOf()

    var clist4: MutableList<Item> = mutableListOf()

    /**
     * Titles of the listed modules in ascending module order, each with its module number as the
     * code string; filled only by initTitleRv.
     */
    var tlist: MutableList<DataItem> = ArrayList()

    /**
     * The title list must be built first, because initContentRv calls updateContentRv(0), which
     * reads tlist.
     */
    override fun initView(view: View) {
        initTitleRv()
        initContentRv()
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bluetooth
    }

    private fun initTitleRv(){
        // If the host is not a DataQueryActivity, tlist stays empty: the grid gets one span and no
        // content list is ever chosen.
        if(activity is DataQueryActivity){
            // A label "蓝牙模块N" in tlist2 becomes the title "模块N" with code "N"; e.g. labels for
            // modules 1 and 3 give tlist [("模块1","1"), ("模块3","3")].
            if((activity as DataQueryActivity).tlist2.contains("蓝牙模块1")){
                tlist.add(DataItem("模块1", "1"))
            }
            if((activity as DataQueryActivity).tlist2.contains("蓝牙模块2")){
                tlist.add(DataItem("模块2", "2"))
            }
            if((activity as DataQueryActivity).tlist2.contains("蓝牙模块3")){
                tlist.add(DataItem("模块3", "3"))
            }
            if((activity as DataQueryActivity).tlist2.contains("蓝牙模块4")){
                tlist.add(DataItem("模块4", "4"))
            }
        }

        // 模块标题列表
        val gridLayoutManager: RecyclerView.LayoutManager = GridLayoutManager(mContext, tlist.size.coerceAtLeast(1))
        // The grid above has one span per title, so all titles sit in one row; e.g. three modules
        // give three spans. coerceAtLeast(1) keeps the span count at 1 when tlist is empty, since
        // GridLayoutManager rejects a span count below 1.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).layoutManager = gridLayoutManager
        bluetoothTitleAdapter = BluetoothTitleAdapter(mContext)
        // On a click, the handler stores the clicked position as the selection, switches the
        // content list, and redraws all titles so the highlight follows selectIndex.
        bluetoothTitleAdapter.setListener(object : ListBaseAdapter.OnClickListener{
            override fun onClick(it: SuperViewHolder) {
                it.setOnClickListener(R.id.recyclerViewTitle){
                    val item: DataItem = bluetoothTitleAdapter.dataList[it.adapterPosition]
                    bluetoothTitleAdapter.selectIndex = it.adapterPosition
                    // The adapter position can be used as a tlist index because setDataList(tlist)
                    // gives the adapter the same order.
                    updateContentRv(it.adapterPosition)
                    bluetoothTitleAdapter.notifyDataSetChanged()
                }
            }

        })
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTitle).adapter = bluetoothTitleAdapter
        bluetoothTitleAdapter.setDataList(tlist)
    }

    private fun initContentRv(){
        // 模块内容列表
        requireView().findViewById<RecyclerView>(R.id.rvContent).layoutManager = LinearLayoutManager(mContext)
        contentAdapter = ContentAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.rvContent).adapter = contentAdapter
        // Shows the first title's list at start. The clists are still empty then, so ll_empty is
        // made visible until a reply fills the list; with no titles the method returns before
        // touching ll_empty.
        updateContentRv(0)
    }

    internal fun updateContentRv(index: Int){
        // The index is a position in tlist, not a module number, because absent modules are
        // skipped. For example, with only modules 2 and 4 present, tlist is ["2", "4"], so index 1
        // reads code 4 and shows clist4. With no module listed, tlist is empty and nothing is shown.
        if (index !in tlist.indices) return
        // Only the codes 1 to 4 match a branch; any other code leaves the adapter on its previous
        // list.
        val code :Int =  tlist[index].code.toInt()
        when(code){
            1 ->{
                contentAdapter.setDataList(clist1)
            }
            2 ->{
                contentAdapter.setDataList(clist2)
            }
            3 ->{
                contentAdapter.setDataList(clist3)
            }
            4 ->{
                contentAdapter.setDataList(clist4)
            }
        }
        // The empty placeholder follows the size of whatever list the adapter now holds, so a
        // module with no rows shows ll_empty.
        if (contentAdapter.dataList.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
        }
    }

    /**
     * Builds one request of type and entry "data" with a single item (idx 1, the version name,
     * param "bluetooth"), then sends it as Gson JSON.
     */
    override fun OnRefresh() {
        super.OnRefresh()
        var request : DataRequest<BaseDataRequest> = DataRequest()
        var paramlist : MutableList<BaseDataRequest> = ArrayList()
        request.type="data"
        request.entry="data"
        var param : BaseDataRequest  = BaseDataRequest()
        param.idx=1
        param.name="蓝牙版本号"
        param.param="bluetooth"
        paramlist.add(param)
        request.list = paramlist
        ClientManage.sendMsg(Gson().toJson(request))
        // The Debug response holds the version Function and one Function for each module listed in
        // tlist2, using the same labels as initTitleRv. It is passed to sendMsg as an object, not
        // as JSON.
        if(ClientManage.Debug) {
            var response : DataResponse<BaseInfo> = DataResponse()
            response.entry = "data"
            response.type = "data"

            var f1: Function<BaseInfo> = Function()
            var l1: MutableList<BaseInfo> = mutableListOf()
            var f2: Function<BaseInfo> = Function()
            var l2: MutableList<BaseInfo> = mutableListOf()
            var f3: Function<BaseInfo> = Function()
            var l3: MutableList<BaseInfo> = mutableListOf()
            var f4: Function<BaseInfo> = Function()
            var l4: MutableList<BaseInfo> = mutableListOf()
            var f5: Function<BaseInfo> = Function()
            var l5: MutableList<BaseInfo> = mutableListOf()


            var list: MutableList<Function<BaseInfo>> = ArrayList()
            f1.param = "bluetooth"
            f1.name = "蓝牙版本号"
            f1.stat = 1
            // idx "0" is the only key updateBlueToothVersion reads, so this is the value it would
            // show.
            l1.add(BaseInfo("0", "01"))
            f1.data = l1
            list.add(f1)

            f2.param = "bluetooth"
            f2.name = "蓝牙模块1"
            f2.stat = 1
            // All four sample modules carry the same idx/value rows; only the Function name tells
            // them apart.
            l2.add(BaseInfo("0", "00:00:00:00:00:00"))
            l2.add(BaseInfo("6", "6"))
            l2.add(BaseInfo("12", "12"))
            l2.add(BaseInfo("14", "14"))
            l2.add(BaseInfo("20", "20"))
            l2.add(BaseInfo("22", "22"))
            l2.add(BaseInfo("28", "28"))
            l2.add(BaseInfo("30", "30"))
            l2.add(BaseInfo("36", "36"))
            l2.add(BaseInfo("38", "38"))
            l2.add(BaseInfo("44", "36.1"))
            l2.add(BaseInfo("46", "30"))
            l2.add(BaseInfo("52", "25"))
            l2.add(BaseInfo("54", "25"))
            l2.add(BaseInfo("60", "120"))
            l2.add(BaseInfo("62", "8"))
            l2.add(BaseInfo("68", "8"))
            f2.data = l2

            f3.param = "bluetooth"
            f3.name = "蓝牙模块2"
            f3.stat = 1
            l3.add(BaseInfo("0", "00:00:00:00:00:00"))
            l3.add(BaseInfo("6", "6"))
            l3.add(BaseInfo("12", "12"))
            l3.add(BaseInfo("14", "14"))
            l3.add(BaseInfo("20", "20"))
            l3.add(BaseInfo("22", "22"))
            l3.add(BaseInfo("28", "28"))
            l3.add(BaseInfo("30", "30"))
            l3.add(BaseInfo("36", "36"))
            l3.add(BaseInfo("38", "38"))
            l3.add(BaseInfo("44", "36.1"))
            l3.add(BaseInfo("46", "30"))
            l3.add(BaseInfo("52", "25"))
            l3.add(BaseInfo("54", "25"))
            l3.add(BaseInfo("60", "120"))
            l3.add(BaseInfo("62", "8"))
            l3.add(BaseInfo("68", "8"))
            f3.data = l3

            f4.param = "bluetooth"
            f4.name = "蓝牙模块3"
            f4.stat = 1
            l4.add(BaseInfo("0", "00:00:00:00:00:00"))
            l4.add(BaseInfo("6", "6"))
            l4.add(BaseInfo("12", "12"))
            l4.add(BaseInfo("14", "14"))
            l4.add(BaseInfo("20", "20"))
            l4.add(BaseInfo("22", "22"))
            l4.add(BaseInfo("28", "28"))
            l4.add(BaseInfo("30", "30"))
            l4.add(BaseInfo("36", "36"))
            l4.add(BaseInfo("38", "38"))
            l4.add(BaseInfo("44", "36.1"))
            l4.add(BaseInfo("46", "30"))
            l4.add(BaseInfo("52", "25"))
            l4.add(BaseInfo("54", "25"))
            l4.add(BaseInfo("60", "120"))
            l4.add(BaseInfo("62", "8"))
            l4.add(BaseInfo("68", "8"))
            f4.data = l4

            f5.param = "bluetooth"
            f5.name = "蓝牙模块4"
            f5.stat = 1
            l5.add(BaseInfo("0", "00:00:00:00:00:00"))
            l5.add(BaseInfo("6", "6"))
            l5.add(BaseInfo("12", "12"))
            l5.add(BaseInfo("14", "14"))
            l5.add(BaseInfo("20", "20"))
            l5.add(BaseInfo("22", "22"))
            l5.add(BaseInfo("28", "28"))
            l5.add(BaseInfo("30", "30"))
            l5.add(BaseInfo("36", "36"))
            l5.add(BaseInfo("38", "38"))
            l5.add(BaseInfo("44", "36.1"))
            l5.add(BaseInfo("46", "30"))
            l5.add(BaseInfo("52", "25"))
            l5.add(BaseInfo("54", "25"))
            l5.add(BaseInfo("60", "120"))
            l5.add(BaseInfo("62", "8"))
            l5.add(BaseInfo("68", "8"))
            f5.data = l5

            // The version Function f1 is always in the list; f2 to f5 are added only for modules
            // in tlist2.
            if ((activity as DataQueryActivity).tlist2.contains("蓝牙模块1")) {
                list.add(f2)
            }
            if ((activity as DataQueryActivity).tlist2.contains("蓝牙模块2")) {
                list.add(f3)
            }
            if ((activity as DataQueryActivity).tlist2.contains("蓝牙模块3")) {
                list.add(f4)
            }
            if ((activity as DataQueryActivity).tlist2.contains("蓝牙模块4")) {
                list.add(f5)
            }
            response.list = list
            ClientManage.sendMsg(response)
        }
    }

    /**
     * Every message is parsed as DataResponse<BaseInfo>. If parsing throws, the trace is printed,
     * a toast is shown and the view is left unchanged.
     */
    override fun onMsg(msg: String) {
        super.onMsg(msg)
        try {
            val type = object : TypeToken<DataResponse<BaseInfo>>() {}.type
            var response: DataResponse<BaseInfo>? = Gson().fromJson<DataResponse<BaseInfo>>(msg, type)
            updateView(response)
        }catch (ex:Exception){
            ex.printStackTrace()
            ToastTools.showMsg(activity, "数据解析失败")
        }
    }

    /**
     * Dispatch goes by exact Function name; unknown names, null Functions and null data lists are
     * skipped. Each module Function triggers its own content refresh, so a reply with four modules
     * redraws the content four times.
     */
    private fun updateView(dataResponse: DataResponse<BaseInfo>?) {
        if(dataResponse==null||dataResponse.list ==null){
            return
        }
        for (function in dataResponse.list) {
            if (null != function) {
                if ("蓝牙版本号" == function.name) {
                    var datalist :MutableList<BaseInfo> ?= function.data
                    if(datalist != null){
                        updateBlueToothVersion(datalist)
                    }

                } else if ("蓝牙模块1" == function.name) {
                    var datalist :MutableList<BaseInfo> ?= function.data
                    if(datalist != null){
                        updateBlueThoothModule1(datalist)
                    }
                } else if ("蓝牙模块2" == function.name) {
                    var datalist :MutableList<BaseInfo> ?= function.data
                    if(datalist != null){
                        updateBlueThoothModule2(datalist)
                    }
                } else if ("蓝牙模块3" == function.name) {
                    var datalist :MutableList<BaseInfo> ?= function.data
                    if(datalist != null){
                        updateBlueThoothModule3(datalist)
                    }
                } else if ("蓝牙模块4" == function.name) {
                    var datalist :MutableList<BaseInfo> ?= function.data
                    if(datalist != null){
                        updateBlueThoothModule4(datalist)
                    }
                }
            }
        }

    }

    private fun updateBlueThoothModule4(baseinfos: MutableList<BaseInfo>) {
        // Clearing first makes each reply replace the rows instead of adding to them. When
        // IsTranslationByJson is false, the list stays empty, and this module shows ll_empty when
        // selected.
        clist4.clear()
        if(ClientManage.IsTranslationByJson){
            // Receives the key "bluetooth4", the just-cleared clist4, the activity's data and the
            // raw rows from the reply.
            DataUtil.updateDataByJson("bluetooth4",clist4, (activity as DataQueryActivity).data,baseinfos)
        }

        // This re-shows the selected title, not module 4: e.g. with titles for modules 2 and 4 and
        // selectIndex 0, the content stays on clist2, and clist4 appears only when position 1 is
        // chosen.
        bluetoothTitleAdapter.notifyDataSetChanged()
        updateContentRv(bluetoothTitleAdapter.selectIndex)
    }

    private fun updateBlueThoothModule3(baseinfos: MutableList<BaseInfo>) {
        // Same steps as module 4, using the key "bluetooth3" and clist3.
        clist3.clear()
        if(ClientManage.IsTranslationByJson){
            DataUtil.updateDataByJson("bluetooth3",clist3, (activity as DataQueryActivity).data,baseinfos)
        }
        bluetoothTitleAdapter.notifyDataSetChanged()
        updateContentRv(bluetoothTitleAdapter.selectIndex)
    }

    private fun updateBlueThoothModule2(baseinfos: MutableList<BaseInfo>) {
        // Same steps as module 4, using the key "bluetooth2" and clist2.
        clist2.clear()
        if(ClientManage.IsTranslationByJson){
            DataUtil.updateDataByJson("bluetooth2",clist2, (activity as DataQueryActivity).data,baseinfos)
        }
        bluetoothTitleAdapter.notifyDataSetChanged()
        updateContentRv(bluetoothTitleAdapter.selectIndex)
    }

    private fun updateBlueThoothModule1(baseinfos: MutableList<BaseInfo>) {
        // Same steps as module 4, using the key "bluetooth1" and clist1.
        clist1.clear()
        if(ClientManage.IsTranslationByJson){
            DataUtil.updateDataByJson("bluetooth1",clist1, (activity as DataQueryActivity).data,baseinfos)
        }
        bluetoothTitleAdapter.notifyDataSetChanged()
        updateContentRv(bluetoothTitleAdapter.selectIndex)
    }

    /**
     * Writes the value of each row whose idx is "0" into tvItemValue, so the last such row wins.
     * With no such row, the text stays as it was.
     */
    private fun updateBlueToothVersion(baseinfos: MutableList<BaseInfo>) {
        for (baseInfo in baseinfos) {
            if ("0" == baseInfo.idx) {
                requireView().findViewById<TextView>(R.id.tvItemValue)
                    .setText(baseInfo.v)
            }
        }
    }

}
