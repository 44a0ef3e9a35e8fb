/*
 * Runs a live dashboard screen for one vehicle. Three dropdown buttons open popups that pick the
 * vehicle (from a list or a search screen), the monitoring duration and the sampling interval.
 * Each pick stops monitoring, stores the choice and goes through onParamSelect, which rebuilds the
 * view and starts monitoring again. The activity implements MonitorInterface for the MonitorDialog
 * it creates with itself: it builds the start and stop message text and takes DashBoard snapshots
 * or status strings back in invalidate. Each snapshot goes to four dashboard parts built for a
 * dashboard type chosen from the vehicle's type detail, and monitoring is stopped in onStop and
 * started again in onRestart.
 */
package com.braratra.cloudtool.ui.home.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.braratra.captain.ui.car.utils.KtDashBoardStatistics
import com.braratra.captain.ui.car.utils.KtDashBroadLight
import com.braratra.cloudtool.R
import com.braratra.cloudtool.bean.DashBoard
import com.braratra.cloudtool.bean.MonitorTimeEntity
import com.braratra.cloudtool.bean.OrganizationEntity
import com.braratra.cloudtool.constants.Constant
import com.braratra.cloudtool.utils.OrganizationManage
import com.braratra.cloudtool.enumerate.CanId
import com.braratra.cloudtool.enumerate.CarType
import com.braratra.cloudtool.enumerate.DashboardType
import com.braratra.cloudtool.ui.home.utils.DashBoardFooter
import com.braratra.cloudtool.ui.home.utils.DashBoardGrid
import com.braratra.cloudtool.ui.home.utils.MonitorDialog
import com.braratra.cloudtool.ui.home.utils.MonitorInterface
import com.braratra.cloudtool.ui.search.activity.OrganSearchActivity
import com.braratra.cloudtool.utils.CacheManage
import com.braratra.cloudtool.view.navigation.Navigation
import com.braratra.cloudtool.view.organtree.popup.BasePartShadowPop
import com.braratra.cloudtool.view.organtree.popup.OrganSelectPop
import com.braratra.cloudtool.view.organtree.popup.TimeSelectPop
import com.braratra.cloudtool.view.organtree.utils.CloudTime
import com.braratra.common.base.BaseActivity
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.ToastTools
import com.braratra.common.view.button.DropdownButton
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition

class KtDashBoardActivity : BaseActivity(), MonitorInterface {

    /**
     * The chosen vehicle, or null when there is none. With no vehicle the title shows the prompt
     * text, no dashboard parts are built, and the start message carries an empty carId and eqmtCd.
     */
    private var selectedVehicle: OrganizationEntity? = null

    private var carPop: OrganSelectPop? = null

    /**
     * Both time popups use the same anchor line and position. They differ only in the CloudTime
     * list they show and the dropdown button they are bound to.
     */
    private var lastTimePop: TimeSelectPop? = null
    private var intervalTimePop: TimeSelectPop? = null

    /**
     * These hold the chosen duration and interval and stay null until initData takes the first
     * entry of each CloudTime list. updateParamsTitle dereferences both with !!, so it must not
     * run before initData.
     */
    private var lastTime: MonitorTimeEntity? = null
    private var intervalTime: MonitorTimeEntity? = null

    // 三级图
    private var dashBoardLight: KtDashBroadLight? = null
    /**
     * initDashBoardView rebuilds these parts for the current dashboardType, and invalidate pushes
     * each DashBoard into all four.
     */
    private var dashBoardStatistics: KtDashBoardStatistics? = null
    private var dashBoardGrid: DashBoardGrid? = null
    private var dashBoardFooter: DashBoardFooter? = null
    val TAG: String = KtDashBoardActivity::class.java.simpleName

    /**
     * This keeps its last value when no vehicle is selected, because initDashBoardView only
     * reassigns it for a non-null vehicle.
     */
    private var dashboardType: Int = DashboardType.DASHBOARD_TYPE_1.flag

