/*
 * Builds a vehicle statistics panel inside the activity's statistics container and later pushes
 * dashboard readings into it. Construction clears the container and picks one builder by
 * dashboardType. The builder inflates either a three-slot or an eight-slot layout, caches each
 * slot's name, value and unit TextViews in fields, and fills in labels, placeholder values and
 * units before attaching the view. invalidate then writes DashBoard fields into the cached value
 * views, using the same dashboardType branches, so it has an effect only after construction and
 * depends on the slot order each builder set up. Because construction empties the shared
 * container, a second instance on the same activity removes the first one's panel.
 */
package com.braratra.captain.ui.car.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.braratra.cloudtool.R
import com.braratra.cloudtool.bean.DashBoard
import com.braratra.cloudtool.bean.OrganizationEntity
import com.braratra.cloudtool.enumerate.DashboardType
import com.braratra.common.base.BaseActivity

/**
 * The activity is used both as the inflation context and to find the container, and dashboardType
 * decides both which layout is built and how invalidate maps DashBoard fields onto slots.
 */
class KtDashBoardStatistics(activity: BaseActivity, private val dashboardType: Int, private val organzation: OrganizationEntity) {
    /**
     * Holds the activity itself, and every builder passes it to LayoutInflater.
     */
    private val context: Context
    /**
     * The cast in init requires the activity's content to hold a LinearLayout with the statistics
     * id, so this stays non-null after construction.
     */
    private var statisticsView: LinearLayout? = null

    //第一个item
    private var txvName1: TextView? = null
    /**
     * Value views are the only views invalidate touches; name and unit views are written once by
     * the builder and never changed afterwards.
     */
    private var txvValue1: TextView? = null
    private var txvUnit1: TextView? = null

    //第二个item
    private var txvName2: TextView? = null
    private var txvValue2: TextView? = null
    private var txvUnit2: TextView? = null

    //第三个item
    private var txvName3: TextView? = null
    private var txvValue3: TextView? = null
    private var txvUnit3: TextView? = null

    //第四个item
    private var txvName4: TextView? = null
    /**
     * Slots four to eight are assigned only by the two builders that inflate the eight-slot
     * layout; for the three-slot types they stay null, and every write to them is skipped by the
     * null checks.
     */
    private var txvValue4: TextView? = null
    private var txvUnit4: TextView? = null

    //第五个item
    private var txvName5: TextView? = null
    private var txvValue5: TextView? = null
    private var txvUnit5: TextView? = null

    //第六个item
    private var txvName6: TextView? = null
    private var txvValue6: TextView? = null
    private var txvUnit6: TextView? = null

    //第七个item
    private var txvName7: TextView? = null
    private var txvValue7: TextView? = null
    private var txvUnit7: TextView? = null

    //第八个item
    private var txvName8: TextView? = null
    private var txvValue8: TextView? = null
    private var txvUnit8: TextView? = null

    /**
     * context must be set before initView runs, because each builder inflates with it and adds its
     * result to statisticsView.
     */
    init {
        context = activity
        statisticsView = activity.findViewById(R.id.statistics) as LinearLayout
        // Clearing first means the container holds only this instance's panel, even if an earlier
        // panel was attached to it.
        statisticsView?.removeAllViews()
        // Runs last in init, because the builders need both context and statisticsView to be
        // ready.
        initView()
    }

    private fun initView() {
        // Dispatch example: a dashboardType equal to DASHBOARD_TYPE_5.flag builds the hydrogen
        // panel, and DASHBOARD_TYPE_4.flag builds the BMS panel.
        if (dashboardType == DashboardType.DASHBOARD_TYPE_1.flag) {
            intiTradView()
        } else if (dashboardType == DashboardType.DASHBOARD_TYPE_2.flag) {
            initElecView()
        } else if (dashboardType == DashboardType.DASHBOARD_TYPE_4.flag) {
            initBMSView()
        } else if (dashboardType == DashboardType.DASHBOARD_TYPE_5.flag) {
            initHydrogenView()
        } else {
            // Every other value, including DASHBOARD_TYPE_3 and any value outside the enum, gets
            // the eight-slot hybrid panel; invalidate writes nothing for a value outside its five
            // branches, so such a panel keeps its placeholders.
            initHybridView()
        }
    }

