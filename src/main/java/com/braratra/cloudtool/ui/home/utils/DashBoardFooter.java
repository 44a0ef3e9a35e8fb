/*
 * Builds and updates a row of round gauges inside the current layout of an Activity, choosing
 * which gauges appear from a dashboard type fixed when the footer is constructed. The constructor
 * does all the setup. It finds five FrameLayouts, empties and hides them, and fills each with a
 * new CircleChartView. It then shows and labels two or five of them, each starting at 0.
 * invalidate later parses the readings of a DashBoard and pushes them into the same gauges,
 * following the same three branches as setup, so the two methods must be changed together.
 */
package com.braratra.cloudtool.ui.home.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.DashBoard;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.enumerate.CarType;
import com.braratra.cloudtool.enumerate.DashboardType;
import com.braratra.cloudtool.enumerate.ValRange;
import com.braratra.cloudtool.view.charts.CircleChartView;
import com.braratra.common.utils.CommonUtil;

import org.xclcharts.renderer.XEnum;

/**
 * @ClassName: DashBoardFooter
 * @Description: 仪表盘
 */
public class DashBoardFooter {

    private Context                                 context;
    /**
     * Compared against DashboardType flags; any value other than type 1 or type 2 gets the
     * five-gauge layout.
     */
    private int                                     dashboardType;
    private CircleChartView                         circleChartView1;
    private CircleChartView                         circleChartView2;
    private CircleChartView                         circleChartView3;
    private CircleChartView                         circleChartView4;
    private CircleChartView                         circleChartView5;
    /**
     * Orange fill used by every gauge, both at setup and on each refresh.
     */
    private int                                     color;
    /**
     * Read only for type 1, to choose between a gas label and a fuel label.
     */
    private OrganizationEntity                      organzation;

