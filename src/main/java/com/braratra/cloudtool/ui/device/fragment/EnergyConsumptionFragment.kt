/*
 * Shows the 能耗 data item in a ContentAdapter list. Each refresh sends ClientManage a data request
 * for idx 14 with param "can". In Debug mode it also sends a canned DataResponse through the same
 * sendMsg. Replies reach onMsg as JSON, are parsed into DataResponse<BaseInfo>, and updateView
 * rebuilds the shared list before giving it to the adapter. initView must have run before any
 * message arrives, because contentAdapter is lateinit.
 */
package com.braratra.cloudtool.ui.device.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.activity.DataQueryActivity
import com.braratra.cloudtool.ui.device.adapter.ContentAdapter
import com.braratra.cloudtool.ui.device.bean.BaseDataRequest
import com.braratra.cloudtool.ui.device.bean.BaseInfo
import com.braratra.cloudtool.ui.device.bean.DataRequest
import com.braratra.cloudtool.ui.device.bean.DataResponse
import com.braratra.cloudtool.ui.device.bean.Function
import com.braratra.cloudtool.ui.device.bean.Item
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.cloudtool.ui.device.utils.DataUtil
import com.braratra.common.utils.ToastTools

class EnergyConsumptionFragment: BaseDeviceFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_energy_cosumption
    }
    lateinit var contentAdapter: ContentAdapter
    /**
     * This one list instance is reused for every update. It is cleared and then filled only by
     * DataUtil.updateDataByJson.
     */
    var list:MutableList<Item> = mutableListOf()
    override fun initView(view: View?) {
        initContentRv()
    }

    private fun initContentRv() {
        // requireView throws if the fragment has no view yet, so this must run from initView.
        requireView().findViewById<RecyclerView>(R.id.rvContent).layoutManager= LinearLayoutManager(mContext)
        contentAdapter=ContentAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.rvContent).adapter=contentAdapter
    }

    override fun initData() {

    }

    /**
     * Builds a request whose single entry names idx 14, the 能耗 name and param "can". The request
     * type and entry are both set to "data".
     */
    override fun OnRefresh() {
        super.OnRefresh()
        val request = DataRequest<BaseDataRequest>()
        val dataList = ArrayList<BaseDataRequest>()
        request.type = "data"
        request.entry="data"
        val baseDataRequest = BaseDataRequest()
        baseDataRequest.idx=14
        baseDataRequest.name="能耗"
        baseDataRequest.param="can"
        dataList.add(baseDataRequest)
        request.list=dataList
        ClientManage.sendMsg(request)
        // The canned response mirrors the real request's name, idx and param. This makes
        // updateView accept it, because updateView matches on the name.
        if (ClientManage.Debug) {
            val dataResponse = DataResponse<BaseInfo>()
            dataResponse.entry="data"
            dataResponse.type = "data"
            val function = Function<BaseInfo>()
            val data=ArrayList<BaseInfo>()
            val listData=ArrayList<Function<BaseInfo>>()
            function.param = "can"
            function.idx = "14"
            function.name = "能耗"
            function.stat = 1

            // There are twelve entries, built with the BaseInfo two-string constructor.
            data.add(BaseInfo("0","2"))
            data.add(BaseInfo("4","2"))
            data.add(BaseInfo("8","1"))
            data.add(BaseInfo("12","1"))
            data.add(BaseInfo("16","2"))
            data.add(BaseInfo("20","2"))
            data.add(BaseInfo("22","2"))
            data.add(BaseInfo("24","2"))
            data.add(BaseInfo("26","2"))
            data.add(BaseInfo("28","2"))
            data.add(BaseInfo("30","2"))
            data.add(BaseInfo("34","2"))
            function.data=data
            listData.add(function)
            dataResponse.list=listData
            ClientManage.sendMsg(dataResponse)
        }
    }

    /**
     * Any exception during parsing or updating is caught and shown as a toast. A null parse
     * result, such as from empty input, is silently ignored.
     */
    override fun onMsg(message: String) {
        super.onMsg(message)
        try {
            // The TypeToken subclass keeps the generic BaseInfo argument, so Gson can build the
            // typed list elements.
            val type = object : TypeToken<DataResponse<BaseInfo>>() {}.type
            val dataResponse: DataResponse<BaseInfo>? = Gson().fromJson(message, type)
            if (dataResponse != null) {
                updateView(dataResponse)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastTools.showMsg(activity, "数据解析失败")
        }
    }

    /**
     * Only the first function in the response is checked, and only when its name is 能耗. Responses
     * for other items leave the list untouched.
     */
    private fun updateView(it: DataResponse<BaseInfo>) {
        if (it.list!= null) {
            if (it.list.size>0){
                val info=it.list[0]
                if ("能耗"==info.name){
                    val list= info.data
                    if (list!=null){
                        this.list.clear()
                        // When IsTranslationByJson is off or the host is not a DataQueryActivity,
                        // the list stays empty after the clear, so the adapter is handed an empty
                        // list.
                        if(ClientManage.IsTranslationByJson&& activity is DataQueryActivity){
                            // The key "14" matches the idx sent in OnRefresh.
                            DataUtil.updateDataByJson("14",this.list,(activity as DataQueryActivity).data,list)
                        }
                        // Passes the fragment's own list instance, so any later clear also affects
                        // the data the adapter received.
                        contentAdapter.setDataList(this.list)

                    }
                }
            }
        }
    }
}
