/*
 * Builds and refreshes the gauge area of a vehicle dashboard screen: two half-circle charts for
 * vehicle speed and engine speed, plus text cells for two upper readings, a state word, front and
 * rear air pressure, and a car status label. The constructor looks up every view in the given
 * activity, so that activity's layout must already be set, and it puts freshly built charts into
 * two frame containers. Each later invalidate call copies values from a DashBoard record into
 * those views, choosing fields by the dashboard type fixed at construction.
 */
package com.braratra.cloudtool.ui.home.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.DashBoard;
import com.braratra.cloudtool.enumerate.DashboardType;
import com.braratra.cloudtool.enumerate.ValRange;
import com.braratra.cloudtool.view.charts.CircleChartView;
import com.braratra.common.utils.CommonUtil;

import org.xclcharts.renderer.XEnum;

/**
 * 仪表格式1
 */
public class DashBoardGrid {
    private Context context;

    private TextView upTxvName1;
    private TextView upTxvValue1;
    private TextView upTxvValue2;
    private TextView upTxvName3;
    private TextView upTxvValue3;
    private TextView downTxvName1;
    private TextView downTxvValue1;
    private TextView downTxvName3;
    private TextView downTxvValue3;

    private CircleChartView upHalfCircleChartView;
    private CircleChartView downHalfCircleChartView;

    /**
     * Kept as fields because invalidate passes the same colors again each time it redraws a gauge,
     * so the arc color stays the one chosen at setup.
     */
    private int upColor;
    private int downColor;

    /**
     * Set once in the constructor. initView picks the upper labels from it, and invalidate picks
     * the matching data fields, so both must branch the same way.
     */
    private int dashboardType;

    private TextView tvCarStatus;

    public DashBoardGrid(Activity mContext, int type) {
        this.dashboardType = type;
        this.context = mContext;
        initView(mContext);
    }

    private void initView(Activity mContext) {

        upColor = Color.rgb(246, 82, 73);
        downColor = Color.rgb(254, 203, 75);
        float txtSize12 = mContext.getResources().getDimension(R.dimen.sp_12);
        float txtSize14 = mContext.getResources().getDimension(R.dimen.sp_14);

        upTxvName1 = (TextView) mContext.findViewById(R.id.up_txv_name_1);
        upTxvValue1 = (TextView) mContext.findViewById(R.id.up_txv_value_1);
        upTxvValue2 = (TextView) mContext.findViewById(R.id.up_txv_value_2);
        upTxvValue2.setText("");
        upTxvName3 = (TextView) mContext.findViewById(R.id.up_txv_name_3);
        upTxvValue3 = (TextView) mContext.findViewById(R.id.up_txv_value_3);
        tvCarStatus = (TextView) mContext.findViewById(R.id.tvCarStatus);

        downTxvName1 = (TextView) mContext.findViewById(R.id.down_txv_name_1);
        downTxvName1.setText("前气压(mpa)");
        downTxvValue1 = (TextView) mContext.findViewById(R.id.down_txv_value_1);
        downTxvValue1.setText("0");
        downTxvName3 = (TextView) mContext.findViewById(R.id.down_txv_name_3);
        downTxvName3.setText("后气压(mpa)");
        downTxvValue3 = (TextView) mContext.findViewById(R.id.down_txv_value_3);
        downTxvValue3.setText("0");

        FrameLayout fl = (FrameLayout) mContext.findViewById(R.id.up_half_circle);
        // Clears the container first, so building a second DashBoardGrid on the same screen
        // replaces the old gauge instead of stacking another one on top.
        fl.removeAllViews();
        upHalfCircleChartView = new CircleChartView(mContext);
        upHalfCircleChartView.setDrawParams(XEnum.CircleType.HALF, "车速(km/h)", Color.WHITE, upColor, Color.WHITE, txtSize12, Color.WHITE, txtSize14);
        // Draws the gauge at zero with an empty label until the first invalidate supplies the real
        // speed and limit.
        upHalfCircleChartView.setDrawData(0, "", ValRange.CAR_SPEED_MIN.getFlag(), ValRange.CAR_SPEED_MAX.getFlag(), upColor);
        upHalfCircleChartView.chartRender();
        fl.addView(upHalfCircleChartView);

        fl = (FrameLayout) mContext.findViewById(R.id.down_half_circle);
        fl.removeAllViews();
        downHalfCircleChartView = new CircleChartView(mContext);
        downHalfCircleChartView.setDrawParams(XEnum.CircleType.REVERSE_HALF, "转速(x1000r/min)", Color.WHITE, downColor, Color.WHITE, txtSize12, Color.WHITE, txtSize14);
        downHalfCircleChartView.setDrawData(0, "", ValRange.ROTA_SPEED_MIN.getFlag(), ValRange.ROTA_SPEED_MAX.getFlag(), downColor);
        downHalfCircleChartView.chartRender();
        fl.addView(downHalfCircleChartView);

        // Type 2 and every other type get the same voltage and current labels; only type 1 shows
        // the fuel and water temperature pair.
        if (dashboardType == DashboardType.DASHBOARD_TYPE_1.getFlag()) {
            upTxvName1.setText("油量(%)");
            upTxvValue1.setText("0");
            upTxvName3.setText("水温(℃)");
            upTxvValue3.setText("0");
        } else if (dashboardType == DashboardType.DASHBOARD_TYPE_2.getFlag()) {
            upTxvName1.setText("电池总电压(V)");
            upTxvValue1.setText("0");
            upTxvName3.setText("电池总电流(A)");
            upTxvValue3.setText("0");
        } else {
            upTxvName1.setText("电池总电压(V)");
            upTxvValue1.setText("0");
            upTxvName3.setText("电池总电流(A)");
            upTxvValue3.setText("0");
        }
    }