    /**
     * 氢能
     */
    private fun initHydrogenView() {
        // Inflating with a null root means the XML root's layout params are not resolved against a
        // parent; addView later gives the view the container's default params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_threed, null)
        //第一个item
        txvName1 = view.findViewById(R.id.txv_name_1)
        // Each reference is kept in a field so invalidate can reach the same view later without
        // looking it up again.
        txvValue1 = view.findViewById(R.id.txv_value_1)
        txvUnit1 = view.findViewById(R.id.txv_unit_1)
        //第二个item
        txvName2 = view.findViewById(R.id.txv_name_2)
        txvValue2 = view.findViewById(R.id.txv_value_2)
        txvUnit2 = view.findViewById(R.id.txv_unit_2)
        //第三个item
        txvName3 = view.findViewById(R.id.txv_name_3)
        txvValue3 = view.findViewById(R.id.txv_value_3)
        txvUnit3 = view.findViewById(R.id.txv_unit_3)

        //第一个标题
        if (txvName1 != null) {
            // A slot whose id is missing from the layout is left null and skipped quietly, both
            // here and in invalidate.
            txvName1!!.setText("总里程")
        }
        //第一个内容
        if (txvValue1 != null) {
            // Placeholder shown until the first invalidate call replaces it.
            txvValue1!!.setText("0.0")
        }
        //第一个单位
        if (txvUnit1 != null) {
            txvUnit1!!.setText("km")
        }
        //第二个标题
        if (txvName2 != null) {
            txvName2!!.setText("SOC")
        }
        //第二个内容
        if (txvValue2 != null) {
            txvValue2!!.setText("0")
        }
        //第二个单位
        if (txvUnit2 != null) {
            txvUnit2!!.setText("%")
        }
        //第三个标题
        if (txvName3 != null) {
            txvName3!!.setText("氢气压力")
        }
        //第三个内容
        if (txvValue3 != null) {
            txvValue3!!.setText("0")
        }
        //第三个单位
        if (txvUnit3 != null) {
            // The unit label is static; invalidate never changes it, whatever value it writes.
            txvUnit3!!.setText("pa")
        }
        // The view is attached only after every slot is filled, so it never appears half-labelled.
        statisticsView?.addView(view)
    }

    /**
     * Uses the same three-slot layout as the hydrogen and electric panels; invalidate fills slot
     * two from soc and slot three from soc1.
     */
    private fun initBMSView() {
        val view = LayoutInflater.from(context).inflate(R.layout.item_threed, null)
        //第一个item
        txvName1 = view.findViewById(R.id.txv_name_1)
        txvValue1 = view.findViewById(R.id.txv_value_1)
        txvUnit1 = view.findViewById(R.id.txv_unit_1)
        //第二个item
        txvName2 = view.findViewById(R.id.txv_name_2)
        txvValue2 = view.findViewById(R.id.txv_value_2)
        txvUnit2 = view.findViewById(R.id.txv_unit_2)
        //第三个item
        txvName3 = view.findViewById(R.id.txv_name_3)
        txvValue3 = view.findViewById(R.id.txv_value_3)
        txvUnit3 = view.findViewById(R.id.txv_unit_3)

        //第一个标题
        if (txvName1 != null) {
            txvName1!!.setText("总里程")
        }
        //第一个内容
        if (txvValue1 != null) {
            txvValue1!!.setText("0.0")
        }
        //第一个单位
        if (txvUnit1 != null) {
            txvUnit1!!.setText("km")
        }
        //第二个标题
        if (txvName2 != null) {
            // Slots two and three both show percentages here; they are told apart only by these
            // two labels.
            txvName2!!.setText("SOC1")
        }
        //第二个内容
        if (txvValue2 != null) {
            txvValue2!!.setText("0")
        }
        //第二个单位
        if (txvUnit2 != null) {
            txvUnit2!!.setText("%")
        }
        //第三个标题
        if (txvName3 != null) {
            txvName3!!.setText("SOC2")
        }
        //第三个内容
        if (txvValue3 != null) {
            txvValue3!!.setText("0")
        }
        //第三个单位
        if (txvUnit3 != null) {
            txvUnit3!!.setText("%")
        }
        statisticsView?.addView(view)
    }

