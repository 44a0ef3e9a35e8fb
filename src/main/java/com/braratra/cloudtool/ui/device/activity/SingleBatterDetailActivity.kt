/*
 * Shows one battery box's details. On start and on pull-to-refresh, it sends a JSON "data" request
 * for battery_cell, using the system_idx and idx taken from the launching intent, and renders the
 * reply that arrives through onMsg. A reply parsed as DataResponse<Cell> can carry a battery_cell
 * function, which fills the per-cell list in batterAdapter and toggles the empty view, and a
 * battery_box_extremum function, which fills the summary rows in contentAdapter through
 * updateContentView. initView must run before any reply is handled, since both adapters are
 * lateinit. In debug mode a mock response is built locally and handed to ClientManage.sendMsg.
 */
package com.braratra.cloudtool.ui.device.activity

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.adapter.BatterAdapter
import com.braratra.cloudtool.ui.device.adapter.ContentAdapter
import com.braratra.cloudtool.ui.device.bean.BaseDataRequest
import com.braratra.cloudtool.ui.device.bean.Cell
import com.braratra.cloudtool.ui.device.bean.DataRequest
import com.braratra.cloudtool.ui.device.bean.DataResponse
import com.braratra.cloudtool.ui.device.bean.Function
import com.braratra.cloudtool.ui.device.bean.Item
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.cloudtool.ui.device.utils.DataUtil
import com.braratra.cloudtool.view.navigation.Navigation
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.ToastTools
import com.braratra.common.view.recyclerview.RecycleViewDivider
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.io.StringReader
import java.util.ArrayList

