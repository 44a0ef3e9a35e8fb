/*
 * Runs a repeating device self-test screen. A one-second Timer advances a shared counter, and each
 * time the counter reaches TIME_OUT it spins the refresh icon and sends an "inspection" request
 * over caprClient. Replies arrive in onMsg, which parses them with Gson and rebuilds the rows,
 * either through DataUtil with the table loaded by parseJson or through a fixed idx-to-label
 * mapping. onMsg then gives the rows to the adapter and resets the counter, which restarts the
 * countdown that updateTime draws on the refresh button. onResume starts the cycle and first loads
 * the table if it is empty, onStop cancels it, and the refresh button restarts it almost at once;
 * every view change is posted through mhandler, which initView must create first.
 */
package com.braratra.cloudtool.ui.device.activity

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.adapter.EquipmentSelfTestAdapter
import com.braratra.cloudtool.ui.device.bean.BaseDataRequest
import com.braratra.cloudtool.ui.device.bean.BaseInfo
import com.braratra.cloudtool.ui.device.bean.DataRequest
import com.braratra.cloudtool.ui.device.bean.DataResponse
import com.braratra.cloudtool.ui.device.bean.DataTopFunction
import com.braratra.cloudtool.ui.device.bean.Function
import com.braratra.cloudtool.ui.device.bean.Item
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.cloudtool.ui.device.utils.DataUtil
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.ToastTools

import kotlinx.android.synthetic.main.activity_equipment_self_test.*

import java.lang.reflect.Type
import java.util.Timer
import java.util.TimerTask

/**
 * Description：设备自检
 */
class EquipmentSelfTestActivity : BaseDeviceActivity() {
    /**
     * Created in initView; the timer thread, the parse thread and onMsg all post view changes
     * through it, so it must exist before startTime, updateTime or parseJson run.
     */
    lateinit var mhandler: Handler
    /**
     * Assigned in initRV; updateView hands each rebuilt row list to it.
     */
    lateinit var adapter: EquipmentSelfTestAdapter
    /**
     * Rows currently shown; updateView clears and refills it, and onMsg reads its size to choose
     * between the empty view and the table.
     */
    var list: MutableList<Item> = ArrayList()
    /**
     * Tick counter shared by the timer thread, which increments it, and onMsg, which resets it to
     * 1; both writes hold the activity's monitor. A request goes out on the tick where it equals
     * TIME_OUT.
     */
    var count = 1
    /**
     * Length of one refresh cycle in one-second ticks, and also the amount added back when
     * updateTime wraps a negative value.
     */
    private var TIME_OUT = 5
    /**
     * Non-null only while a cycle is scheduled; startTime builds a new Timer only when this is
     * null.
     */
    var timer: Timer? = null

    /**
     * True between onResume and onStop; parseJson checks it so that a table finishing its load
     * after the screen stops does not start the timer.
     */
    private var isShowing = false

    /**
     * Cancels and drops the Timer; clearing the field is what lets the next startTime build a
     * fresh one, because a cancelled java.util.Timer cannot schedule again.
     */
    private fun canCelTime() {

        if (timer != null) {
            timer!!.cancel()
            timer = null
        }


    }

