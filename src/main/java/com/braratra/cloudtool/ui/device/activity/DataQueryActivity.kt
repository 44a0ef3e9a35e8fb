/*
 * Shows device data grouped into category tabs, with each tab's fragment refreshed automatically
 * on a countdown. First it sends a data_list request (optionally after loading JSON definitions on
 * a background thread). The reply's names become tabs in a RecyclerView, and picking a tab swaps
 * the fragment shown in R.id.container. A one-second Timer posts ticks to the main thread that
 * advance count; when count reaches TIME_OUT the current fragment's OnRefresh runs. Other replies
 * are passed to that fragment and restart the countdown. count, TIME_OUT and currenFrament are
 * written from onMsg, onTimeOut, selectFragment and the timer ticks, and the ticks reach them only
 * through mhandler.
 */
package com.braratra.cloudtool.ui.device.activity

import android.os.Handler
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.adapter.DataQueryAdapter
import com.braratra.cloudtool.ui.device.bean.BaseRequst
import com.braratra.cloudtool.ui.device.bean.DataItem
import com.braratra.cloudtool.ui.device.bean.DataResponse
import com.braratra.cloudtool.ui.device.bean.DataTopFunction
import com.braratra.cloudtool.ui.device.bean.Function
import com.braratra.cloudtool.ui.device.bean.Item
import com.braratra.cloudtool.ui.device.fragment.AuxiliaryComponentFragment
import com.braratra.cloudtool.ui.device.fragment.BaseDeviceFragment
import com.braratra.cloudtool.ui.device.fragment.BluetoothFragment
import com.braratra.cloudtool.ui.device.fragment.CollectiveCellFragment
import com.braratra.cloudtool.ui.device.fragment.ElectricalComponentsFragment
import com.braratra.cloudtool.ui.device.fragment.EnergyConsumptionFragment
import com.braratra.cloudtool.ui.device.fragment.EquipmentStatusFragment
import com.braratra.cloudtool.ui.device.fragment.FaultFragment
import com.braratra.cloudtool.ui.device.fragment.MotorBatterCapacitanceFragment
import com.braratra.cloudtool.ui.device.fragment.NationalStandardFragment
import com.braratra.cloudtool.ui.device.fragment.SensorGeneratorFragment
import com.braratra.cloudtool.ui.device.fragment.SwitchFragment
import com.braratra.cloudtool.ui.device.fragment.TirePressureFragment
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.cloudtool.ui.device.utils.DataUtil
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.ToastTools
import kotlinx.android.synthetic.main.activity_data_query.*
import java.io.StringReader
import java.util.Timer
import java.util.TimerTask

class DataQueryActivity : BaseDeviceActivity() {

    /**
     * Used by selectFragment to build hide/add/show transactions; it is assigned in initView, so
     * selectFragment must not run before that.
     */
    lateinit var fm: FragmentManager

    override fun initView() {
        // Preferred tab code, compared as a string with DataItem.code in updateTitleList; 1 is the
        // fault tab.
        selectIndex=intent.getIntExtra("SelectIndex",1)
        fm = supportFragmentManager
        initNav()
        initRv()
        srl.setEnableRefresh(false)
        srl.setEnableLoadMore(false)
        // Created here, so it posts to the looper of the thread that calls initView. Every timer
        // tick and label update goes through it.
        mhandler= Handler()
    }