    /**
     * 混动
     */
    private fun initHybridView() {
        // Also the fallback panel for any dashboardType that initView does not match explicitly.
        val view = LayoutInflater.from(context).inflate(R.layout.item_eight_dbstatistics, null)
        //第一个item
        txvName1 = view.findViewById(R.id.txv_name_1)
        txvValue1 = view.findViewById(R.id.txv_value_1)
        txvUnit1 = view.findViewById(R.id.txv_unit_1)
        //第二个item
        txvName2 = view.findViewById(R.id.txv_name_2)
        txvValue2 = view.findViewById(R.id.txv_value_2)
        txvUnit2 = view.findViewById(R.id.txv_unit_2)
        //第三个item
        txvName3 = view.findViewById(R.id.txv_name_3)
        txvValue3 = view.findViewById(R.id.txv_value_3)
        txvUnit3 = view.findViewById(R.id.txv_unit_3)
        //第四个item
        txvName4 = view.findViewById(R.id.txv_name_4)
        txvValue4 = view.findViewById(R.id.txv_value_4)
        txvUnit4 = view.findViewById(R.id.txv_unit_4)
        //第五个item
        txvName5 = view.findViewById(R.id.txv_name_5)
        txvValue5 = view.findViewById(R.id.txv_value_5)
        txvUnit5 = view.findViewById(R.id.txv_unit_5)
        //第六个item
        txvName6 = view.findViewById(R.id.txv_name_6)
        txvValue6 = view.findViewById(R.id.txv_value_6)
        txvUnit6 = view.findViewById(R.id.txv_unit_6)

        //第七个item
        txvName7 = view.findViewById(R.id.txv_name_7)
        txvValue7 = view.findViewById(R.id.txv_value_7)
        txvUnit7 = view.findViewById(R.id.txv_unit_7)

        //第八个item
        txvName8 = view.findViewById(R.id.txv_name_8)
        txvValue8 = view.findViewById(R.id.txv_value_8)
        // Unlike the fuel builder, this one fills all eight slots and leaves them visible.
        txvUnit8 = view.findViewById(R.id.txv_unit_8)

        //第一个标题
        if (txvName1 != null) {
            txvName1!!.setText("总里程")
        }
        //第一个内容
        if (txvValue1 != null) {
            txvValue1!!.setText("0.0")
        }
        //第一个单位
        if (txvUnit1 != null) {
            txvUnit1!!.setText("km")
        }
        //第二个标题
        if (txvName2 != null) {
            txvName2!!.setText("总能耗")
        }
        //第二个内容
        if (txvValue2 != null) {
            txvValue2!!.setText("0")
        }
        //第二个单位
        if (txvUnit2 != null) {
            txvUnit2!!.setText("L")
        }
        //第三个标题
        if (txvName3 != null) {
            txvName3!!.setText("瞬时能耗")
        }
        //第三个内容
        if (txvValue3 != null) {
            txvValue3!!.setText("0")
        }
        //第三个单位
        if (txvUnit3 != null) {
            txvUnit3!!.setText("L/H")
        }
        //第四个标题
        if (txvName4 != null) {
            txvName4!!.setText("尿素液位")
        }
        //第四个内容
        if (txvValue4 != null) {
            txvValue4!!.setText("0.0")
        }
        //第四个单位
        if (txvUnit4 != null) {
            txvUnit4!!.setText("%")
        }
        //第五个标题
        if (txvName5 != null) {
            txvName5!!.setText("机油压力")
        }
        //第五个内容
        if (txvValue5 != null) {
            txvValue5!!.setText("0")
        }
        //第五个单位
        if (txvUnit5 != null) {
            txvUnit5!!.setText("mpa")
        }
        //第六个标题
        if (txvName6 != null) {
            txvName6!!.setText("SOC")
        }
        //第六个内容
        if (txvValue6 != null) {
            txvValue6!!.setText("0")
        }
        //第六个单位
        if (txvUnit6 != null) {
            txvUnit6!!.setText("%")
        }

        //第七个标题
        if (txvName7 != null) {
            // Slot seven is filled by invalidate only in its DASHBOARD_TYPE_3 branch, from
            // waterTemperature.
            txvName7!!.setText("发动机水温")
        }
        //第七个内容
        if (txvValue7 != null) {
            txvValue7!!.setText("0.0")
        }
        //第七个单位
        if (txvUnit7 != null) {
            txvUnit7!!.setText("℃")
        }
        //第八个标题
        if (txvName8 != null) {
            txvName8!!.setText("蓄电池电压")
        }
        //第八个内容
        if (txvValue8 != null) {
            // Slot eight gets batteryElectricQuantity in invalidate's DASHBOARD_TYPE_3 branch,
            // matching this voltage label.
            txvValue8!!.setText("0")
        }
        //第八个单位
        if (txvUnit8 != null) {
            txvUnit8!!.setText("V")
        }
        statisticsView?.addView(view)
    }