    private var monitorParamDialog: MonitorDialog<DashBoard>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_kt_dashboard
    }

    override fun initView() {
        // 设置导航
        (findViewById<View>(R.id.monitor_dashboard_nav) as Navigation).setLeftImage(R.drawable.icon_back)
        (findViewById<View>(R.id.monitor_dashboard_nav) as Navigation).setTitle(CommonUtil.getResourceString(mContext, R.string.dashboard_monitor))
        (findViewById<View>(R.id.monitor_dashboard_nav) as Navigation).setListener(this)

        val startInfo: String = CommonUtil.getResourceString(mContext, R.string.dashboard_monitor)
        // The dialog is created here, and initData, the popup listeners and onActivityResult all
        // use it with !!. They therefore depend on this line having run first.
        monitorParamDialog = MonitorDialog<DashBoard>(this, DashBoard::class.java, startInfo)
        initPop()
        // 监听
        (findViewById<View>(R.id.db_param) as DropdownButton).setOnClickListener(View.OnClickListener {
            // These null checks only matter before initPop has built the popups. Each show call
            // receives the current choice for that button.
            if (null != carPop) {
                carPop!!.show(selectedVehicle)
            }
        })
        (findViewById<View>(R.id.db_last_time) as DropdownButton).setOnClickListener(View.OnClickListener {
            if (null != lastTimePop) {
                lastTimePop!!.show(lastTime)
            }
        })
        (findViewById<View>(R.id.db_interval_time) as DropdownButton).setOnClickListener(View.OnClickListener {
            if (null != intervalTimePop) {
                intervalTimePop!!.show(intervalTime)
            }
        })
    }

    /**
     * 初始化弹出窗口
     */
    private fun initPop() {
        carPop = XPopup.Builder(mContext)
                .atView(findViewById(R.id.view_select_line))
                .popupPosition(PopupPosition.Bottom)
                .asCustom(OrganSelectPop(this, (findViewById<View>(R.id.db_param) as DropdownButton), true)) as OrganSelectPop

        // Null selections are ignored. stopMonitor runs before selectedVehicle is replaced, so
        // anything it reads through cancelMsgForMonitor still sees the previous vehicle.
        carPop!!.setOnSelectListener(object : BasePartShadowPop.OnSelectListener {
            override fun onPopSelect(`object`: Any?) {
                if (null != `object`) {
                    monitorParamDialog!!.stopMonitor()
                    selectedVehicle = `object` as OrganizationEntity
                    onParamSelect()
                }
            }
        })
        // This opens the search screen. Its pick comes back in onActivityResult under
        // SEARCH_REQUESTCODE and goes through the same stop, assign and onParamSelect sequence as
        // a popup pick.
        carPop!!.setSearchClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent(this@KtDashBoardActivity, OrganSearchActivity::class.java)
                intent.putExtra("type", "CAR")
                intent.putExtra("otherType", "DASHBOARD")
                startActivityForResult(intent, Constant.SEARCH_REQUESTCODE)
            }
        })
        lastTimePop = XPopup.Builder(mContext)
            .atView(findViewById(R.id.view_select_line))
            .popupPosition(PopupPosition.Bottom)
            .asCustom(
                TimeSelectPop(
                    this,
                    (findViewById<View>(R.id.db_last_time) as DropdownButton),
                    CloudTime.getInstance().lastTimes
                )
            ) as TimeSelectPop

        lastTimePop!!.setOnSelectListener(object : BasePartShadowPop.OnSelectListener {
            override fun onPopSelect(`object`: Any?) {
                // The new value reaches the dialog through setTimeSpan after stopping and before
                // onParamSelect starts again, so the next start uses it.
                if (`object` is MonitorTimeEntity) {
                    monitorParamDialog!!.stopMonitor()
                    lastTime = `object`
                    monitorParamDialog!!.setTimeSpan(lastTime!!.getVal())
                    onParamSelect()
                }
            }
        })

        intervalTimePop = XPopup.Builder(mContext)
            .atView(findViewById(R.id.view_select_line))
            .popupPosition(PopupPosition.Bottom)
            .asCustom(
                TimeSelectPop(
                    this,
                    (findViewById<View>(R.id.db_interval_time) as DropdownButton),
                    CloudTime.getInstance().intervalTimes
                )
            ) as TimeSelectPop

        intervalTimePop!!.setOnSelectListener(object : BasePartShadowPop.OnSelectListener {
            override fun onPopSelect(`object`: Any?) {
                // This follows the same sequence as the duration popup but passes the value to
                // setInterval.
                if (`object` is MonitorTimeEntity) {
                    monitorParamDialog!!.stopMonitor()
                    intervalTime = `object`
                    monitorParamDialog!!.setInterval(intervalTime!!.getVal())
                    onParamSelect()
                }
            }
        })
    }

    /**
     * This is the shared restart path for every parameter change. It refreshes the button titles,
     * rebuilds the dashboard parts, puts the light part into its no-data state, then starts
     * monitoring. A selected vehicle with an empty equipment code only gets a toast and monitoring
     * stays stopped, while having no vehicle at all still starts monitoring with empty ids in the
     * message.
     */
    private fun onParamSelect() {
        //开始新的监听
        updateParamsTitle()
        //更新视图
        initDashBoardView()
        if (null != dashBoardLight) {
            dashBoardLight!!.refreshNoData(dashboardType)
        }

        if (null != selectedVehicle && TextUtils.isEmpty(selectedVehicle!!.getEqmtCd())) {
            ToastTools.showCustom(mContext, getString(R.string.not_bind_device))
        } else {
            monitorParamDialog!!.startMonitor()
        }
    }

    /**
     * 加载第三阶界面
     */
    private fun initDashBoardView() {
        if (null != selectedVehicle) {
            // The vehicle's type detail picks the layout: NEW_ENERGY_CAR_2 gives DASHBOARD_TYPE_2,
            // NEW_ENERGY_CAR_1 gives TYPE_3, NEW_ENERGY_CAR_5 gives TYPE_4, and NEW_ENERGY_CAR_6
            // and NEW_ENERGY_CAR_7 both give TYPE_5. Any other value falls back to
            // DASHBOARD_TYPE_1.
            if (CarType.NEW_ENERGY_CAR_2.flag == selectedVehicle!!.getTypeDetail()) {
                dashboardType = DashboardType.DASHBOARD_TYPE_2.flag
            } else if (CarType.NEW_ENERGY_CAR_1.flag == selectedVehicle!!.getTypeDetail()) {
                dashboardType = DashboardType.DASHBOARD_TYPE_3.flag
            } else if (CarType.NEW_ENERGY_CAR_5.flag == selectedVehicle!!.getTypeDetail()) {
                dashboardType = DashboardType.DASHBOARD_TYPE_4.flag
            } else if (CarType.NEW_ENERGY_CAR_6.flag == selectedVehicle!!.getTypeDetail()
                || CarType.NEW_ENERGY_CAR_7.flag == selectedVehicle!!.getTypeDetail()
            ) {
                dashboardType = DashboardType.DASHBOARD_TYPE_5.flag
            } else {
                dashboardType = DashboardType.DASHBOARD_TYPE_1.flag
            }

            // All four parts are created anew on every call, and each takes the chosen type. The
            // statistics and footer parts also take the vehicle.
            dashBoardLight = KtDashBroadLight(this, dashboardType)
            dashBoardStatistics = KtDashBoardStatistics(this, dashboardType, selectedVehicle!!)
            dashBoardGrid = DashBoardGrid(this, dashboardType)
            dashBoardFooter = DashBoardFooter(this, dashboardType, selectedVehicle)
        }
    }

    /**
     * With no vehicle, the parameter button shows the fixed prompt. The duration and interval
     * buttons show their label followed by the chosen entry's name.
     */
    private fun updateParamsTitle() {
        if (null != selectedVehicle) {
            (findViewById<View>(R.id.db_param) as DropdownButton).text =
                CommonUtil.stringToEmpty(selectedVehicle!!.getName())
        } else {
            (findViewById<View>(R.id.db_param) as DropdownButton).text = "请选择车辆"
        }

        (findViewById<View>(R.id.db_last_time) as DropdownButton).text = "持续时长:" + lastTime!!.getName()
        (findViewById<View>(R.id.db_interval_time) as DropdownButton).text = "间隔时间:" + intervalTime!!.getName()
    }

    override fun initData() {
        // Each choice defaults to the first entry of its list, so an empty list would make the
        // index throw.
        lastTime = CloudTime.getInstance().lastTimes[0]
        intervalTime = CloudTime.getInstance().intervalTimes[0]
        //获取当前缓存的车辆
        selectedVehicle = CacheManage.getInstance().car
        // A car row's dashboard button hands its car as "ID", which takes priority over the cached car.
        intent.getStringExtra("ID")?.let { if (it.isNotEmpty()) selectedVehicle = OrganizationManage.getInstance().getCarById(it) }

        // These are the same steps as onParamSelect, in the same order, except for the no-data
        // refresh of the light part.
        updateParamsTitle()
        //初始化第三阶
        initDashBoardView()
        //开始监听
        if (null != selectedVehicle && TextUtils.isEmpty(selectedVehicle!!.getEqmtCd())) {
            ToastTools.showCustom(mContext, getString(R.string.not_bind_device))
        } else {
            monitorParamDialog!!.startMonitor()
        }
    }

    override fun invalidate(`object`: Any?) {
        // DashBoard snapshots go to all four parts, which initDashBoardView must already have
        // built. The only string acted on is the status text compared below, and it resets the
        // view.
        if (`object` is DashBoard) {
            dashBoardLight!!.invalidate(`object`)
            dashBoardStatistics!!.invalidate(`object`)
            dashBoardGrid!!.invalidate(`object`)
            dashBoardFooter!!.invalidate(`object`)
        } else if (`object` is String) {
            if ("监控结束" == `object`) {
                resetView()
            }
        }
    }

    /**
     * This rebuilds the parts for the current vehicle and puts the light and grid parts into their
     * no-data state. The statistics and footer parts are only recreated.
     */
    private fun resetView() {
        initDashBoardView()
        if (dashBoardLight != null) {
            dashBoardLight!!.refreshNoData(dashboardType)
        }
        if (dashBoardGrid != null) {
            dashBoardGrid!!.refreshNoData()
        }
    }

    /**
     * Monitoring stops whenever the screen is hidden and the dashboard is cleared, so any data
     * shown after returning comes from the restart in onRestart.
     */
    override fun onStop() {
        super.onStop()
        if (monitorParamDialog != null) {
            monitorParamDialog!!.stopMonitor()
        }
        resetView()
    }

    override fun onStart() {
        super.onStart()
        Log.d("KtDashBoadActivity", "onStart")
    }

    override fun onRestart() {
        super.onRestart()
        // Starts monitoring again after onStop, when the screen becomes visible.
        if (null == selectedVehicle || !TextUtils.isEmpty(selectedVehicle!!.getEqmtCd())) {
            monitorParamDialog?.startMonitor()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (monitorParamDialog != null) {
            monitorParamDialog!!.onDestory()
        }
        Log.d("KtDashBoadActivity", "onDestroy")
    }

    /**
     * This builds the start message. With no vehicle, carId and eqmtCd are sent as empty strings,
     * while timeSpan and intervals are still passed through.
     */
    override fun getMsgForMonitor(timeSpan: String?, intervals: String?): String {
        return if (null != selectedVehicle) {
            getMsg(
                CanId.CMD_DASHBOARD.flag,
                selectedVehicle!!.getId(),
                timeSpan,
                intervals,
                selectedVehicle!!.getEqmtCd()
            )
        } else {
            getMsg(
                CanId.CMD_DASHBOARD.flag,
                "",
                timeSpan,
                intervals,
                ""
            )
        }
    }

    private fun getMsg(
        cmd: String,
        carId: String?,
        timeSpan: String?,
        interval: String?,
        eqmtCd: String?
    ): String {
        val userInfo = CacheManage.getInstance().getUserInfo()
        // This builds a query string. For carId 7, timeSpan 60, interval 5, eqmtCd E9 and user id
        // u1 it yields canId=<cmd>&carId=7&timeSpan=60&interval=5&userId=u1&type=0&eqmtCd=E9. The
        // cached user info must be present, because it is dereferenced with !!.
        return "canId=" + cmd + "&carId=" + carId + "&timeSpan=" + timeSpan + "&interval=" + interval + "&userId=" + userInfo!!.getId() + "&type=" + 0 + "&eqmtCd=" + eqmtCd
    }

    override fun cancelMsgForMonitor(timeSpan: String?, intervals: String?): String {
        // With no vehicle, the stop message is an empty string.
        return if (null != selectedVehicle) {
            getStopMsg(
                CanId.CMD_DASHBOARD.flag,
                selectedVehicle!!.getId(),
                timeSpan,
                intervals,
                selectedVehicle!!.getEqmtCd()
            )
        } else {
            ""
        }
    }

    private fun getStopMsg(
        cmd: String,
        carId: String?,
        timeSpan: String?,
        intervals: String?,
        eqmtCd: String?
    ): String {
        val userInfo = CacheManage.getInstance().getUserInfo()
        // This builds a brace-delimited text with unquoted keys and quoted values, unlike the
        // query-string start message. The timeSpan and intervals arguments are not used, and both
        // fields are always "0". For carId 7, eqmtCd E9 and user id u1 it yields
        // {canId:"<cmd>",carId:"7",timeSpan:"0",interval:"0",eqmtCd:"E9",userId:"u1",type:"0"}.
        return "{canId:\"" + cmd + "\",carId:\"" + carId + "\",timeSpan:\"" + 0 + "\",interval:\"" + 0 + "\",eqmtCd:\"" + eqmtCd + "\",userId:\"" + userInfo!!.getId() + "\",type:\"0\"}"
    }

    override fun getDialogContext(): Context? {
        return this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Must match the request code used when starting the search. The result code expected
        // from the search screen is SEARCH_RESULTCODE.
        if (requestCode == Constant.SEARCH_REQUESTCODE && resultCode == Constant.SEARCH_RESULTCODE && data != null) {
            monitorParamDialog!!.stopMonitor()
            // The cast requires the organ extra to hold a non-null OrganizationEntity. As with a
            // popup pick, monitoring has already been stopped for the previous vehicle before it
            // is replaced.
            selectedVehicle = data.getSerializableExtra("organ") as OrganizationEntity
            onParamSelect()
        }
    }
}