    /**
     * Each fragment is created the first time its tab is chosen and then reused by hide/show, so
     * its state survives tab switches.
     */
    var motorbattercapacitancefragment: MotorBatterCapacitanceFragment? = null
    var faultFragment: FaultFragment? = null
    var bluetoothFragment: BluetoothFragment? = null
    var collectivecellfragment: CollectiveCellFragment? = null
    var energyConsumptionFragment: EnergyConsumptionFragment? = null
    var electricalComponentsFragment: ElectricalComponentsFragment? = null
    var auxiliaryComponentFragment: AuxiliaryComponentFragment? = null
    var equipmentStatusFragment: EquipmentStatusFragment? = null
    var switchfragment: SwitchFragment? = null
    var sensorgeneratorfragment: SensorGeneratorFragment? = null
    var tirepressurefragment: TirePressureFragment? = null
    var nationalStandardFragment: NationalStandardFragment? = null
    /**
     * The fragment now shown. It receives forwarded replies and OnRefresh calls, and stays
     * unchanged when selectFragment gets an unknown code.
     */
    var currenFrament: BaseDeviceFragment? = null
    lateinit var mhandler:Handler
    /**
     * Non-null only while a countdown is scheduled; startTime only creates one when this is null.
     */
    var timer: Timer? = null
    /**
     * Tabs shown by the adapter. Refresh and onResume use its size to tell whether the data_list
     * reply has been handled yet.
     */
    var tlist: MutableList<DataItem> = ArrayList<DataItem>()
    /**
     * Names from the last non-empty function in the data_list reply, used to decide which tabs
     * exist.
     */
    var tlist2: MutableList<String> = ArrayList()
    /**
     * Filled by parseJson on a background thread and cleared in onDestroy; a non-empty list makes
     * initData skip loading.
     */
    var data: MutableList<DataTopFunction> = ArrayList()
    @JvmName("tlist2List") fun getTlist2() = tlist2
    @JvmName("dataList") fun getData() = data
    var mContentAdapter: DataQueryAdapter? = null
    /**
     * Setting timer to null afterwards lets the next startTime schedule a new Timer. Cancelling
     * stops future ticks only.
     */
    fun canCelTime() {
        if (timer != null) {
            timer!!.cancel()
            timer = null;
        }
    }
    /**
     * Counts the items flagged isException; an empty list gives 0.
     */
    fun getItemCount(clist: List<Item>): Int {
        var count = 0
        for (item in clist) {
            if (item.isException) {
                count++
            }
        }
        return count
    }
    /**
     * Ticks since the last reset. Ticks keep raising it past TIME_OUT, so each reset allows only
     * one automatic refresh until onMsg (sets 1) or onTimeOut (sets 0) resets it.
     */
    var count = 1
    private var TIME_OUT = 5//秒
    /**
     * Starting at TIME_OUT-1, the immediate first tick only raises count to TIME_OUT, and the tick
     * one second later refreshes. If a timer already exists, only count is reset; callers cancel
     * first to restart the schedule.
     */
    fun startTime() {
        count = TIME_OUT - 1
        updateTime()
        if (timer == null) {
            timer = Timer()
            // First tick runs at once, then every 1000 ms on the Timer thread. All UI work is
            // posted to mhandler.
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    mhandler.post {
                    updateTime()
                    // The animation and OnRefresh are posted again, so they run after the label
                    // update queued just above.
                    if (count == TIME_OUT) {
                        mhandler.post {
                            val operatingAnim: Animation =
                                AnimationUtils.loadAnimation(this@DataQueryActivity, R.anim.rotate_anim)
                            val lin = LinearInterpolator()
                            operatingAnim.setInterpolator(lin)

                            if (iv_refresh.animation != null) {
                                iv_refresh.clearAnimation()
                            }
                            iv_refresh.startAnimation(operatingAnim)
                            currenFrament?.OnRefresh()
                        }
                    }

                    // Incremented after updateTime has posted its runnable, so the label reads the
                    // new value.
                    count++
                    }
                }
            }, 0, 1000)
        }
    }
    /**
     * Reads count when the posted runnable runs, not when it is called. Worked example with
     * TIME_OUT 5: count 1 shows 3s, count 4 shows 0s, count 5 gives -1 which wraps to 4s, and
     * count 6 fails the check below so the text stays as it was.
     */
    fun updateTime() {
        mhandler.post(Runnable {

            var showtime = TIME_OUT - count
            showtime--
            if (showtime < 0) {
                showtime = showtime + TIME_OUT
            }
            if(TIME_OUT - count>=0)
            {
                btnRefresh.setText("立即刷新(" + showtime + "s)")
            }
        })
    }
    /**
     * In JSON mode, definitions are loaded only once and the request is sent after loading; a
     * non-empty data list means nothing is sent here.
     */
    override fun initData() {
        super.initData()
        if(ClientManage.IsTranslationByJson){
            if(data.size==0){
                parseJson()
            }
        }else{
            showProgressDialog()
            sendDataListRequst()
        }

    }

    /**
     * Asks for the list of available data names with entry "data" and type "data_list".
     */
    fun sendDataListRequst() {
        val requst = BaseRequst()
        requst.entry = "data"

        requst.type = "data_list"

        ClientManage.sendMsg(requst)
        // In Debug mode a built data_list response holding a fixed list of names is also passed to
        // ClientManage.sendMsg.
        if (ClientManage.Debug) {
            val response = DataResponse<String>();
            response.entry = "data";
            response.type = "data_list"
            val function: Function<String> = Function()
            val data: List<String> = ArrayList()
            val list: MutableList<Function<String>> = ArrayList()
            (data as ArrayList<String>).add("蓝牙版本号")
            (data as ArrayList<String>).add("蓝牙模块1")
            (data as ArrayList<String>).add("蓝牙模块2")
            (data as ArrayList<String>).add("蓝牙模块3")
            (data as ArrayList<String>).add("CAN配置状态")
            (data as ArrayList<String>).add("GPRS数据")
            (data as ArrayList<String>).add("GPS数据")
            (data as ArrayList<String>).add("故障")
            (data as ArrayList<String>).add("传感器")
            (data as ArrayList<String>).add("充电桩")
            (data as ArrayList<String>).add("发电机")
            (data as ArrayList<String>).add("单体电池")
            (data as ArrayList<String>).add("发动机")
            (data as ArrayList<String>).add("开关")
            (data as ArrayList<String>).add("打气泵")
            (data as ArrayList<String>).add("电机")
            (data as ArrayList<String>).add("电池")
            (data as ArrayList<String>).add("超级电容")
            (data as ArrayList<String>).add("空调")
            (data as ArrayList<String>).add("胎压")
            (data as ArrayList<String>).add("设备信息")
            (data as ArrayList<String>).add("集中润滑")
            (data as ArrayList<String>).add("国标基础信息")
            (data as ArrayList<String>).add("国标储能系统")
            (data as ArrayList<String>).add("国标电机")
            (data as ArrayList<String>).add("国标发动机")
            (data as ArrayList<String>).add("国标燃料电池")
            (data as ArrayList<String>).add("国标极值数据")
            (data as ArrayList<String>).add("国标单体电池")
            (data as ArrayList<String>).add("国标单体温度")
            (data as ArrayList<String>).add("国标故障")
            (data as ArrayList<String>).add("国标新增")
            function.data = data
            (list as ArrayList<Function<String>>).add(function)
            response.list = list
            ClientManage.sendMsg(response)
        }


    }

    /**
     * After a timeout the countdown is reset to 0. The label then shows 4s for TIME_OUT 5, and
     * auto refresh retries after TIME_OUT more ticks.
     */
    override fun onTimeOut() {
        super.onTimeOut()
        currenFrament?.dismssProgressDialog()
        dismissProgressDialog()
        count=0
        updateTime()
    }

    /**
     * Restarts the countdown on return to the screen, but only once tabs exist. onStop stops it.
     */
    override fun onResume() {
        super.onResume()
        if (tlist.size > 0) {
            startTime()
        }
    }

    override fun onStop() {
        super.onStop()
        canCelTime()
    }

    /**
     * Every reply closes the progress dialog and the refresh layout's spinner before parsing.
     */
    override fun onMsg(msg: String?) {
        super.onMsg(msg)
        dismissProgressDialog()
        srl.finishRefresh()
        try {
            val reader = JsonReader(StringReader(msg))
            // Parsed first as BaseRequst only to read type, which decides how the message is
            // handled.
            val requst: BaseRequst = Gson().fromJson(reader, BaseRequst::class.java)

            if ("data_list" == requst.type) {
                // A TypeToken keeps the generic DataResponse<String> type for Gson. This local srl
                // hides the refresh layout view only inside this branch.
                val srl = object : TypeToken<DataResponse<String>>() {}.type
                val response: DataResponse<String>? = Gson().fromJson(msg, srl)

                updateTitleList(response?.list)


            } else {
                // Any other type is treated as data for the current tab.
                currenFrament?.onMsg(msg)
                currenFrament?.dismssProgressDialog()
                // The refresh icon's spin is cleared 150 ms later.
                mhandler.postDelayed(Runnable { iv_refresh.clearAnimation() },150)
                // The reply restarts the countdown: with TIME_OUT 5, count 1 shows 3s, and the
                // next refresh comes when ticks bring count back to 5.
                count=1
                updateTime()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ToastTools.showMsg(this, "数据解析失败")
        }

    }
    var selectIndex=1
    /**
     * Builds the tabs from the reply's names. Each tab code matches a case in selectFragment.
     */
    private fun updateTitleList(list: List<Function<String>?>?) {
        // Cleared only once, so tabs from several non-empty functions add up in the list.
        tlist.clear()
        if (list != null) {
            for (funcion in list) {

                // Functions with null or empty data add no tabs. A null element fails the !! check
                // and reaches onMsg's catch.
                if (funcion!!.data != null && funcion!!.data.size > 0) {

                    tlist2.clear()
                    var d = funcion?.data
                    tlist2.addAll(d!!)

                    // The fault tab is always first whenever any function has data, so
                    // tlist[0].code is "1" in that case.
                    tlist!!.add(DataItem("故障", "1"))
                    if (tlist2.contains("GPS数据") || tlist2.contains("GPRS数据") || tlist2.contains("CAN配置状态") || tlist2.contains(
                            "设备状态"
                        )
                    ) {
                        tlist!!.add(DataItem("设备状态", "2"))
                    }

                    if (tlist2.contains("开关")) {
                        tlist!!.add(DataItem("开关", "3"))
                    }
                    if (tlist2.contains("传感器") || tlist2.contains("发动机")) {
                        tlist!!.add(DataItem("传感器\n发动机", "4"))
                    }
                    if (tlist2.contains("胎压")) {
                        tlist!!.add(DataItem("胎压", "5"))
                    }

                    // Motor, battery and supercapacitor share tab 6. Its label is built by
                    // CommonUtil.strListToStr from the names present, in that order, with "|".
                    if (tlist2.contains("电机") || tlist2.contains("电池") || tlist2.contains("超级电容")) {
                        var list1 = ArrayList<String>()
                        if (tlist2.contains("电机")) {
                            list1.add("电机")
                        }
                        if (tlist2.contains("电池")) {
                            list1.add("电池")
                        }
                        if (tlist2.contains("超级电容")) {
                            list1.add("超级电容")
                        }
                        tlist!!.add(DataItem(CommonUtil.strListToStr(list1, "|"), "6"))
                    }
                    if (tlist2.contains("单体电池")) {
                        tlist!!.add(DataItem("单体电池", "7"))
                    }
                    if (tlist2.contains("能耗")) {
                        tlist!!.add(DataItem("能耗", "8"))
                    }
                    if (tlist2.contains("空调") || tlist2.contains("充电桩") || tlist2.contains("发电机")) {
                        tlist!!.add(DataItem("电器部件", "9"))
                    }
                    if (tlist2.contains("打气泵") || tlist2.contains("油泵") || tlist2.contains("转向电机") || tlist2.contains("绝缘监测") || tlist2.contains(
                            "DCDC"
                        ) || tlist2.contains("集中润滑")
                    ) {
                        tlist!!.add(DataItem("辅助部件", "10"))
                    }
                    if (tlist2.contains("蓝牙版本号") || tlist2.contains("蓝牙模块1") || tlist2.contains("蓝牙模块2") || tlist2.contains(
                            "蓝牙模块3"
                        ) || tlist2.contains("蓝牙模块4")
                    ) {
                        tlist!!.add(DataItem("蓝牙数据", "11"))
                    }
                    if (tlist2.contains("国标基础信息") || tlist2.contains("国标储能系统") || tlist2.contains("国标电机") ||tlist2.contains("国标发动机") || tlist2.contains("国标燃料电池") || tlist2.contains("国标极值数据") || tlist2.contains("国标故障") || tlist2.contains("国标单体电池") || tlist2.contains("国标单体温度") || tlist2.contains("国标新增")) {
                        tlist!!.add(DataItem("国标", "12"))
                    }

                }

            }
        }

        // Chooses the start tab: selectIndex if that code exists, else the first tab. Example:
        // selectIndex 5 without 胎压 falls back to "1", and the adapter's selectIndex is left
        // unchanged. With an empty list no fragment is shown.
        mContentAdapter?.dataList = tlist
        if (tlist.size > 0) {
            var code = tlist[0].code
            for (item in tlist) {
                if (item.code == selectIndex.toString()) {
                    code = item.code
                    mContentAdapter?.selectIndex = tlist.indexOf(item)
                    mContentAdapter?.notifyDataSetChanged()
                    break
                }
            }
            showProgressDialog()
            selectFragment(code)
        }
    }

    private fun addTest() {
        tlist2.add("国标基础信息")
        tlist2.add("国标储能系统")
        tlist2.add("国标电机")
        tlist2.add("国标发动机")
        tlist2.add("国标燃料电池")
        tlist2.add("国标极值数据")
        tlist2.add("国标单体电池")
        tlist2.add("国标单体温度")
        tlist2.add("国标故障")
        tlist2.add("国标新增")
    }



    //读取json
    private fun parseJson() {
        showProgressDialog()
        // DataUtil.parserJson runs off the main thread. The request is posted back through
        // mhandler so it is sent on the handler's thread after data is filled.
        Thread(Runnable {
            data.clear()
            val json = DataUtil.parserJson(this@DataQueryActivity)
            data.addAll(json)
            mhandler.post(Runnable {
                sendDataListRequst()
            })
        }).start()

    }

    /**
     * 初始化Rv
     */
    private fun initRv() {
        recyclerView.layoutManager=LinearLayoutManager(this)
        mContentAdapter= DataQueryAdapter(this)
        recyclerView.adapter = mContentAdapter
        mContentAdapter?.dataList = tlist
        // Clicking the tab that is already selected does nothing. Any other tab moves the
        // highlight and switches fragments.
        mContentAdapter?.setListener(ListBaseAdapter.OnClickListener {
            it.setOnClickListener(R.id.llItem, SuperViewHolder.OnClickListener {
                var item: DataItem? = mContentAdapter?.dataList?.get(it.adapterPosition)
                if (it.adapterPosition != mContentAdapter?.selectIndex) {
                    mContentAdapter?.selectIndex = it.adapterPosition
                    mContentAdapter?.notifyDataSetChanged()
                    showProgressDialog()
                    selectFragment(item?.code)
                }
            })
        })
    }

    override fun setListener() {
        super.setListener()
        // The refresh button and pull-to-refresh both call doRefresh. Pull-to-refresh is disabled
        // in initView.
        llRefresh.setOnClickListener {
            doRefresh()
        }

        srl.setOnRefreshListener {
            doRefresh()
        }
    }

    /**
     * Before any tabs exist this asks for the list again. After that it restarts the countdown, so
     * the current fragment refreshes about one second later.
     */
    private fun doRefresh() {
        showProgressDialog()
        if(tlist.size==0){
            sendDataListRequst()
        }else{
            canCelTime()
            startTime()
        }
    }

    /**
     * 选中的条目fragment
     * @param code
     */
    fun selectFragment(code: String?) {
        // Hiding the current fragment first means only one fragment is visible in the container.
        // An unknown code hides it without showing another.
        val transaction = fm.beginTransaction()
        //首先将其他的Fragment隐藏起来
        if (currenFrament != null) {
            transaction.hide(currenFrament!!)
        }
        when (code) {
            "1" -> {
                if (faultFragment == null) {
                    faultFragment = FaultFragment()
                    transaction.add(R.id.container, faultFragment!!)
                } else {
                    transaction.show(faultFragment!!)
                }
                currenFrament = faultFragment
                TIME_OUT = 5
            }
            "2" -> {
                if (equipmentStatusFragment == null) {
                    equipmentStatusFragment = EquipmentStatusFragment()
                    transaction.add(R.id.container, equipmentStatusFragment!!)
                } else {
                    transaction.show(equipmentStatusFragment!!)
                }
                currenFrament = equipmentStatusFragment
                TIME_OUT = 5
            }
            "3" -> {
                if (switchfragment == null) {
                    switchfragment = SwitchFragment()
                    transaction.add(R.id.container, switchfragment!!)
                } else {
                    transaction.show(switchfragment!!)
                }
                currenFrament = switchfragment
                // The switch tab counts down from 2 seconds; every other tab uses 5.
                TIME_OUT = 2
            }
            "4" -> {
                if (sensorgeneratorfragment == null) {
                    sensorgeneratorfragment = SensorGeneratorFragment()
                    transaction.add(R.id.container, sensorgeneratorfragment!!)
                } else {
                    transaction.show(sensorgeneratorfragment!!)
                }
                currenFrament = sensorgeneratorfragment
                TIME_OUT = 5
            }
            "5" -> {
                if (tirepressurefragment == null) {
                    tirepressurefragment = TirePressureFragment()
                    transaction.add(R.id.container, tirepressurefragment!!)
                } else {
                    transaction.show(tirepressurefragment!!)
                }
                currenFrament = tirepressurefragment
                TIME_OUT = 5
            }
            "6" -> {
                if (motorbattercapacitancefragment == null) {
                    motorbattercapacitancefragment = MotorBatterCapacitanceFragment()
                    transaction.add(R.id.container, motorbattercapacitancefragment!!)
                } else {
                    transaction.show(motorbattercapacitancefragment!!)
                }
                currenFrament = motorbattercapacitancefragment
                TIME_OUT = 5
            }
            "7" -> {
                if (collectivecellfragment == null) {
                    collectivecellfragment = CollectiveCellFragment()
                    transaction.add(R.id.container, collectivecellfragment!!)
                } else {
                    transaction.show(collectivecellfragment!!)
                }
                currenFrament = collectivecellfragment
                TIME_OUT = 5
            }
            "8" -> {
                if(energyConsumptionFragment==null){
                    energyConsumptionFragment=EnergyConsumptionFragment()
                    transaction.add(R.id.container,energyConsumptionFragment!!)
                }else {
                    transaction.show(energyConsumptionFragment!!)
                }
                currenFrament=energyConsumptionFragment
                TIME_OUT = 5
            }
            "9" -> {
                if(electricalComponentsFragment==null){
                    electricalComponentsFragment=ElectricalComponentsFragment()
                    transaction.add(R.id.container,electricalComponentsFragment!!)
                }else {
                    transaction.show(electricalComponentsFragment!!)
                }
                currenFrament=electricalComponentsFragment
                TIME_OUT = 5
            }
            "10" -> {
                if(auxiliaryComponentFragment==null){
                    auxiliaryComponentFragment=AuxiliaryComponentFragment()
                    transaction.add(R.id.container,auxiliaryComponentFragment!!)
                }else {
                    transaction.show(auxiliaryComponentFragment!!)
                }
                currenFrament=auxiliaryComponentFragment
                TIME_OUT = 5
            }
            "11" -> {
                if(bluetoothFragment==null){
                    bluetoothFragment=BluetoothFragment()
                    transaction.add(R.id.container,bluetoothFragment!!)
                }else {
                    transaction.show(bluetoothFragment!!)
                }
                currenFrament=bluetoothFragment
                TIME_OUT = 5
            }
            "12"->{
                if(nationalStandardFragment==null){
                    nationalStandardFragment=NationalStandardFragment()
                    transaction.add(R.id.container,nationalStandardFragment!!)
                }else{
                    transaction.show(nationalStandardFragment!!)
                }
                currenFrament=nationalStandardFragment
                TIME_OUT = 5
            }
        }
        // Commits even after the activity state has been saved, so the change is not kept if that
        // state is later restored.
        transaction.commitAllowingStateLoss()
        // Restarting the countdown uses the new TIME_OUT, so the new tab refreshes one tick after
        // the immediate first one.
        canCelTime()
        startTime()
    }


    /**
     * Sets the badge count on every tab whose code equals type, then redraws the list. An unknown
     * type changes nothing but still redraws.
     */
    fun updateItemCount(type: String, count:Int) {
        for (item in tlist) {
            if(item.code==type){
                item.count=count
            }
        }
        mContentAdapter?.notifyDataSetChanged()
    }

    /**
     * The timer is cancelled so no more ticks are posted after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        canCelTime()
        data.clear()
    }

    /**
     * The back icon and its click listener are handled by this activity's listener implementation.
     */
    private fun initNav() {
        navigation.setLeftImage(R.drawable.icon_back)
        navigation.setListener(this)
        navigation.setTitle(getString(R.string.queryData))
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_data_query
    }

}