    /**
     * 纯电动
     */
    private fun initElecView() {
        // Three-slot panel whose third slot shows battery voltage, not the hydrogen pressure or
        // second SOC used by the other three-slot panels.
        val view = LayoutInflater.from(context).inflate(R.layout.item_threed, null)
        //第一个item
        txvName1 = view.findViewById(R.id.txv_name_1)
        txvValue1 = view.findViewById(R.id.txv_value_1)
        txvUnit1 = view.findViewById(R.id.txv_unit_1)
        //第二个item
        txvName2 = view.findViewById(R.id.txv_name_2)
        txvValue2 = view.findViewById(R.id.txv_value_2)
        txvUnit2 = view.findViewById(R.id.txv_unit_2)
        //第三个item
        txvName3 = view.findViewById(R.id.txv_name_3)
        txvValue3 = view.findViewById(R.id.txv_value_3)
        txvUnit3 = view.findViewById(R.id.txv_unit_3)
        //第一个标题
        if (txvName1 != null) {
            txvName1!!.setText("总里程")
        }
        //第一个内容
        if (txvValue1 != null) {
            txvValue1!!.setText("0.0")
        }
        //第一个单位
        if (txvUnit1 != null) {
            txvUnit1!!.setText("km")
        }
        //第二个标题
        if (txvName2 != null) {
            txvName2!!.setText("SOC")
        }
        //第二个内容
        if (txvValue2 != null) {
            txvValue2!!.setText("0")
        }
        //第二个单位
        if (txvUnit2 != null) {
            txvUnit2!!.setText("%")
        }
        //第三个标题
        if (txvName3 != null) {
            txvName3!!.setText("蓄电池电压")
        }
        //第三个内容
        if (txvValue3 != null) {
            txvValue3!!.setText("0")
        }
        //第三个单位
        if (txvUnit3 != null) {
            txvUnit3!!.setText("V")
        }
        statisticsView?.addView(view)
    }