    /**
     * 构造方法
     *
     * @param context         上下文
     * @param dashboardType   仪表盘类型
     * @param organizationEntity organizationEntity
     */
    public DashBoardFooter(Activity context, int dashboardType,OrganizationEntity organizationEntity) {
        this.dashboardType = dashboardType;
        this.organzation = organizationEntity;
        this.context = context;
        // All building happens here, so the object is ready for invalidate as soon as it is
        // constructed.
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Activity context) {
        color = Color.rgb(255, 140, 0);
        // The value text and the title both use the sp_12 dimension, which getDimension returns
        // already converted to pixels.
        float defaultSize = context.getResources().getDimension(R.dimen.sp_12);
        float circleTitleTextSize = context.getResources().getDimension(R.dimen.sp_12);
        // Looked up on the activity itself, so these containers must be in its current content
        // view before the footer is built.
        FrameLayout circleChartLayout1 = (FrameLayout) context.findViewById(R.id.stop_pedal);
        FrameLayout circleChartLayout2 = (FrameLayout) context.findViewById(R.id.energy_pedal);
        FrameLayout circleChartLayout3 = (FrameLayout) context.findViewById(R.id.energy_voltage);
        FrameLayout circleChartLayout4 = (FrameLayout) context.findViewById(R.id.energy_electric);
        FrameLayout circleChartLayout5 = (FrameLayout) context.findViewById(R.id.energy_urea);
        // Emptying first means a new footer built on the same activity replaces the old gauges
        // instead of stacking a second set.
        circleChartLayout1.removeAllViews();
        circleChartLayout2.removeAllViews();
        circleChartLayout3.removeAllViews();
        circleChartLayout4.removeAllViews();
        circleChartLayout5.removeAllViews();
        // All five start hidden; each type branch below shows only the ones it uses.
        circleChartLayout1.setVisibility(View.GONE);
        circleChartLayout2.setVisibility(View.GONE);
        circleChartLayout3.setVisibility(View.GONE);
        circleChartLayout4.setVisibility(View.GONE);
        circleChartLayout5.setVisibility(View.GONE);
        // All five charts are created for every type, but only the visible ones are labelled and
        // later refreshed.
        circleChartView1 = new CircleChartView(context);
        circleChartLayout1.addView(circleChartView1);
        circleChartView2 = new CircleChartView(context);
        circleChartLayout2.addView(circleChartView2);
        circleChartView3 = new CircleChartView(context);
        circleChartLayout3.addView(circleChartView3);
        circleChartView4 = new CircleChartView(context);
        circleChartLayout4.addView(circleChartView4);
        circleChartView5 = new CircleChartView(context);
        circleChartLayout5.addView(circleChartView5);

        //根据仪表盘类型，设置显示的仪表
        if (dashboardType == DashboardType.DASHBOARD_TYPE_1.getFlag()) {
            circleChartLayout1.setVisibility(View.VISIBLE);
            circleChartLayout2.setVisibility(View.VISIBLE);
            // organzation and its typeDetail must be non-null here. A type detail equal to the
            // NEW_ENERGY_CAR_3 or NEW_ENERGY_CAR_4 flag titles the first gauge "气量" (gas); any
            // other gives "油量" (fuel).
            if(organzation.getTypeDetail().equals(CarType.NEW_ENERGY_CAR_3.getFlag())||
                    organzation.getTypeDetail().equals(CarType.NEW_ENERGY_CAR_4.getFlag())){
                //天然气
                circleChartView1.setDrawParams(XEnum.CircleType.FULL, "气量", Color.GRAY, Color.WHITE, Color.BLACK, defaultSize, Color.BLACK, circleTitleTextSize);
            }else {
                circleChartView1.setDrawParams(XEnum.CircleType.FULL, "油量", Color.GRAY, Color.WHITE, Color.BLACK, defaultSize, Color.BLACK, circleTitleTextSize);
            }
            // Starts at 0 on a percent scale between the PERCENT_MIN and PERCENT_MAX bounds;
            // invalidate puts in the real reading later.
            circleChartView1.setDrawData(0, "%", ValRange.PERCENT_MIN.getFlag(), ValRange.PERCENT_MAX.getFlag(), color);
            circleChartView1.chartRender();
            // Second gauge of type 1 is water temperature, in ℃ on the temperature range.
            circleChartView2.setDrawParams(XEnum.CircleType.FULL, "水温", Color.GRAY, Color.WHITE, Color.BLACK, defaultSize, Color.BLACK, circleTitleTextSize);
            circleChartView2.setDrawData(0, "℃", ValRange.TEMPERATURE_MIN.getFlag(), ValRange.TEMPERATURE_MAX.getFlag(), color);
            circleChartView2.chartRender();
        } else if (dashboardType == DashboardType.DASHBOARD_TYPE_2.getFlag()) {
            circleChartLayout1.setVisibility(View.VISIBLE);
            circleChartLayout2.setVisibility(View.VISIBLE);
            // Type 2 shows state of charge (SOC, %) and battery voltage (v).
            circleChartView1.setDrawParams(XEnum.CircleType.FULL, "SOC", Color.GRAY, Color.WHITE, Color.BLACK, defaultSize, Color.BLACK, circleTitleTextSize);
            circleChartView1.setDrawData(0, "%", ValRange.PERCENT_MIN.getFlag(), ValRange.PERCENT_MAX.getFlag(), color);
            circleChartView1.chartRender();
            circleChartView2.setDrawParams(XEnum.CircleType.FULL, "蓄电池电压", Color.GRAY, Color.WHITE, Color.BLACK, defaultSize, Color.BLACK, circleTitleTextSize);
            circleChartView2.setDrawData(0, "v", ValRange.BATTERY_VOLTAGE_MIN.getFlag(), ValRange.BATTERY_VOLTAGE_MAX.getFlag(), color);
            circleChartView2.chartRender();
        } else {
            // Any other type shows all five gauges in this order: SOC, battery voltage, oil
            // pressure (mpa), water temperature and urea level (%).
            circleChartLayout1.setVisibility(View.VISIBLE);
            circleChartLayout2.setVisibility(View.VISIBLE);
            circleChartLayout3.setVisibility(View.VISIBLE);
            circleChartLayout4.setVisibility(View.VISIBLE);
            circleChartLayout5.setVisibility(View.VISIBLE);
            circleChartView1.setDrawParams(XEnum.CircleType.FULL, "SOC", Color.GRAY, Color.WHITE, Color.BLACK, defaultSize, Color.BLACK, circleTitleTextSize);
            circleChartView1.setDrawData(0, "%", ValRange.PERCENT_MIN.getFlag(), ValRange.PERCENT_MAX.getFlag(), color);
            circleChartView1.chartRender();
            circleChartView2.setDrawParams(XEnum.CircleType.FULL, "蓄电池电压", Color.GRAY, Color.WHITE, Color.BLACK, defaultSize, Color.BLACK, circleTitleTextSize);
            circleChartView2.setDrawData(0, "v", ValRange.BATTERY_VOLTAGE_MIN.getFlag(), ValRange.BATTERY_VOLTAGE_MAX.getFlag(), color);
            circleChartView2.chartRender();
            circleChartView3.setDrawParams(XEnum.CircleType.FULL, "机油压力", Color.GRAY, Color.WHITE, Color.BLACK, defaultSize, Color.BLACK, circleTitleTextSize);
            circleChartView3.setDrawData(0, "mpa", ValRange.OIL_PRESSURE_MIN.getFlag(), ValRange.OIL_PRESSURE_MAX.getFlag(), color);
            circleChartView3.chartRender();
            circleChartView4.setDrawParams(XEnum.CircleType.FULL, "水温", Color.GRAY, Color.WHITE, Color.BLACK, defaultSize, Color.BLACK, circleTitleTextSize);
            circleChartView4.setDrawData(0, "℃", ValRange.TEMPERATURE_MIN.getFlag(), ValRange.TEMPERATURE_MAX.getFlag(), color);
            circleChartView4.chartRender();
            circleChartView5.setDrawParams(XEnum.CircleType.FULL, "尿素液位", Color.GRAY, Color.WHITE, Color.BLACK, defaultSize, Color.BLACK, circleTitleTextSize);
            circleChartView5.setDrawData(0, "%", ValRange.PERCENT_MIN.getFlag(), ValRange.PERCENT_MAX.getFlag(), color);
            circleChartView5.chartRender();
        }

    }

