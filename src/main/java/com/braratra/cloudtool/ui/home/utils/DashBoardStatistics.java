/*
 * Fills the statistics strip of a dashboard screen with four name/value cells: total mileage,
 * total energy use, trip mileage and instant energy use. The constructor clears the statistics
 * container, inflates one of two cell layouts chosen by the dashboard type and adds it. Each
 * invalidate call later writes values from a DashBoard record into the same four value cells,
 * adding the unit text that fits the type. For type 1 the unit depends on the organization's type
 * detail, so that entity must be non-null at construction and at every refresh.
 */
package com.braratra.cloudtool.ui.home.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.DashBoard;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.enumerate.CarType;
import com.braratra.cloudtool.enumerate.DashboardType;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.utils.CommonUtil;

/**
 * 仪表数据统计
 */
public class DashBoardStatistics {
    private Context context;
    private LinearLayout statisticsView;

    private TextView txvName1;
    private TextView txvValue1;
    private TextView txvName2;
    private TextView txvValue2;
    private TextView txvName3;
    private TextView txvValue3;
    private TextView txvName4;
    private TextView txvValue4;

    private int dashboardType;

    /**
     * Read only for type 1, where its type detail chooses between cubic-metre and litre units.
     */
    private OrganizationEntity organzation = null;

    public DashBoardStatistics(BaseActivity context, int type, OrganizationEntity organzation) {
        this.dashboardType = type;
        this.organzation = organzation;
        this.context = context;
        statisticsView = (LinearLayout) context.findViewById(R.id.statistics);
        // Removing earlier children first means each new instance shows exactly one set of cells,
        // even when the screen rebuilds its statistics.
        statisticsView.removeAllViews();
        initView();
    }

    private void initView() {
        // Type 1 uses the item_four_dbstatistics layout; type 2 and any other value use item_four
        // with different units. Each init method assigns all eight text fields, which invalidate
        // relies on.
        if (dashboardType == DashboardType.DASHBOARD_TYPE_1.getFlag()) {
            intiTradView();
        } else if (dashboardType == DashboardType.DASHBOARD_TYPE_2.getFlag()) {
            initElecView();
        } else {
            initHybridView();
        }
    }