    /**
     * 燃油车
     */
    private fun intiTradView() {
        // Uses the eight-slot layout but shows only six slots; seven and eight are still looked
        // up, yet nothing writes to them and their containers are hidden below.
        val view = LayoutInflater.from(context).inflate(R.layout.item_eight_dbstatistics, null)
        //第一个item
        txvName1 = view.findViewById(R.id.txv_name_1)
        txvValue1 = view.findViewById(R.id.txv_value_1)
        txvUnit1 = view.findViewById(R.id.txv_unit_1)
        //第二个item
        txvName2 = view.findViewById(R.id.txv_name_2)
        txvValue2 = view.findViewById(R.id.txv_value_2)
        txvUnit2 = view.findViewById(R.id.txv_unit_2)
        //第三个item
        txvName3 = view.findViewById(R.id.txv_name_3)
        txvValue3 = view.findViewById(R.id.txv_value_3)
        txvUnit3 = view.findViewById(R.id.txv_unit_3)
        //第四个item
        txvName4 = view.findViewById(R.id.txv_name_4)
        txvValue4 = view.findViewById(R.id.txv_value_4)
        txvUnit4 = view.findViewById(R.id.txv_unit_4)
        //第五个item
        txvName5 = view.findViewById(R.id.txv_name_5)
        txvValue5 = view.findViewById(R.id.txv_value_5)
        txvUnit5 = view.findViewById(R.id.txv_unit_5)
        //第六个item
        txvName6 = view.findViewById(R.id.txv_name_6)
        txvValue6 = view.findViewById(R.id.txv_value_6)
        txvUnit6 = view.findViewById(R.id.txv_unit_6)
        //第七个item
        txvName7 = view.findViewById(R.id.txv_name_7)
        txvValue7 = view.findViewById(R.id.txv_value_7)
        txvUnit7 = view.findViewById(R.id.txv_unit_7)
        //第八个item
        txvName8 = view.findViewById(R.id.txv_name_8)
        txvValue8 = view.findViewById(R.id.txv_value_8)
        txvUnit8 = view.findViewById(R.id.txv_unit_8)

        //第一个标题
        if (txvName1 != null) {
            // Slot six here is battery voltage, whereas in the hybrid panel slot six is SOC, so
            // the two invalidate branches map slot six differently.
            txvName1!!.setText("总里程")
        }
        //第二个标题
        if (txvName2 != null) {
            txvName2!!.setText("总能耗")
        }
        //第三个标题
        if (txvName3 != null) {
            txvName3!!.setText("瞬时能耗")
        }
        //第四个标题
        if (txvName4 != null) {
            txvName4!!.setText("尿素液位")
        }
        //第五个标题
        if (txvName5 != null) {
            txvName5!!.setText("机油压力")
        }
        //第六个标题
        if (txvName6 != null) {
            txvName6!!.setText("蓄电池电压")
        }

        //隐藏第七第八个数据view
        val llD1 = view.findViewById<LinearLayout>(R.id.llD1)
        // INVISIBLE keeps the space taken by the hidden slots, so the six shown slots stay where
        // they are instead of shifting as they would with GONE.
        llD1.visibility = View.INVISIBLE
        // The layout must contain both llD1 and llD2; their visibility is set directly, with no
        // null check.
        val llD2 = view.findViewById<LinearLayout>(R.id.llD2)
        llD2.visibility = View.INVISIBLE


        //第一个内容
        if (txvValue1 != null) {
            txvValue1!!.setText("0.0")
        }
        //第二个内容
        if (txvValue2 != null) {
            txvValue2!!.setText("0")
        }
        //第三个内容
        if (txvValue3 != null) {
            txvValue3!!.setText("0")
        }
        //第四个内容
        if (txvValue4 != null) {
            txvValue4!!.setText("0.0")
        }
        //第五个内容
        if (txvValue5 != null) {
            txvValue5!!.setText("0")
        }
        //第六个内容
        if (txvValue6 != null) {
            txvValue6!!.setText("0")
        }


        //第一个单位
        if (txvUnit1 != null) {
            txvUnit1!!.setText("km")
        }
        //第二个单位
        if (txvUnit2 != null) {
            txvUnit2!!.setText("L")
        }
        //第三个单位
        if (txvUnit3 != null) {
            txvUnit3!!.setText("L/H")
        }
        //第四个单位
        if (txvUnit4 != null) {
            txvUnit4!!.setText("%")
        }
        //第五个单位
        if (txvUnit5 != null) {
            txvUnit5!!.setText("mpa")
        }
        //第六个单位
        if (txvUnit6 != null) {
            txvUnit6!!.setText("V")
        }


        // Attached after all labels, placeholders and units are in place, as in the other
        // builders.
        statisticsView?.addView(view)
    }