    /**
     * 刷新数据
     *
     * @param dashBoard dashBoard
     */
    public void invalidate(DashBoard dashBoard) {
        // Each branch must match the setup branch for the same type, and it updates only the
        // gauges that setup made visible.
        if (dashboardType == DashboardType.DASHBOARD_TYPE_1.getFlag()) {
            // Readings arrive as strings and are converted with CommonUtil.stringToDouble before
            // drawing.
            double val1 = CommonUtil.stringToDouble(dashBoard.getOilMass());
            double val2 = CommonUtil.stringToDouble(dashBoard.getWaterTemperature());
            // Sets the value, rebuilds the chart with chartRender, then calls invalidate so the
            // view redraws; the unit and range repeat those used at setup.
            circleChartView1.setDrawData(val1, "%", ValRange.PERCENT_MIN.getFlag(), ValRange.PERCENT_MAX.getFlag(), color);
            circleChartView1.chartRender();
            circleChartView1.invalidate();
            circleChartView2.setDrawData(val2, "℃", ValRange.TEMPERATURE_MIN.getFlag(), ValRange.TEMPERATURE_MAX.getFlag(), color);
            circleChartView2.chartRender();
            circleChartView2.invalidate();
        } else if (dashboardType == DashboardType.DASHBOARD_TYPE_2.getFlag()) {
            double val1 = CommonUtil.stringToDouble(dashBoard.getSoc());
            // The voltage gauge is fed from getBatteryElectricQuantity, shown in volts on the
            // battery voltage range.
            double val2 = CommonUtil.stringToDouble(dashBoard.getBatteryElectricQuantity());
            circleChartView1.setDrawData(val1, "%", ValRange.PERCENT_MIN.getFlag(), ValRange.PERCENT_MAX.getFlag(), color);
            circleChartView1.chartRender();
            circleChartView1.invalidate();
            circleChartView2.setDrawData(val2, "v", ValRange.BATTERY_VOLTAGE_MIN.getFlag(), ValRange.BATTERY_VOLTAGE_MAX.getFlag(), color);
            circleChartView2.chartRender();
            circleChartView2.invalidate();
        } else {
            // The five readings map one to one onto gauges 1 to 5, in the order set up in
            // initView.
            double val1 = CommonUtil.stringToDouble(dashBoard.getSoc());
            double val2 = CommonUtil.stringToDouble(dashBoard.getBatteryElectricQuantity());
            double val3 = CommonUtil.stringToDouble(dashBoard.getEngineOilPressure());
            double val4 = CommonUtil.stringToDouble(dashBoard.getWaterTemperature());
            double val5 = CommonUtil.stringToDouble(dashBoard.getUreaLevel());
            circleChartView1.setDrawData(val1, "%", ValRange.PERCENT_MIN.getFlag(), ValRange.PERCENT_MAX.getFlag(), color);
            circleChartView1.chartRender();
            circleChartView1.invalidate();
            circleChartView2.setDrawData(val2, "v", ValRange.BATTERY_VOLTAGE_MIN.getFlag(), ValRange.BATTERY_VOLTAGE_MAX.getFlag(), color);
            circleChartView2.chartRender();
            circleChartView2.invalidate();
            // Oil pressure uses the OIL_PRESSURE bounds and the mpa unit.
            circleChartView3.setDrawData(val3, "mpa", ValRange.OIL_PRESSURE_MIN.getFlag(), ValRange.OIL_PRESSURE_MAX.getFlag(), color);
            circleChartView3.chartRender();
            circleChartView3.invalidate();
            circleChartView4.setDrawData(val4, "℃", ValRange.TEMPERATURE_MIN.getFlag(), ValRange.TEMPERATURE_MAX.getFlag(), color);
            circleChartView4.chartRender();
            circleChartView4.invalidate();
            // The last gauge shows urea level as a percent.
            circleChartView5.setDrawData(val5, "%", ValRange.PERCENT_MIN.getFlag(), ValRange.PERCENT_MAX.getFlag(), color);
            circleChartView5.chartRender();
            circleChartView5.invalidate();
        }

    }
}