    fun startTime() {
        // Starting at TIME_OUT - 1 makes the first request come quickly: with TIME_OUT = 5, the
        // tick at 0 ms sees 4 and raises it to 5, and the tick at 1000 ms sees 5 and sends.
        count = TIME_OUT - 1
        updateTime()

        // If a timer is already running, only the counter is reset and the existing schedule keeps
        // ticking.
        if (timer == null) {
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    updateTime()
                    // Fires once per cycle; after the send the counter keeps climbing past
                    // TIME_OUT, so no further request fires until onMsg resets it.
                    if (count == TIME_OUT) {

                        // TimerTask.run executes on the Timer's own background thread, so the
                        // animation and the send are posted to the handler's thread instead of
                        // touching views here.
                        mhandler.post(Runnable {
                            val operatingAnim = AnimationUtils.loadAnimation(
                                this@EquipmentSelfTestActivity,
                                R.anim.rotate_anim
                            )
                            val mLinearInterpolator =
                                LinearInterpolator() //线性渐变器，意思是匀速
                            operatingAnim.setInterpolator(mLinearInterpolator)
                            // If the previous reply never arrived, the earlier spin is still
                            // attached; it is removed before the new one starts.
                            if (iv_refresh.animation != null) {
                                iv_refresh.clearAnimation()
                            }
                            iv_refresh.startAnimation(operatingAnim)
                            sendRequst()
                        })


                    }
                    // Holds the same monitor as the reset in onMsg, so an increment and a reset
                    // from different threads cannot interleave.
                    synchronized(this@EquipmentSelfTestActivity) { count++ }

                }
            }, 0, 1000)
        }

    }

    /**
     * Turns the counter into the seconds left before the next request and writes that number on
     * the refresh button.
     */
    fun updateTime() {
        // count is read when the posted block runs, not when it is posted, so a timer tick may
        // already have incremented it.
        mhandler.post {


            var time = TIME_OUT - count

            // Once the counter has passed TIME_OUT, for example count 6 giving -1, a request is
            // pending and the label is left as it was.
            if (time < 0) {
                return@post
            }
            // Worked values with TIME_OUT = 5: count 1 gives 4 - 1 = 3s, count 4 gives 0s, and
            // count 5 gives 0 - 1 = -1, which wraps to 4s by adding TIME_OUT.
            time--
            if (time < 0) time += TIME_OUT
            val msg = "立即刷新(" + time + "s)"

            btnRefresh.text = msg
        }
    }


    override fun initData() {
        super.initData()


    }

    /**
     * Sends the request only when a client exists and reports isConnecting; otherwise nothing goes
     * out and the counter keeps rising until a reply resets it.
     */
    fun sendRequst() {
        if (caprClient != null && caprClient?.isConnecting!!) {
            // Request shape: type and entry "data" and a single item with param "inspection" and
            // idx 1; updateView accepts only replies whose first function carries that same param.
            val baseRequest = DataRequest<BaseDataRequest>()
            val reqFunctionList = ArrayList<BaseDataRequest>()
            baseRequest.type = "data"
            baseRequest.entry = "data"
            val function = BaseDataRequest()
            function.name = "设备自检"
            function.param = "inspection"
            function.idx = 1
            reqFunctionList.add(function)
            baseRequest.list = reqFunctionList
            val gson = Gson()
            val msg = gson.toJson(baseRequest)


            caprClient?.sendMsg(msg)

        }
        // With ClientManage.Debug set, a canned reply is built and handed to ClientManage.sendMsg,
        // whether or not the real request above was sent.
        if (ClientManage.Debug) {
            val dataResponse = DataResponse<BaseInfo>()
            dataResponse.entry = "data"
            dataResponse.type = "data"
            val funciton1 = Function<BaseInfo>()
            val list = ArrayList<BaseInfo>()
            val listFunction = ArrayList<Function<BaseInfo>>()
            funciton1.param = "inspection"
            funciton1.idx = "1"
            funciton1.name = "设备自检"

            funciton1.stat = 1

            // Each idx listed here has a matching branch in updateView, and every value is "1", so
            // each becomes a row with state true.
            list.add(BaseInfo("1", "1"))
            list.add(BaseInfo("2", "1"))
            list.add(BaseInfo("16", "1"))
            list.add(BaseInfo("17", "1"))
            list.add(BaseInfo("22", "1"))
            list.add(BaseInfo("23", "1"))
            list.add(BaseInfo("24", "1"))
            list.add(BaseInfo("25", "1"))
            list.add(BaseInfo("26", "1"))
            list.add(BaseInfo("27", "1"))
            list.add(BaseInfo("28", "1"))
            list.add(BaseInfo("29", "1"))
            list.add(BaseInfo("30", "1"))
            list.add(BaseInfo("31", "1"))
            list.add(BaseInfo("32", "1"))
            list.add(BaseInfo("36", "1"))
            list.add(BaseInfo("37", "1"))
            list.add(BaseInfo("55", "1"))
            list.add(BaseInfo("71", "1"))
            list.add(BaseInfo("96", "1"))
            list.add(BaseInfo("97", "1"))
            list.add(BaseInfo("102", "1"))
            list.add(BaseInfo("135", "1"))
            list.add(BaseInfo("136", "1"))
            list.add(BaseInfo("160", "1"))
            list.add(BaseInfo("166", "1"))
            list.add(BaseInfo("167", "1"))

            // The a-entries carry "85", which matches the pattern checked in updateView and yields
            // the boolean form of the row; a6 with "0" yields "正常".
            list.add(BaseInfo("a1", "85"))
            list.add(BaseInfo("a2", "85"))
            list.add(BaseInfo("a3", "85"))
            list.add(BaseInfo("a4", "85"))
            list.add(BaseInfo("a5", "85"))
            list.add(BaseInfo("a6", "0"))



            funciton1.data = list
            listFunction.add(funciton1)
            dataResponse.list = listFunction

            ClientManage.sendMsg(dataResponse)

        }
    }


    /**
     * Lookup table built by DataUtil.parserJson and passed to DataUtil.updateDataByJson; onResume
     * treats size 0 as not yet loaded.
     */
    var data: MutableList<DataTopFunction> = ArrayList()

    /**
     * Loads the table off the main thread, then starts the cycle only if the screen is still
     * visible. The progress dialog shown here is dismissed only in onMsg.
     */
    private fun parseJson() {

        showProgressDialog()
        Thread(Runnable {
            val parsed = DataUtil.parserJson(this)
            // The table is swapped in on the main thread, where it is read, so two loads never
            // fill it at once.
            mhandler.post(Runnable {
                data.clear()
                data.addAll(parsed)
                if (isShowing) startTime()
            })
        })
            .start()
    }

    /**
     * Handles every incoming reply: rebuilds the rows, resets the countdown, stops the refresh
     * spin and switches between the empty view and the table.
     */
    override fun onMsg(message: String?) {
        super.onMsg(message)
        dismissProgressDialog()
        try {
            val gson = Gson()
            // The TypeToken keeps the generic argument BaseInfo, which a plain class literal would
            // lose to erasure, so the list items deserialize as BaseInfo.
            val listType: Type = object : TypeToken<DataResponse<BaseInfo>>() {
            }.type
            val response: DataResponse<BaseInfo>? =
                gson.fromJson<DataResponse<BaseInfo>>(message, listType)
            // Gson returns null for null or empty input; such a reply skips the update but still
            // resets the counter below.
            if (response != null){
                updateView(response)
            }


        } catch (e: Exception) {
            // A parse failure only shows a toast; the counter reset and the view switch below
            // still run, using whatever list held before.
            e.printStackTrace()
            ToastTools.showMsg(this, "数据解析失败")
        }
        // Resetting to 1 restarts the cycle: with TIME_OUT = 5, the next request fires on the tick
        // where the counter reaches 5, four ticks later.
        synchronized(this) { count = 1 }
        updateTime()


        mhandler.postDelayed({
            iv_refresh.clearAnimation()

        }, 500)
        // list reflects only the last inspection reply that rebuilt it; a reply that did not touch
        // it leaves the previous rows and view state.
        if (list.size == 0) {

            ll_empty.visibility = View.VISIBLE
            llTitle.visibility = View.GONE
            llContent.visibility = View.GONE
        } else {
            ll_empty.visibility = View.GONE
            llTitle.visibility = View.VISIBLE
            llContent.visibility = View.VISIBLE
        }


    }

    /**
     * Only the first function in the reply is read, and only when its param is "inspection"; any
     * other reply leaves the rows unchanged.
     */
    private fun updateView(response: DataResponse<BaseInfo>) {

        if (response.list == null || response.list.size <= 0) {
            return
        }
        val function: Function<BaseInfo> = response.list[0]
        if ("inspection".equals(function.param)) {
            // On success with data the rows are rebuilt from scratch; on failure a non-empty msg
            // is shown as a toast and the old rows stay.
            if (function.IsSucesss()) {
                // ui 数据更新
                val data = function.data
                // Inside this block, data is the reply's entry list and this.data is the table
                // loaded by parseJson.
                if (data != null) {


                    list.clear()
                    // Rows are built one of two ways: DataUtil.updateDataByJson fills list using
                    // the loaded table, or else the fixed mapping below is used.
                    if (ClientManage.IsTranslationByJson) {
                        DataUtil.updateDataByJson("inspection", list, this.data, data)
                    } else {
                        for (button in data) {
                            // state is true only for the exact string "1"; any other value,
                            // including null, gives false.
                            val state = "1" == button.v
                            // Entries without idx are skipped, and idx values with no branch below
                            // are dropped without notice.
                            if (null == button.idx) {
                                continue
                            }
                            // Numbered idx values become an item with a name, a fault text and
                            // state; the a-prefixed ones carry a percentage or status code in v
                            // instead.
                            when (button.idx) {
                                "1" -> list.add(
                                    Item(
                                        "设备ID",
                                        "重复",
                                        state
                                    )
                                )
                                "2" -> list.add(
                                    Item(
                                        "设备ID",
                                        "未注册",
                                        state
                                    )
                                )
                                "16" -> list.add(
                                    Item(
                                        "报站线路文件",
                                        "读取不到",
                                        state
                                    )
                                )
                                "17" -> list.add(
                                    Item(
                                        "报站线路文件",
                                        "不合法",
                                        state
                                    )
                                )
                                "22" -> list.add(
                                    Item(
                                        "外CAN配置文件",
                                        "异常",
                                        state
                                    )
                                )
                                "23" -> list.add(
                                    Item(
                                        "内CAN配置文件",
                                        "异常",
                                        state
                                    )
                                )
                                "24" -> list.add(
                                    Item(
                                        "内部数据配置文件",
                                        "异常",
                                        state
                                    )
                                )
                                "25" -> list.add(
                                    Item(
                                        "单片机CAN3配置文件",
                                        "异常",
                                        state
                                    )
                                )
                                "26" -> list.add(
                                    Item(
                                        "车身开关配置文件",
                                        "异常",
                                        state
                                    )
                                )
                                "27" -> list.add(
                                    Item(
                                        "车身负载配置文件",
                                        "异常",
                                        state
                                    )
                                )
                                "28" -> list.add(
                                    Item(
                                        "CAN转发配置文件",
                                        "异常",
                                        state
                                    )
                                )
                                "29" -> list.add(
                                    Item(
                                        "发动机多包配置文件",
                                        "异常",
                                        state
                                    )
                                )
                                "30" -> list.add(
                                    Item(
                                        "设备配置文件",
                                        "异常",
                                        state
                                    )
                                )
                                "31" -> list.add(
                                    Item(
                                        "单片机与核心板通信",
                                        "异常",
                                        state
                                    )
                                )
                                "32" -> list.add(
                                    Item(
                                        "单片机板配置",
                                        "异常",
                                        state
                                    )
                                )
                                "a1" -> {


                                    // A value matching the pattern, such as "85", adds the item
                                    // with true; any other value is shown as its text with "%"
                                    // appended, so "40" reads "40%". The same rule repeats for a2
                                    // to a5.
                                    if (CommonUtil.isMatch(button.v, "^8[5-9]|9[0-9]|100$")) {
                                        list.add(
                                            Item(
                                                "EMMC-SLC寿命",
                                                true
                                            )
                                        )
                                    } else {
                                        list.add(
                                            Item(
                                                "EMMC-SLC寿命",
                                                button.v +"%"
                                            )
                                        )
                                    }
                                }
                                "a2" -> {

                                    if (CommonUtil.isMatch(button.v, "^8[5-9]|9[0-9]|100$")) {
                                        list.add(
                                            Item(
                                                "EMMC-MLC寿命",
                                                true
                                            )
                                        )
                                    } else {
                                        list.add(
                                            Item(
                                                "EMMC-MLC寿命",
                                                button.v + "%"
                                            )
                                        )
                                    }
                                }
                                "a3" -> {

                                    if (CommonUtil.isMatch(button.v, "^8[5-9]|9[0-9]|100$")) {
                                        list.add(
                                            Item(
                                                "备用EMMC-SLC寿命",
                                                true
                                            )
                                        )
                                    } else {
                                        list.add(
                                            Item(
                                                "备用EMMC-SLC寿命",
                                                button.v + "%"
                                            )
                                        )
                                    }
                                }
                                "a4" -> {

                                    if (CommonUtil.isMatch(button.v, "^8[5-9]|9[0-9]|100$")) {
                                        list.add(
                                            Item(
                                                "备用EMMC-MLC寿命",
                                                true
                                            )
                                        )
                                    } else {
                                        list.add(
                                            Item(
                                                "备用EMMC-MLC寿命",
                                                button.v + "%"
                                            )
                                        )
                                    }
                                }
                                "a5" -> {

                                    if (CommonUtil.isMatch(button.v, "^8[5-9]|9[0-9]|100$")) {
                                        list.add(
                                            Item(
                                                "OPT已用空间",
                                                true
                                            )
                                        )
                                    } else {
                                        list.add(
                                            Item(
                                                "OPT已用空间",
                                                button.v + "%"
                                            )
                                        )
                                    }
                                }
                                "a6" -> {

                                    // a6 maps "0" and "1" to fixed status texts; any other code
                                    // falls back to the raw value with "%" appended.
                                    when (button.v) {
                                        "0" -> list.add(
                                            Item(
                                                "OPT状态",
                                                "正常"
                                            )
                                        )
                                        "1" -> list.add(
                                            Item(
                                                "OPT状态",
                                                "只读"
                                            )
                                        )
                                        else -> list.add(
                                            Item(
                                                "OPT状态",
                                                button.v + "%"
                                            )
                                        )
                                    }
                                }
                                "135" -> list.add(
                                    Item(
                                        "EMMC状态",
                                        "异常",
                                        state
                                    )
                                )
                                "136" -> list.add(
                                    Item(
                                        "SIM卡",
                                        "未检测到",
                                        state
                                    )
                                )
                                "166" -> list.add(
                                    Item(
                                        "EMMC",
                                        "EMMC损坏",
                                        state
                                    )
                                )
                                "167" -> list.add(
                                    Item(
                                        "EMMC",
                                        "未识别到",
                                        state
                                    )
                                )
                                "36" -> list.add(
                                    Item(
                                        "外CAN模块状态",
                                        "异常",
                                        state
                                    )
                                )
                                "37" -> list.add(
                                    Item(
                                        "内CAN模块状态",
                                        "异常",
                                        state
                                    )
                                )
                                "55" -> list.add(
                                    Item(
                                        "GPS模组",
                                        "异常（无数据）",
                                        state
                                    )
                                )
                                "71" -> list.add(
                                    Item(
                                        "指定VIN登录",
                                        "失败（国标）",
                                        state
                                    )
                                )
                                "102" -> list.add(
                                    Item(
                                        "GPRS模组TTS串口通信",
                                        "异常",
                                        state
                                    )
                                )
                                "160" -> list.add(
                                    Item(
                                        "EMMC读写",
                                        "只读",
                                        state
                                    )
                                )
                                "96" -> list.add(
                                    Item(
                                        "GPRS模组",
                                        "异常",
                                        state
                                    )
                                )
                                "97" -> list.add(
                                    Item(
                                        "SIM卡",
                                        "未插好",
                                        state
                                    )
                                )
                            }
                        }
                    }

                    // Reached after either path; the adapter is given list itself, the same
                    // instance whose size onMsg checks afterwards.
                    adapter.setDataList(list)
                }
            } else if (!TextUtils.isEmpty(function.msg)) {
                ToastTools.showCustom(this, "" + function.msg)
            }
        }
    }

    /**
     * Cancelling first makes startTime build a new Timer, whose tick at 0 ms raises the counter to
     * TIME_OUT, so the request goes out about one second after the click.
     */
    override fun setListener() {
        super.setListener()
        llRefresh.setOnClickListener {
            showProgressDialog()
            canCelTime()
            startTime()
        }
    }

    /**
     * updateView uses adapter, so this must have run before the first reply is handled.
     */
    private fun initRV() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = EquipmentSelfTestAdapter(this)
        recyclerView.adapter = adapter

    }

    private fun initNav() {
        navigation.setLeftImage(R.drawable.icon_back)
        navigation.setListener(this)
        navigation.setTitle(getString(R.string.EquipmentSelfTest))


    }

    /**
     * mhandler is created here; the timer, the parse and the reply paths all post through it, so
     * it must be set before onResume triggers any of them.
     */
    override fun initView() {
        initNav()
        initRV()
        mhandler = Handler()

    }


    /**
     * Clearing isShowing keeps parseJson's callback from starting a timer later, and cancelling
     * ends the current cycle; onResume starts a new one.
     */
    override fun onStop() {
        super.onStop()
        isShowing = false
        canCelTime()

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_equipment_self_test
    }

    /**
     * Does nothing when ClientManage.IsConnect() is false, so no timer runs and no dialog appears.
     * With no table yet, parseJson loads it and then starts the timer itself; otherwise the cycle
     * starts directly.
     */
    override fun onResume() {
        super.onResume()
        isShowing = true
        if (ClientManage.IsConnect()) {
            if (data.size == 0) {
                parseJson()
            } else {
                showProgressDialog()
                startTime()
            }
        }

    }
}