    /**
     * Writes each reading straight into the value views cached at construction, with no formatting
     * or unit handling, because the units come from the builders. Example: with DASHBOARD_TYPE_4
     * and soc "80", soc1 "75", slot two shows 80 and slot three shows 75.
     */
    fun invalidate(dashBoard: DashBoard) {
        //车辆类型 1 燃油车 2纯电动 3: 混动4：bms 5：氢能
        if (dashboardType == DashboardType.DASHBOARD_TYPE_1.flag) {
            //设置总里程
            if (txvValue1 != null) {
                // Slot one is the total mileage in every branch, matching the label that all five
                // builders give it.
                txvValue1!!.setText(dashBoard.totalMile)
            }
            //设置总能耗
            if (txvValue2 != null) {
                txvValue2!!.setText(dashBoard.totalFuelConsumption)
            }
            //设置瞬时能耗
            if (txvValue3 != null) {
                txvValue3!!.setText(dashBoard.instantFuelConsumption)
            }
            //设置尿素液位
            if (txvValue4 != null) {
                txvValue4!!.setText(dashBoard.ureaLevel)
            }
            //设置机油压力
            if (txvValue5 != null) {
                txvValue5!!.setText(dashBoard.engineOilPressure)
            }
            //设置蓄电池电压
            if (txvValue6 != null) {
                // Fuel panel slot six carries the battery voltage, in line with its label from the
                // fuel builder.
                txvValue6!!.setText(dashBoard.batteryElectricQuantity)
            }
        } else if (dashboardType == DashboardType.DASHBOARD_TYPE_2.flag) {
            //设置总里程
            if (txvValue1 != null) {
                txvValue1!!.setText(dashBoard.totalMile)
            }
            //设置SOC
            if (txvValue2 != null) {
                // For the electric panel SOC sits in slot two and battery voltage in slot three.
                txvValue2!!.setText(dashBoard.soc)
            }
            //设置蓄电池电压
            if (txvValue3 != null) {
                txvValue3!!.setText(dashBoard.batteryElectricQuantity)
            }
        } else if (dashboardType == DashboardType.DASHBOARD_TYPE_3.flag) {
            //设置总里程
            if (txvValue1 != null) {
                // This branch matches the hybrid panel, which initView builds from its else case.
                txvValue1!!.setText(dashBoard.totalMile)
            }
            //设置总能耗
            if (txvValue2 != null) {
                txvValue2!!.setText(dashBoard.totalFuelConsumption)
            }
            //设置瞬时能耗
            if (txvValue3 != null) {
                txvValue3!!.setText(dashBoard.instantFuelConsumption)
            }
            //设置尿素液位
            if (txvValue4 != null) {
                txvValue4!!.setText(dashBoard.ureaLevel)
            }
            //设置机油压力
            if (txvValue5 != null) {
                txvValue5!!.setText(dashBoard.engineOilPressure)
            }
            //设置SOC
            if (txvValue6 != null) {
                // In the hybrid panel slot six is SOC, and battery voltage moves to slot eight.
                txvValue6!!.setText(dashBoard.soc)
            }
            //设置发动机水温
            if (txvValue7 != null) {
                txvValue7!!.setText(dashBoard.waterTemperature)
            }
            //设置蓄电池电压
            if (txvValue8 != null) {
                txvValue8!!.setText(dashBoard.batteryElectricQuantity)
            }
        } else if (dashboardType == DashboardType.DASHBOARD_TYPE_4.flag) {
            //设置总里程
            if (txvValue1 != null) {
                txvValue1!!.setText(dashBoard.totalMile)
            }
            //电池包SOC1
            if (txvValue2 != null) {
                // The BMS panel maps soc to the slot labelled SOC1 and soc1 to the slot labelled
                // SOC2.
                txvValue2!!.setText(dashBoard.soc)
            }
            //电池包SOC2
            if (txvValue3 != null) {
                txvValue3!!.setText(dashBoard.soc1)
            }
        } else if (dashboardType == DashboardType.DASHBOARD_TYPE_5.flag) {
            //设置总里程
            if (txvValue1 != null) {
                // The hydrogen panel reuses slots one and two exactly as the electric panel does.
                txvValue1!!.setText(dashBoard.totalMile)
            }
            //设置SOC
            if (txvValue2 != null) {
                txvValue2!!.setText(dashBoard.soc)
            }
            //设置最高氢气压力
            if (txvValue3 != null) {
                // Goes into the third slot, whose unit label was set to pa by the hydrogen
                // builder.
                txvValue3!!.setText(dashBoard.highestHydrogenPressure)
            }
        }
    }
}