    private void intiTradView() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_four_dbstatistics, null);
        txvName1 = (TextView) view.findViewById(R.id.txv_name_1);
        txvName1.setText("总里程");
        txvValue1 = (TextView) view.findViewById(R.id.txv_value_1);
        // Each value cell holds the number and its unit on two lines, split by \n, and starts at
        // 0.0 until data arrives.
        txvValue1.setText("0.0\nKM");
        txvName2 = (TextView) view.findViewById(R.id.txv_name_2);
        txvName2.setText("总能耗");
        txvValue2 = (TextView) view.findViewById(R.id.txv_value_2);
        txvName3 = (TextView) view.findViewById(R.id.txv_name_3);
        txvName3.setText("小计里程");
        txvValue3 = (TextView) view.findViewById(R.id.txv_value_3);
        txvValue3.setText("0.0\nKM");
        txvName4 = (TextView) view.findViewById(R.id.txv_name_4);
        txvName4.setText("瞬时能耗");
        txvValue4 = (TextView) view.findViewById(R.id.txv_value_4);
        // getTypeDetail must return non-null text, since equals is called on it. A match with the
        // NEW_ENERGY_CAR_3 flag selects cubic-metre units; any other value selects litres.
        if (organzation.getTypeDetail().equals(CarType.NEW_ENERGY_CAR_3.getFlag())) {
            txvValue2.setText("0.0\nm³");
            txvValue4.setText("0.0\nm³/H");
        } else {
            txvValue2.setText("0.0\nL");
            txvValue4.setText("0.0\nL/H");
        }
        statisticsView.addView(view);
    }

    private void initElecView() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_four, null);
        txvName1 = (TextView) view.findViewById(R.id.txv_name_1);
        txvName1.setText("总里程");
        txvValue1 = (TextView) view.findViewById(R.id.txv_value_1);
        txvValue1.setText("0.0\nKM");
        txvName2 = (TextView) view.findViewById(R.id.txv_name_2);
        txvName2.setText("总能耗");
        txvValue2 = (TextView) view.findViewById(R.id.txv_value_2);
        txvValue2.setText("0.0\nKW.H");
        txvName3 = (TextView) view.findViewById(R.id.txv_name_3);
        txvName3.setText("小计里程");
        txvValue3 = (TextView) view.findViewById(R.id.txv_value_3);
        txvValue3.setText("0.0\nKM");
        txvName4 = (TextView) view.findViewById(R.id.txv_name_4);
        txvName4.setText("瞬时能耗");
        txvValue4 = (TextView) view.findViewById(R.id.txv_value_4);
        txvValue4.setText("0.0\nKW.H/H");
        statisticsView.addView(view);
    }

    private void initHybridView() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_four, null);
        txvName1 = (TextView) view.findViewById(R.id.txv_name_1);
        txvName1.setText("总里程");
        txvValue1 = (TextView) view.findViewById(R.id.txv_value_1);
        txvValue1.setText("0.0\nKM");
        txvName2 = (TextView) view.findViewById(R.id.txv_name_2);
        txvName2.setText("总能耗");
        txvValue2 = (TextView) view.findViewById(R.id.txv_value_2);
        // Hybrid cells list the litre and cubic-metre units side by side, separated by |.
        txvValue2.setText("0.0\nL|m³");
        txvName3 = (TextView) view.findViewById(R.id.txv_name_3);
        txvName3.setText("小计里程");
        txvValue3 = (TextView) view.findViewById(R.id.txv_value_3);
        txvValue3.setText("0.0\nKM");
        txvName4 = (TextView) view.findViewById(R.id.txv_name_4);
        txvName4.setText("瞬时能耗");
        txvValue4 = (TextView) view.findViewById(R.id.txv_value_4);
        txvValue4.setText("0.0\n(L|m³)/H");
        statisticsView.addView(view);
    }

    /**
     * 刷新UI
     *
     * @param dash
     */
    public void invalidate(DashBoard dash) {
        // Branches the same way as initView, so each value is written with the unit its
        // placeholder showed. The number comes from CommonUtil.stringToDouble applied to the
        // record's string field, followed by a newline and the unit.
        if (dashboardType == DashboardType.DASHBOARD_TYPE_1.getFlag()) {
            txvValue1.setText(CommonUtil.stringToDouble(dash.getTotalMile()) + "\nKM");
            txvValue3.setText(CommonUtil.stringToDouble(dash.getSubtotalMile()) + "\nKM");
            // The type detail is checked again on every refresh rather than cached, so it must
            // stay non-null for the life of this object.
            if (organzation.getTypeDetail().equals(CarType.NEW_ENERGY_CAR_3.getFlag())) {
                txvValue2.setText(CommonUtil.stringToDouble(dash.getTotalFuelConsumption()) + "\nm³");
                txvValue4.setText(CommonUtil.stringToDouble(dash.getInstantFuelConsumption()) + "\nm³/H");
            } else {
                txvValue2.setText(CommonUtil.stringToDouble(dash.getTotalFuelConsumption()) + "\nL");
                txvValue4.setText(CommonUtil.stringToDouble(dash.getInstantFuelConsumption()) + "\nL/H");
            }
        } else if (dashboardType == DashboardType.DASHBOARD_TYPE_2.getFlag()) {
            txvValue1.setText(CommonUtil.stringToDouble(dash.getTotalMile()) + "\nKM");
            txvValue2.setText(CommonUtil.stringToDouble(dash.getTotalFuelConsumption()) + "\nKW.H");
            txvValue3.setText(CommonUtil.stringToDouble(dash.getSubtotalMile()) + "\nKM");
            txvValue4.setText(CommonUtil.stringToDouble(dash.getInstantFuelConsumption()) + "\nKW.H/H");
        } else {
            txvValue1.setText(CommonUtil.stringToDouble(dash.getTotalMile()) + "\nKM");
            txvValue2.setText(CommonUtil.stringToDouble(dash.getTotalFuelConsumption()) + "\nL|m³");
            txvValue3.setText(CommonUtil.stringToDouble(dash.getSubtotalMile()) + "\nKM");
            txvValue4.setText(CommonUtil.stringToDouble(dash.getInstantFuelConsumption()) + "\n(L|m³)/H");
        }
    }
}
