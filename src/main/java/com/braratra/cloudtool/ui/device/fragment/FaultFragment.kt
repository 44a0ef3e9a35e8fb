/*
 * Lists fault records in a FaultAdapter and toggles an empty-state view. Each refresh sends
 * ClientManage a data request for idx 1 with param "fault". In Debug mode it also sends a canned
 * reply with three faults. onMsg parses replies leniently into DataResponse<Fault>. When the first
 * function's param is "fault", it replaces the shared list, reports the count to a host
 * DataQueryActivity and shows or hides ll_empty. The progress dialog is dismissed after every
 * message.
 */
package com.braratra.cloudtool.ui.device.fragment

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.activity.DataQueryActivity
import com.braratra.cloudtool.ui.device.adapter.FaultAdapter
import com.braratra.cloudtool.ui.device.bean.BaseDataRequest
import com.braratra.cloudtool.ui.device.bean.DataRequest
import com.braratra.cloudtool.ui.device.bean.DataResponse
import com.braratra.cloudtool.ui.device.bean.Fault
import com.braratra.cloudtool.ui.device.bean.Function
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.common.utils.ToastTools

import java.io.StringReader

class FaultFragment: BaseDeviceFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_fault
    }
    override fun initData() {

    }

    override fun initView(view: View?) {
        initRV()
    }

    private fun initRV() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager=LinearLayoutManager(mContext)
        // The adapter is given the still-empty list at once, so the RecyclerView starts empty
        // until a reply arrives.
        adapter=FaultAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
        adapter.setDataList(list)
    }

    /**
     * The adapter is lateinit and set in initRV, so onMsg depends on initView having run first.
     */
    lateinit var adapter: FaultAdapter
    /**
     * This list is shared with the adapter. It is cleared and refilled in place on each accepted
     * reply.
     */
    var list:MutableList<Fault> = mutableListOf()
    /**
     * Builds a request whose single entry names idx 1, the 故障 name and param "fault". The request
     * type and entry are both set to "data".
     */
    override fun OnRefresh() {
        super.OnRefresh()
        val request = DataRequest<BaseDataRequest>()
        val dataList = ArrayList<BaseDataRequest>()
        request.type = "data"
        request.entry="data"
        val baseDataRequest = BaseDataRequest()
        baseDataRequest.idx=1
        baseDataRequest.name="故障"
        baseDataRequest.param="fault"
        dataList.add(baseDataRequest)
        request.list=dataList
        ClientManage.sendMsg(request)
        // The canned reply carries three faults, two of them identical, and sets no idx. It is
        // accepted anyway, because onMsg matches on param.
        if (ClientManage.Debug) {
            val dataResponse = DataResponse<Fault>()
            dataResponse.entry="data"
            dataResponse.type = "data"
            val function = Function<Fault>()
            val data=ArrayList<Fault>()
            val listData=ArrayList<Function<Fault>>()
            function.param = "fault"
            function.name = "故障"
            function.stat = 1

            data.add(Fault("12", "12335", "电池温度过高"))
            data.add(Fault("15", "12335", "前雾灯短路"))
            data.add(Fault("15", "12335", "前雾灯短路"))
            function.data=data
            listData.add(function)
            dataResponse.list=listData
            ClientManage.sendMsg(dataResponse)
        }
    }

    override fun onMsg(message: String) {
        super.onMsg(message)
        try {
            val type = object : TypeToken<DataResponse<Fault>>() {}.type
            // Lenient mode lets Gson accept JSON that a strict reader would reject.
            val reader = JsonReader(StringReader(message));
            reader.setLenient(true)

            val dataResponse: DataResponse<Fault>? = Gson().fromJson(reader, type)
            if (dataResponse != null) {
                 if (dataResponse.list!= null) {
                     if (dataResponse.list.size>0){
                         val info=dataResponse.list[0]
                         // A reply is used only when its first function has param "fault" and a
                         // non-null data list. Any other message changes nothing but still reaches
                         // the dialog dismissal.
                         if ("fault"==info.param&&info.data!=null){
                             list.clear()
                             list.addAll(info.data)
                             adapter.setDataList(list)
                             // The key "1" matches the idx sent in OnRefresh. The host receives
                             // the new fault count, including zero.
                             if (activity is DataQueryActivity) {
                                 (activity as DataQueryActivity).updateItemCount("1",list.size)
                             }
                             // With zero faults, ll_empty becomes visible. Otherwise it is removed
                             // from the layout with GONE.
                             if (list.size==0){
                                 requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility=View.VISIBLE

                             }else{
                                 requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility=View.GONE

                             }
                         }
                     }
                }
            }
        } catch (e: Exception) {
            // A parse failure shows a toast, and the existing list stays as it was.
            e.printStackTrace()
            ToastTools.showMsg(activity, "数据解析失败")
        }
        // This sits outside the try, so the dialog is dismissed after success, failure or an
        // ignored message.
        dismssProgressDialog()
    }
}