    /**
     * Redraws everything from one record; dash must not be null, since its getters are called
     * directly.
     */
    public void invalidate(DashBoard dash) {
        if (dashboardType == DashboardType.DASHBOARD_TYPE_1.getFlag()) {
            upTxvValue1.setText(CommonUtil.stringToZero(dash.getOilMass()));
            upTxvValue3.setText(CommonUtil.stringToZero(dash.getWaterTemperature()));
        } else if (dashboardType == DashboardType.DASHBOARD_TYPE_2.getFlag()) {
            upTxvValue1.setText(CommonUtil.stringToZero(dash.getTotalVoltage()));
            upTxvValue3.setText(CommonUtil.stringToZero(dash.getTotalElectricCurrent()));
        } else {
            upTxvValue1.setText(CommonUtil.stringToZero(dash.getTotalVoltage()));
            upTxvValue3.setText(CommonUtil.stringToZero(dash.getTotalElectricCurrent()));
        }
        // The state word comes from the same indicator string that DashBoardLight reads, counted
        // from the right starting at 1: bit 21 is at index length-21 and bit 22 at index
        // length-22.
        String s = dash.getTraditionalIndicatorLightSwitch();
        // Requiring 22 chars keeps index length-22 at zero or above. Bit 21 wins when both bits
        // are set; for a 22-char string, index 1 is checked before index 0. Shorter or null input
        // clears the word.
        if(s!=null && s.length()>=22) {
            if (s.charAt(s.length() - 21) == '1') {
                upTxvValue2.setText("READY");
            } else if (s.charAt(s.length() - 22) == '1') {
                upTxvValue2.setText("RUNNING");
            } else {
                upTxvValue2.setText("");
            }
        }else{
            upTxvValue2.setText("");
        }

        downTxvValue1.setText(CommonUtil.stringToZero(dash.getFrontAirPressure()));
        downTxvValue3.setText(CommonUtil.stringToZero(dash.getBackAirPressure()));

        double maxSpeed = CommonUtil.stringToDouble(dash.getLimitSpeed());
        double currSpeed = CommonUtil.stringToDouble(dash.getCanSpeed());
        double rotaSpeed = CommonUtil.stringToDouble(dash.getRotateSpeed());
        // A parsed limit of 0 is replaced by 55, so the label reads "/限55.0", because a double
        // joined to a string keeps its decimal part.
        maxSpeed = maxSpeed==0?55:maxSpeed;
        String limit = "/限"+maxSpeed;
        upHalfCircleChartView.setDrawData(currSpeed, ""+limit, ValRange.CAR_SPEED_MIN.getFlag(), ValRange.CAR_SPEED_MAX.getFlag(), upColor);
        upHalfCircleChartView.chartRender();
        // chartRender rebuilds the drawing from the new data, and invalidate asks the view to
        // repaint it; the lower gauge repeats the same pair of calls.
        upHalfCircleChartView.invalidate();
        // This status follows the speed alone, apart from the indicator-based word above: any
        // positive speed shows RUNNING, and zero or a negative speed shows READY.
        if(currSpeed > 0){
            tvCarStatus.setText("RUNNING");
        }else{
            tvCarStatus.setText("READY");
        }
        // Scales the speed and its range to match the x1000 gauge title. For example, 1500 r/min is
        // drawn as 1.5 of 0..3.
        downHalfCircleChartView.setDrawData(rotaSpeed / 1000, "", ValRange.ROTA_SPEED_MIN.getFlag() / 1000.0, ValRange.ROTA_SPEED_MAX.getFlag() / 1000.0, downColor);
        downHalfCircleChartView.chartRender();
        downHalfCircleChartView.invalidate();
    }

    /**
     * Only the status label is reset; the gauges and all other text keep the last values shown.
     */
    public void refreshNoData() {
        tvCarStatus.setText("READY");
    }
}
