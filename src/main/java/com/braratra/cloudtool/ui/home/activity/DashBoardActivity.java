/*
 * Shows a live dashboard for one vehicle and lets the user change the vehicle, the monitoring
 * duration and the polling interval from three drop-down popups. The vehicle comes from the
 * intent's ID extra or from the cached car. Both times default to the first entries of the
 * CloudTime lists. MonitorDialog gets its start and stop messages from getMsgForMonitor and
 * cancelMsgForMonitor and passes results back through invalidate, which feeds the four dashboard
 * widgets. Every parameter change stops monitoring, updates the button labels and rebuilds the
 * widgets for the vehicle's type. It then restarts monitoring unless the vehicle has no device
 * code.
 */
package com.braratra.cloudtool.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.DashBoard;
import com.braratra.cloudtool.bean.MonitorTimeEntity;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.constants.Constant;
import com.braratra.cloudtool.enumerate.CanId;
import com.braratra.cloudtool.enumerate.CarType;
import com.braratra.cloudtool.enumerate.DashboardType;
import com.braratra.cloudtool.ui.home.utils.DashBoardFooter;
import com.braratra.cloudtool.ui.home.utils.DashBoardGrid;
import com.braratra.cloudtool.ui.home.utils.DashBoardLight;
import com.braratra.cloudtool.ui.home.utils.DashBoardStatistics;
import com.braratra.cloudtool.ui.home.utils.MonitorDialog;
import com.braratra.cloudtool.ui.home.utils.MonitorInterface;
import com.braratra.cloudtool.ui.search.activity.OrganSearchActivity;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.OrganizationManage;
import com.braratra.cloudtool.view.navigation.Navigation;
import com.braratra.cloudtool.view.organtree.popup.BasePartShadowPop;
import com.braratra.cloudtool.view.organtree.popup.OrganSelectPop;
import com.braratra.cloudtool.view.organtree.popup.TimeSelectPop;
import com.braratra.cloudtool.view.organtree.utils.CloudTime;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.utils.CommonUtil;
import com.braratra.common.utils.ToastTools;
import com.braratra.common.view.button.DropdownButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;

public class DashBoardActivity extends BaseActivity implements MonitorInterface {