class SingleBatterDetailActivity : BaseDeviceActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_single_batter_detail
    }

    override fun initView() {
        initNav()

        initRv()

        initBatterRv()

        // Only pull-to-refresh is offered; the list never pages, so load-more stays off.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(true)
    }

    override fun setListener() {
        super.setListener()
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // A pull shows the progress dialog and re-sends the same request; the refresh
                // indicator is stopped in onMsg, or at once in sendRequest when there is no
                // connection.
                showProgressDialog()
                sendRequest()
            }
        })
    }

    private fun initBatterRv() {
        findViewById<RecyclerView>(R.id.batterRv).layoutManager = LinearLayoutManager(this)
        batterAdapter = BatterAdapter(mContext)
        findViewById<RecyclerView>(R.id.batterRv).adapter = batterAdapter
        // Divider between cells: 0.5dp converted to pixels, in color_eeeeee.
        findViewById<RecyclerView>(R.id.batterRv).addItemDecoration(RecycleViewDivider(
            this, 0, CommonUtil.convertDipToPx(mContext, 0.5F), resources.getColor(
                R.color.color_eeeeee)
        ))
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        contentAdapter = ContentAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = contentAdapter
    }


    /**
     * Rebuilds the summary rows from scratch on each call, so repeated replies replace rows
     * instead of appending. The box-number row from idx is always added; when cell is null it is
     * the only row shown.
     */
    private fun updateContentView(cell : Cell?){
        clist.clear()
        clist.add(Item("箱号", idx.toString(), false))
        cell?.let {
            clist.add(Item("温度探头个数", cell.temp_sensors.toString(), false))
            // 65535 marks an invalid voltage reading
            if (cell.voltage_max==65535) {
                clist.add(Item("最高单体电池电压","--", false))
            }else {
                if (cell.voltage_max!= null) {
                    // The raw value is passed to DataUtil.FormateAndoOffet with factor 0.001 and
                    // pattern "0.000", and "V" is appended; a null reading gives an empty value
                    // instead.
                    clist.add(Item("最高单体电池电压",DataUtil.FormateAndoOffet(cell.voltage_max.toString(),0.001,
                        "0.000") + "V", false))
                }else {
                    clist.add(Item("最高单体电池电压", "", false))
                }
            }
            if (cell.voltage_min==65535) {
                clist.add(Item("最低单体电池电压","--", false))
            }else {
                if (cell.voltage_min!= null) {
                    clist.add(Item("最低单体电池电压",DataUtil.FormateAndoOffet(cell.voltage_min.toString(),0.001,
                        "0.000") + "V", false))
                }else {
                    clist.add(Item("最低单体电池电压", "", false))
                }
            }

            // 255 marks an invalid temperature reading; valid values carry a +40 offset
            if (cell.temp_max==255) {
                clist.add(Item("电池最高温度", "--", false))
            }else {
                if (cell.temp_max!= null) {
                    // Subtracts the 40 offset, so a raw 65 shows as "25℃".
                    clist.add(Item("电池最高温度","${cell.temp_max-40}℃", false))
                }else {
                    clist.add(Item("电池最高温度", "", false))
                }
            }
            if (cell.temp_diff==255) {
                clist.add(Item("电池模块温度差值","--", false))
            }else {
                if (cell.temp_diff!= null) {
                    // The difference gets the same −40 offset as the absolute temperature, so a
                    // raw 45 shows as "5℃".
                    clist.add(Item("电池模块温度差值","${cell.temp_diff-40}℃", false))
                }else {
                    clist.add(Item("电池模块温度差值", "", false))
                }
            }
        }

        contentAdapter.setDataList(clist)
    }


    private fun initNav() {
        findViewById<Navigation>(R.id.navigation).setLeftImage(R.drawable.icon_back)
        findViewById<Navigation>(R.id.navigation).setListener(this)
        findViewById<Navigation>(R.id.navigation).setTitle(getString(R.string.batter_detail))
    }

    /**
     * Both default to 1 when the intent does not carry the extra.
     */
    var system_idx: Int = 1
    var idx: Int = 1

    override fun initData() {
        super.initData()
        system_idx = intent.getIntExtra("system_idx", 1)
        idx  = intent.getIntExtra("idx", 1)
        sendRequest()
    }


    private fun sendRequest() {
        // Nothing is sent without a connection, so the refresh indicator is stopped at once.
        if (!ClientManage.IsConnect() && !ClientManage.Debug) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            return
        }
        showProgressDialog()
        // The request has type and entry "data" and a single BaseDataRequest naming battery_cell
        // for this system_idx and idx.
        val request = DataRequest<BaseDataRequest>()
        val list = ArrayList<BaseDataRequest>()
        request.type = "data"
        request.entry = "data"
        val map = BaseDataRequest()
        map.name = "单体电池"
        map.param = "battery_cell"
        map.system_idx = system_idx
        map.idx = idx
        list.add(map)
        request.list = list
        ClientManage.sendMsg(Gson().toJson(request))


        // In debug mode, feed a mock response back through the client
        if (ClientManage.Debug) {
            if (ClientManage.Debug) {
                val response = DataResponse<Cell>()
                response.entry = "data"
                response.type = "data"
                val func = Function<Cell>()
                val datas: MutableList<Cell> = ArrayList()
                val func2 = Function<Cell>()
                val datas1: MutableList<Cell> = ArrayList()
                val lists: MutableList<Function<Cell>> = ArrayList()
                func.param = "battery_cell"
                func.name = "单体电池信息"
                // Five mock cells with ids "0" to "4"; with idx 3 each carries "3" and "23".
                datas.add(Cell("0",idx.toString(),(idx+20).toString()))
                datas.add(Cell("1",idx.toString(),(idx+20).toString()))
                datas.add(Cell("2",idx.toString(),(idx+20).toString()))
                datas.add(Cell("3",idx.toString(),(idx+20).toString()))
                datas.add(Cell("4",idx.toString(),(idx+20).toString()))

                func.data = datas
                lists.add(func)

                func2.param = "battery_box_extremum"
                func2.name = "单体电池信息"
                // Thirty mock extremum entries are built, but onMsg reads only the first.
                for (j in 1..30) {
                    datas1.add(Cell(j,2,5,5,5,5))
                }
                func2.data = datas1
                lists.add(func2)
                response.list = lists


                // In this branch the response object itself, not a JSON string, is handed to
                // ClientManage.sendMsg.
                ClientManage.sendMsg(response)
            }
        }

    }

    lateinit var batterAdapter:BatterAdapter

    lateinit var contentAdapter:ContentAdapter
    /**
     * Backing list for the summary rows; updateContentView clears and refills it.
     */
    var clist:MutableList<Item> = ArrayList()
    /**
     * Backing list for the cell rows; the same instance is cleared, refilled and passed to
     * batterAdapter on each reply.
     */
    var list:MutableList<Cell> = ArrayList()
    override fun onMsg(message: String) {
        super.onMsg(message)
        // The refresh indicator is stopped for every incoming message, whether or not it parses.
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        try {
            val type = object : TypeToken<DataResponse<Cell>>() {}.type
            val reader = JsonReader(StringReader(message))
            // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names, instead
            // of throwing.
            reader.isLenient = true
            val response =
                Gson().fromJson<DataResponse<Cell>>(reader, type)
            response?.let {
                val listFun: MutableList<Function<Cell>>? = response.list
                if (listFun != null && listFun.size > 0) {
                    // Functions are handled in reply order; one reply may carry both kinds, and
                    // unknown params are ignored.
                    for (b in listFun.indices) {
                        val func: Function<Cell> = listFun.get(b)
                        if ("battery_cell" == func.param) {
                            val datas: MutableList<Cell>? = func.data
                                datas?.let {
                                    // Cleared first so a refresh replaces the old cells; null
                                    // entries are skipped.
                                    list.clear()
                                    for (bmsData in datas) {
                                        if (bmsData != null) {
                                            list.add(bmsData)
                                        }
                                    }
                                    batterAdapter.setDataList(list)
                                    // The empty view is shown when no non-null cells remain,
                                    // including when data was an empty list.
                                    if (list.size == 0) {
                                        findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                                    } else {
                                        findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                                    }
                                }
                        } else if ("battery_box_extremum" == func.param) {
                            // Only the first extremum entry is shown; an empty or missing data
                            // list leaves the summary as it was.
                            if (func.data!= null && func.data.size>0) {
                                val bmsData = func.data.get(0)
                                updateContentView(bmsData)
                            }
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // Any exception in parsing or rendering is caught here and reported with a toast.
            e.printStackTrace()
            ToastTools.showMsg(this, "数据解析失败")
        }
        // Runs after both success and a caught failure, so the dialog closes for every message.
        dismissProgressDialog()

    }
}