    public static final String TAG = DashBoardActivity.class.getSimpleName();
    /**
     * Stays null when no vehicle was passed or cached; the widgets below are only built once it is
     * set.
     */
    private OrganizationEntity selectedVehicle;
    private TimeSelectPop lastTimePop, intervalTimePop;
    private MonitorTimeEntity lastTime, intervalTime;
    private Navigation navigation;
    private DashBoardLight dashBoardLight;
    private DashBoardStatistics dashBoardStatistics;
    private DashBoardGrid dashBoardGrid;
    private DashBoardFooter dashBoardFooter;
    /**
     * Owns the monitoring cycle; it is created in initView, so initData, the popup listeners and
     * onDestroy rely on initView having run first.
     */
    private MonitorDialog<DashBoard> monitorParamDialog;
    @BindView(R.id.db_param)
    DropdownButton dbParam;
    @BindView(R.id.db_last_time)
    DropdownButton dbLastTime;
    @BindView(R.id.db_interval_time)
    DropdownButton dbIntervalTime;
    @BindView(R.id.view_select_line)
    View viewSelectLine;
    private OrganSelectPop carPop;
    /**
     * Starts as type 1 and keeps its last value while the vehicle is null, because
     * initDashBoardView then changes nothing.
     */
    private int dashboardType = DashboardType.DASHBOARD_TYPE_1.getFlag();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dashboard;
    }

    @Override
    protected void initView() {
        navigation = findViewById(R.id.navigation);
        navigation.setLeftImage(R.drawable.icon_back);
        navigation.setTitle(CommonUtil.getResourceString(mContext,R.string.dashboard_monitor));
        navigation.setListener(this);
        monitorParamDialog = new MonitorDialog<DashBoard>(this, DashBoard.class, CommonUtil.getResourceString(mContext,R.string.dashboard_monitor));
        initPop();
    }

    @Override
    protected void initData() {
        // A non-empty ID extra takes priority over the cached car.
        String id = getIntent().getStringExtra("ID");
        if (!TextUtils.isEmpty(id)) {
            selectedVehicle = OrganizationManage.getInstance().getCarById(id);
        } else {
            selectedVehicle = CacheManage.getInstance().getCar();
        }
        // get(0) needs both lists to be non-empty; their first entries are the defaults shown on
        // the buttons.
        lastTime = CloudTime.getInstance().getLastTimes().get(0);
        intervalTime = CloudTime.getInstance().getIntervalTimes().get(0);
        // The labels read lastTime and intervalTime, so both are set before this call.
        updateParamsTitle();
        initDashBoardView();
        // A vehicle without a device code gets a toast and no monitoring; a null vehicle still
        // starts monitoring, with empty ids from getMsgForMonitor.
        if (selectedVehicle != null && TextUtils.isEmpty(selectedVehicle.getEqmtCd())) {
            ToastTools.showCustom(mContext, getString(R.string.not_bind_device));
            return;
        }
        monitorParamDialog.startMonitor();
    }

    /**
     * 根据不同的车型初始化不同的仪表盘
     */
    private void initDashBoardView(){
        // Maps the vehicle's type detail to a layout: NEW_ENERGY_CAR_2 or _5 give
        // DASHBOARD_TYPE_2, NEW_ENERGY_CAR_1 gives DASHBOARD_TYPE_3, and anything else gives
        // DASHBOARD_TYPE_1. All four widgets are rebuilt with that type, so switching between car
        // kinds replaces the old widgets.
        if(selectedVehicle != null) {
            String carType = selectedVehicle.getTypeDetail();
            if(CarType.NEW_ENERGY_CAR_2.getFlag().equals(carType)
                    || CarType.NEW_ENERGY_CAR_5.getFlag().equals(carType)){
                dashboardType = DashboardType.DASHBOARD_TYPE_2.getFlag();
            }else if(CarType.NEW_ENERGY_CAR_1.getFlag().equals(carType)){
                dashboardType = DashboardType.DASHBOARD_TYPE_3.getFlag();
            }else{
                dashboardType = DashboardType.DASHBOARD_TYPE_1.getFlag();
            }

            dashBoardLight = new DashBoardLight(this, dashboardType);
            dashBoardStatistics = new DashBoardStatistics(this, dashboardType, selectedVehicle);
            dashBoardGrid = new DashBoardGrid(this, dashboardType);
            dashBoardFooter = new DashBoardFooter(this,dashboardType,selectedVehicle);
        }
    }

    private void initPop() {
        // The three popups use viewSelectLine as their anchor and open below it; each one is tied
        // to the button whose label it changes.
        carPop = (OrganSelectPop) new XPopup.Builder(mContext)
                .atView(viewSelectLine)
                .popupPosition(PopupPosition.Bottom)//显示在依附view的下方
                .asCustom(new OrganSelectPop(this, dbParam, true));
        carPop.setOnSelectListener(new BasePartShadowPop.OnSelectListener() {
            @Override
            public void onPopSelect(Object o) {
                // A null selection is ignored. Otherwise monitoring is stopped before the vehicle
                // is replaced, and onParamSelect starts it again.
                if (o != null) {
                    monitorParamDialog.stopMonitor();
                    selectedVehicle = (OrganizationEntity) o;
                    onParamSelect();
                }
            }
        });
        // Search opens OrganSearchActivity for cars; the chosen vehicle comes back through
        // onActivityResult.
        carPop.setSearchClickListener(view -> startActivityForResult(new Intent(this, OrganSearchActivity.class)
                .putExtra("type", "CAR")
                .putExtra("otherType", "DASHBOARD_TOOL"), Constant.SEARCH_REQUESTCODE));
        lastTimePop = (TimeSelectPop) new XPopup.Builder(mContext)
                .atView(viewSelectLine)
                .popupPosition(PopupPosition.Bottom)//显示在依附view的下方
                .asCustom(new TimeSelectPop(this, dbLastTime, CloudTime.getInstance().getLastTimes()));
        lastTimePop.setOnSelectListener(new BasePartShadowPop.OnSelectListener() {
            @Override
            public void onPopSelect(Object o) {
                // Only MonitorTimeEntity selections count; the new duration is handed to the
                // dialog before onParamSelect restarts monitoring.
                if (o instanceof MonitorTimeEntity) {
                    monitorParamDialog.stopMonitor();
                    lastTime = (MonitorTimeEntity) o;
                    monitorParamDialog.setTimeSpan(lastTime.getVal());
                    onParamSelect();
                }
            }
        });
        intervalTimePop = (TimeSelectPop) new XPopup.Builder(mContext)
                .atView(viewSelectLine)
                .popupPosition(PopupPosition.Bottom)//显示在依附view的下方
                .asCustom(new TimeSelectPop(this, dbIntervalTime, CloudTime.getInstance().getIntervalTimes()));
        intervalTimePop.setOnSelectListener(new BasePartShadowPop.OnSelectListener() {
            @Override
            public void onPopSelect(Object o) {
                if (o instanceof MonitorTimeEntity) {
                    monitorParamDialog.stopMonitor();
                    intervalTime = (MonitorTimeEntity) o;
                    // Same pattern as the duration popup, but for the polling interval.
                    monitorParamDialog.setInterval(intervalTime.getVal());
                    onParamSelect();
                }
            }
        });
    }

    @Override
    public void invalidate(Object o) {
        // DashBoard data is forwarded to each of the four widgets in turn.
        if (o instanceof DashBoard) {
            DashBoard dashBoard = (DashBoard) o;
            dashBoardLight.invalidate(dashBoard);
            dashBoardStatistics.invalidate(dashBoard);
            dashBoardGrid.invalidate(dashBoard);
            dashBoardFooter.invalidate(dashBoard);
        }else if(o instanceof String){
            String result = (String) o;
            // On this fixed end-of-monitoring string, the widgets are rebuilt and the light panel
            // is reset to its no-data state; any other string is ignored.
            if("监控结束".equals(result)){
                initDashBoardView();
                if(dashBoardLight != null) {
                    dashBoardLight.refreshNoData(dashboardType);
                }
            }
        }
    }

    @Override
    public String getMsgForMonitor(String timeSpan, String interval) {
        if (selectedVehicle != null) {
            // Builds a query string, for example
            // canId=<flag>&carId=42&timeSpan=60&interval=5&userId=7&type=0&eqmtCd=E1; without a
            // vehicle, carId and eqmtCd are empty.
            return getMsg(CanId.CMD_DASHBOARD.getFlag(), selectedVehicle.getId(), timeSpan, interval,selectedVehicle.getEqmtCd());
        } else {
            return getMsg(CanId.CMD_DASHBOARD.getFlag(), "", timeSpan, interval, "");
        }
    }

    @Override
    public  String cancelMsgForMonitor(String timeSpan, String interval){
        // With no vehicle, the stop message is an empty string.
        if (selectedVehicle != null) {
            return getStopMsg(CanId.CMD_DASHBOARD.getFlag(), selectedVehicle.getId(), timeSpan, interval,selectedVehicle.getEqmtCd());
        } else {
            return "";
        }
    }

    protected String getMsg(String can_id, String vclnId, String timeSpan, String interval, String vclnEqmtCd) {
        // The user id is read from the cached user info on every call, and type is always 0.
        return "canId=" + can_id + "&carId=" + vclnId + "&timeSpan=" + timeSpan + "&interval=" + interval + "&userId=" + CacheManage.getInstance().getUserInfo().getId() + "&type=" + 0 + "&eqmtCd="+ vclnEqmtCd;
    }

    protected String getStopMsg(String can_id, String vclnId, String timeSpan, String interval, String vclnEqmtCd){
        // The stop message is brace-wrapped key-value text rather than a query string; timeSpan
        // and interval are always written as 0 in it, whatever is passed.
        return "{canId:\""+ can_id + "\",carId:\"" + vclnId + "\",timeSpan:\"0\",interval:\"0\",eqmtCd:\"" + vclnEqmtCd + "\",userId:\"" + CacheManage.getInstance().getUserInfo().getId()  + "\",type:\"0\"}";
    }

    @Override
    protected void onDestroy() {
        // The dialog is released before the activity's own teardown.
        monitorParamDialog.onDestory();
        super.onDestroy();
    }

    //参数变动后刷新UI
    private void onParamSelect() {
        // Follows the same order as initData, plus refreshNoData, so readings from the previous
        // vehicle or settings are cleared before new data arrives.
        updateParamsTitle();
        initDashBoardView();
        if(dashBoardLight != null) {
            dashBoardLight.refreshNoData(dashboardType);
        }
        if (selectedVehicle != null && TextUtils.isEmpty(selectedVehicle.getEqmtCd())) {
            ToastTools.showCustom(mContext, getString(R.string.not_bind_device));
            return;
        }
        monitorParamDialog.startMonitor();
    }

    private void updateParamsTitle() {
        // Falls back to a prompt to pick a vehicle when there is no vehicle or it has no name.
        if (selectedVehicle != null && !TextUtils.isEmpty(selectedVehicle.getName())) {
            dbParam.setText(CommonUtil.stringToEmpty(selectedVehicle.getName()));
        } else {
            dbParam.setText("请选择车辆");
        }
        dbLastTime.setText("持续时长:" + lastTime.getName());
        dbIntervalTime.setText("间隔时间:" + intervalTime.getName());
    }

    @OnClick({R.id.db_param, R.id.db_last_time, R.id.db_interval_time})
    public void onViewClicked(View view) {
        // Each button opens its popup and passes it the current choice.
        switch (view.getId()) {
            case R.id.db_param:
                carPop.show(selectedVehicle);
                break;
            case R.id.db_last_time:
                lastTimePop.show(lastTime);
                break;
            case R.id.db_interval_time:
                intervalTimePop.show(intervalTime);
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with both expected codes and non-null data replaces the vehicle; the extra
        // named organ is cast to OrganizationEntity.
        if (requestCode == Constant.SEARCH_REQUESTCODE
                && resultCode == Constant.SEARCH_RESULTCODE
                && data != null) {
            monitorParamDialog.stopMonitor();
            selectedVehicle = (OrganizationEntity) data.getSerializableExtra("organ");
            onParamSelect();
        }
    }

    @Override
    public Context getDialogContext() {
        // The activity itself is the context MonitorDialog gets for its dialogs.
        return this;
    }
}
