/*
 * Edits the attributes of one route coordinate point and submits them to the server: its up or
 * down direction, attribute type, crosswalk, tunnel or curve sub-type, risk level, voice switch,
 * turn direction and, for manual points, its sequence number. initView first reads the intent
 * extras and turns the point's display names into code strings held in fields. It then builds the
 * grids, radio group and switch from those fields. User taps rewrite the same code fields and the
 * adapters' selectedIndex, which showOrHideView, the request map and handleSaveSuccess all read.
 * On save, one of three requests is picked by KEY_TYPE, and on success the display names are
 * written back into the StationInfo, which is returned as the activity result, while the chosen
 * attribute and direction are cached as defaults for points whose alias or direction is not
 * recognized.
 */
package com.braratra.cloudtool.ui.home.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import com.braratra.cloudtool.R
import com.braratra.cloudtool.base.RequestMethod
import com.braratra.cloudtool.bean.StationInfo
import com.braratra.cloudtool.bean.StationProperty
import com.braratra.cloudtool.ui.home.adapter.EditStationInfoAdapter
import com.braratra.cloudtool.utils.CacheManage
import com.braratra.cloudtool.utils.GPSUtil
import com.braratra.cloudtool.utils.network.json.BaseResponse
import com.braratra.cloudtool.utils.network.json.ObjectResponse
import com.braratra.cloudtool.utils.network.retrofit.RxObserver
import com.braratra.cloudtool.view.navigation.Navigation
import com.braratra.common.base.BaseActivity
import com.braratra.common.utils.ToastTools
import com.braratra.common.view.NoScrollGridView
import com.braratra.common.view.dialog.DialogHelper

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Reads the extras "DATA" (a serializable StationInfo), "KEY_TYPE" and KEY_STATIONS_NUM, and on a
 * successful save returns the edited StationInfo under "DATA" together with "KEY_TYPE" and
 * RESULT_OK.
 */
class EditStationInfoActivity : BaseActivity() {

    /**
     * The TYPE_ values are compared with the "KEY_TYPE" extra; when that extra is absent the
     * screen behaves as TYPE_AUTO_CREATE.
     */
    companion object {
        const val KEY_STATIONS_NUM = "KEY_STATIONS_NUM"  // 已有坐标数量
        const val TYPE_AUTO_CREATE = "TYPE_AUTO_CREATE"  //自动添加的坐标
        const val TYPE_MANUAL_CREATE = "TYPE_MANUAL_CREATE"  //手动添加的坐标
        const val TYPE_MODIFY = "TYPE_MODIFY" //编辑坐标信息
    }

    /**
     * Null when "DATA" is missing or is not a StationInfo; then no field is pre-filled and the
     * coordinate and id parameters are put as null.
     */
    private var stationInfo: StationInfo? = null  // 位置信息

    /**
     * Sets the valid sequence range 1..stationsNum+1, used by the hint, the tip watcher and
     * checkStationInfo.
     */
    private var stationsNum = 0  // 已有坐标数量
    private var voiceOpened = false  //控制是否开启语音播报
    /**
     * Holds "LIT00001", "LIT00002" or empty for no choice; saving is refused while it is empty.
     */
    private var lineType = "" //控制上下行
    private var crosswalkType = "" //斑马线类型 1:路口 2:红绿灯 3:斑马线
    /**
     * Starts as the code of the first tunnel option, so the tunnel grid always gets a selection at
     * init, even for points that are not tunnels.
     */
    private var tunnelType = "RRTP0010" //隧道类型 起点 终点
    private var curveType = ""   //弯道类型 左转弯 右转弯
    /**
     * Holds one code from attrList, or empty; empty hides the voice and risk sections and blocks
     * saving.
     */
    private var stationAttr = ""   //坐标属性
    /**
     * Normally a code from riskList or empty, but initIntentData keeps an unrecognized server
     * string here unchanged, and that string is what gets sent and returned.
     */
    private var riskFactor = "" //风险因素
    private var type = TYPE_AUTO_CREATE  //编辑，手动添加，自动添加
    private lateinit var attrAdapter: EditStationInfoAdapter  //坐标属性
    private lateinit var crosswalkAdapter: EditStationInfoAdapter //斑马线
    private lateinit var tunnelAdapter: EditStationInfoAdapter  //隧道
    private lateinit var curveAdapter: EditStationInfoAdapter //弯道
    private lateinit var riskAdapter: EditStationInfoAdapter //风险

    private val attrList: ArrayList<StationProperty> = ArrayList()  //坐标属性列表
    private val crosswalkList: ArrayList<StationProperty> = ArrayList()  //斑马线类型列表
    private val tunnelList: ArrayList<StationProperty> = ArrayList()  //隧道类型列表
    private val curveList: ArrayList<StationProperty> = ArrayList()  //弯道类型列表
    private val riskList: ArrayList<StationProperty> = ArrayList()  //风险列表

    /**
     * Prints at most six decimals with a dot separator whatever the device locale, dropping
     * trailing zeros: 116.4 prints as "116.4" and 116.1234567 as "116.123457".
     */
    private val decimalFormat = DecimalFormat("#.######", DecimalFormatSymbols(Locale.US))

    /**
     * Order matters: initIntentData fills the code fields that initGridView and initRadioGroup
     * read, and initCheckBox comes last so that switch changes made while pre-filling do not go
     * through its listener.
     */
    override fun initView() {
        initIntentData()
        initNav()
        initEditView()
        initGridView()
        initRadioGroup()
        initCheckBox()
    }

    override fun initData() {
        // With stationsNum = 5 the hint reads 1~6, the last value meaning append after the
        // existing points.
        findViewById<EditText>(R.id.etIndex).hint = "序号可填范围：1~${stationsNum + 1}"
    }

    private fun initNav() {
        findViewById<Navigation>(R.id.navigation).setTitle("编辑坐标信息")
        findViewById<Navigation>(R.id.navigation).setLeftImage(R.drawable.icon_back)
        findViewById<Navigation>(R.id.navigation).setListener(this)
    }

    private fun initIntentData() {
        // The safe cast leaves stationInfo null rather than throwing when the extra has another
        // type.
        stationInfo = intent.getSerializableExtra("DATA") as? StationInfo
        type = intent.getStringExtra("KEY_TYPE") ?: TYPE_AUTO_CREATE
        stationsNum = intent.getIntExtra(KEY_STATIONS_NUM, 0)
        // Only manual creation makes the index field editable and shows its required-field marker.
        if (type == TYPE_MANUAL_CREATE) {
            findViewById<TextView>(R.id.tvIndexAsterisk).visibility = View.VISIBLE
            findViewById<EditText>(R.id.etIndex).isEnabled = true
        }
        val stationInfo = this.stationInfo
        if (stationInfo != null) {
            if (!stationInfo.stnSn.isNullOrEmpty()) {
                findViewById<EditText>(R.id.etIndex).setText(stationInfo.stnSn)
            }
            if (!stationInfo.turnDirection.isNullOrEmpty()) {
                findViewById<EditText>(R.id.etDirection).setText(stationInfo.turnDirection)
                // The turn direction is locked only for auto-created points that already carry
                // one; in every other case it stays editable.
                if (type == TYPE_AUTO_CREATE) {
                    findViewById<EditText>(R.id.etDirection).isEnabled = false
                }
            }
            findViewById<TextView>(R.id.tvLongitude).text = stationInfo.gaodeLgt
            findViewById<TextView>(R.id.tvLatitude).text = stationInfo.gaodeLtt
            if ("0" == stationInfo.ltt && "0" == stationInfo.lgt) {
                val relocation_ps = GPSUtil.gcj02_To_Gps84(
                    stationInfo.gaodeLtt.toDouble(),
                    stationInfo.gaodeLgt.toDouble()
                )
                // The converter takes latitude first, and its result is read the same way: index 0
                // is shown as latitude and index 1 as longitude.
                findViewById<TextView>(R.id.tvLongitude2).text = decimalFormat.format(relocation_ps[1])
                findViewById<TextView>(R.id.tvLatitude2).text = decimalFormat.format(relocation_ps[0])
            } else {
                // lgt and ltt are only reformatted for display here; the stored strings themselves
                // are left unchanged.
                findViewById<TextView>(R.id.tvLongitude2).text = decimalFormat.format(stationInfo.lgt.toDouble())
                findViewById<TextView>(R.id.tvLatitude2).text = decimalFormat.format(stationInfo.ltt.toDouble())
            }

            var stationAlias: String? = stationInfo.stnAlias  //坐标名称
            val remark: String? = stationInfo.remark

            //判断该桩点是危险 高 中 低
            if (!TextUtils.isEmpty(stationInfo.riskFactor)) {
                val riskFactor: String = stationInfo.riskFactor
                when {
                    riskFactor.contains("高") -> {
                        this.riskFactor = "RISK0001"
                    }
                    riskFactor.contains("中") -> {
                        this.riskFactor = "RISK0002"
                    }
                    riskFactor.contains("低") -> {
                        this.riskFactor = "RISK0003"
                    }
                    else -> {
                        this.riskFactor = riskFactor
                    }
                }
            }
            // Turns the display alias into the matching attrList code and, for the types that
            // carry one, turns remark into a sub-type code and openOutside "1" into a checked
            // switch. The llVoice visibility set in these branches is overwritten by
            // showOrHideView during initGridView.
            when (stationAlias) {
                "斑马线" -> {
                    when (remark) {
                        "路口" -> {
                            crosswalkType = "RRTP0001"
                        }
                        "红绿灯" -> {
                            crosswalkType = "RRTP0002"
                        }
                        "斑马线" -> {
                            crosswalkType = "RRTP0003"
                        }
                        else -> {
                            crosswalkType = ""
                        }
                    }
                    // The switch listener is not registered yet at this point, so voiceOpened has
                    // to be set by hand to match the checked state.
                    if (stationInfo.openOutside == "1") {
                        findViewById<Switch>(R.id.switchVoice).isChecked = true
                        voiceOpened = true
                    }
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.VISIBLE
                    stationAlias = "STTP0003"
                }
                "隧道" -> {
                    // Any remark other than 隧道终点, null included, selects the tunnel start.
                    if (remark == "隧道终点") {
                        tunnelType = "RRTP0011"
                    } else {
                        tunnelType = "RRTP0010"
                    }
                    if (stationInfo.openOutside == "1") {
                        findViewById<Switch>(R.id.switchVoice).isChecked = true
                        voiceOpened = true
                    }
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.VISIBLE
                    stationAlias = "STTP0004"
                }
                "弯道" -> {
                    when (remark) {
                        "左转弯" -> {
                            curveType = "RRTP0008"
                        }
                        "右转弯" -> {
                            curveType = "RRTP0009"
                        }
                        else -> {
                            curveType = ""
                        }
                    }
                    if (stationInfo.openOutside == "1") {
                        findViewById<Switch>(R.id.switchVoice).isChecked = true
                        voiceOpened = true
                    }
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.VISIBLE
                    stationAlias = "STTP0005"
                }
                "停车场" -> {
                    if (stationInfo.openOutside == "1") {
                        findViewById<Switch>(R.id.switchVoice).isChecked = true
                        voiceOpened = true
                    }
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.VISIBLE
                    stationAlias = "STTP0007"
                }
                "中途站" -> {
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.GONE
                    stationAlias = "STTP0008"
                }
                "起点站" -> {
                    if (stationInfo.openOutside == "1") {
                        findViewById<Switch>(R.id.switchVoice).isChecked = true
                        voiceOpened = true
                    }
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.GONE
                    stationAlias = "STTP0010"
                }
                "终点站" -> {
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.GONE
                    stationAlias = "STTP0009"
                }
                "虚拟站" -> {
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.GONE
                    stationAlias = "STTP0002"
                }
                "没有信号标识" -> {
                    if (stationInfo.openOutside == "1") {
                        findViewById<Switch>(R.id.switchVoice).isChecked = true
                        voiceOpened = true
                    }
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.VISIBLE
                    stationAlias = "STTP0014"
                }
                "事故多发路段" -> {
                    if (stationInfo.openOutside == "1") {
                        findViewById<Switch>(R.id.switchVoice).isChecked = true
                        voiceOpened = true
                    }
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.VISIBLE
                    stationAlias = "STTP0015"
                }
                "快速路段" -> {
                    if (stationInfo.openOutside == "1") {
                        findViewById<Switch>(R.id.switchVoice).isChecked = true
                        voiceOpened = true
                    }
                    stationAlias = "STTP0013"
                }
                "拥堵路段" -> {
                    if (stationInfo.openOutside == "1") {
                        findViewById<Switch>(R.id.switchVoice).isChecked = true
                        voiceOpened = true
                    }
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.VISIBLE
                    stationAlias = "STTP0012"
                }
                "街巷路段" -> {
                    if (stationInfo.openOutside == "1") {
                        findViewById<Switch>(R.id.switchVoice).isChecked = true
                        voiceOpened = true
                    }
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.VISIBLE
                    stationAlias = "STTP0011"
                }
                "机动车流大的区域" -> {
                    if (stationInfo.openOutside == "1") {
                        findViewById<Switch>(R.id.switchVoice).isChecked = true
                        voiceOpened = true
                    }
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.VISIBLE
                    stationAlias = "STTP0016"
                }
                "行人和非机动车混合密集区域" -> {
                    if (stationInfo.openOutside == "1") {
                        findViewById<Switch>(R.id.switchVoice).isChecked = true
                        voiceOpened = true
                    }
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.VISIBLE
                    stationAlias = "STTP0017"
                }
                else -> {
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llRisk).visibility = View.GONE
                    //未识别的属性沿用上次保存的坐标属性
                    stationAlias = CacheManage.getInstance().getStationAttr() ?: ""
                }
            }
            this.stationAttr = stationAlias

            // Same pattern as the alias: a known direction maps to its code, and anything else
            // falls back to the cached line type or to empty.
            when (stationInfo.direction) {
                "上行" -> {
                    lineType = "LIT00001"
                }
                "下行" -> {
                    lineType = "LIT00002"
                }
                else -> {
                    //沿用上次保存的上下行
                    lineType = CacheManage.getInstance().getLineType() ?: ""
                }
            }
        }
    }

    private fun initEditView() {
        // Only onTextChanged acts; it refreshes the tip about points shifting as the user types.
        findViewById<EditText>(R.id.etIndex).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(str: CharSequence, start: Int, before: Int, count: Int) {
                // Empty text, or text with a decimal point, hides the tip; range errors are
                // reported only when saving.
                if (str.isNotEmpty() && !str.contains(".")) {
                    var index = str.toString().toIntOrNull() ?: 0
                    // The tip appears only when the number lands on an existing point
                    // (1..stationsNum). For example, entering 3 with 5 points shows that the old
                    // 3rd becomes the 4th. stationsNum+1 appends, so no tip is shown. Text that
                    // does not parse as an Int counts as 0, so no tip is shown.
                    if (1 > index || index > stationsNum) {
                        findViewById<TextView>(R.id.tvIndexTip).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tvIndexTip).visibility = View.VISIBLE
                        index += 1
                        val txt = "原第${index - 1}个坐标将往后顺延成为第${index}个坐标"
                        findViewById<TextView>(R.id.tvIndexTip).text = txt
                    }
                } else {
                    findViewById<TextView>(R.id.tvIndexTip).visibility = View.GONE
                }

            }
        })
    }

    /**
     * Runs after initIntentData, because the selection restore at its end reads the code fields
     * filled there.
     */
    private fun initGridView() {
        initListData()
        attrAdapter = EditStationInfoAdapter(mContext, attrList)
        findViewById<NoScrollGridView>(R.id.gvAttr).adapter = attrAdapter
        crosswalkAdapter = EditStationInfoAdapter(mContext, crosswalkList)
        findViewById<NoScrollGridView>(R.id.gvCrosswalkType).adapter = crosswalkAdapter
        tunnelAdapter = EditStationInfoAdapter(mContext, tunnelList)
        findViewById<NoScrollGridView>(R.id.gvTunnelType).adapter = tunnelAdapter
        curveAdapter = EditStationInfoAdapter(mContext, curveList)
        findViewById<NoScrollGridView>(R.id.gvCurveType).adapter = curveAdapter
        riskAdapter = EditStationInfoAdapter(mContext, riskList)
        findViewById<NoScrollGridView>(R.id.gvRisk).adapter = riskAdapter
        // Tapping the selected risk again clears it, so risk is optional; any other tap stores
        // that item's code.
        findViewById<NoScrollGridView>(R.id.gvRisk).onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    if (riskAdapter.selectedIndex == position) {
                        riskAdapter.selectedIndex = -1
                        riskFactor = ""
                    } else {
                        riskAdapter.selectedIndex = position
                        riskFactor = riskAdapter.list[position].code
                    }
                    riskAdapter.notifyDataSetChanged()
                }
        // Changing the attribute turns the switch off, which through its listener also clears
        // voiceOpened. The sub-type fields keep their old values but are only sent for the
        // matching attribute.
        findViewById<NoScrollGridView>(R.id.gvAttr).onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    stationAttr = attrList[position].code
                    //切换属性时关闭语音开关
                    findViewById<Switch>(R.id.switchVoice).isChecked = false
                    showOrHideView()
                    attrAdapter.selectedIndex = position
                    attrAdapter.notifyDataSetChanged()
                    // Choosing tunnel resets both the tunnel field and the tunnel grid to the
                    // start option at index 0, so the two never disagree.
                    if (stationAttr == "STTP0004") { //选择隧道时默认选中隧道起点
                        tunnelType = "RRTP0010"
                        tunnelAdapter.selectedIndex = 0
                        tunnelAdapter.notifyDataSetChanged()
                    }
                }
        // The sub-type grids are single-choice without deselect, and each tap stores that item's
        // code.
        findViewById<NoScrollGridView>(R.id.gvCrosswalkType).onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    crosswalkType = crosswalkList[position].code
                    crosswalkAdapter.selectedIndex = position
                    crosswalkAdapter.notifyDataSetChanged()
                }
        findViewById<NoScrollGridView>(R.id.gvTunnelType).onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    tunnelType = tunnelList[position].code
                    tunnelAdapter.selectedIndex = position
                    tunnelAdapter.notifyDataSetChanged()
                }
        findViewById<NoScrollGridView>(R.id.gvCurveType).onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    curveType = curveList[position].code
                    curveAdapter.selectedIndex = position
                    curveAdapter.notifyDataSetChanged()
                }
        // Sets the initial section visibility from stationAttr; this is what finally decides
        // llVoice and llRisk at start-up.
        showOrHideView()

        // Restores the grid selections from the codes. getIndex falls back to 0, so an unknown
        // code selects the first item.
        if (stationAttr.isNotEmpty()) {
            attrAdapter.selectedIndex = getIndex(stationAttr, attrList)
            attrAdapter.notifyDataSetChanged()
        }
        if (crosswalkType.isNotEmpty()) {
            crosswalkAdapter.selectedIndex = getIndex(crosswalkType, crosswalkList)
            crosswalkAdapter.notifyDataSetChanged()
        }
        if (tunnelType.isNotEmpty()) {
            tunnelAdapter.selectedIndex = getIndex(tunnelType, tunnelList)
            tunnelAdapter.notifyDataSetChanged()
        }
        if (curveType.isNotEmpty()) {
            curveAdapter.selectedIndex = getIndex(curveType, curveList)
            curveAdapter.notifyDataSetChanged()
        }
        // The indexes 0..2 follow the order of riskList; any other value leaves selectedIndex as
        // it was.
        if (!TextUtils.isEmpty(riskFactor)) {
            if ("RISK0001" == riskFactor) {
                riskAdapter.selectedIndex = 0
            }
            if ("RISK0002" == riskFactor) {
                riskAdapter.selectedIndex = 1
            }
            if ("RISK0003" == riskFactor) {
                riskAdapter.selectedIndex = 2
            }
            riskAdapter.notifyDataSetChanged()
        }
    }

    /**
     * List order is grid order. getIndex, the fixed risk indexes and the name lookups in
     * handleSaveSuccess all rely on these positions.
     */
    private fun initListData() {
        attrList.add(StationProperty("起点站", "STTP0010"))
        attrList.add(StationProperty("中途站", "STTP0008"))
        attrList.add(StationProperty("终点站", "STTP0009"))
        attrList.add(StationProperty("虚拟站", "STTP0002"))
        attrList.add(StationProperty("斑马线", "STTP0003"))
        attrList.add(StationProperty("隧道", "STTP0004"))
        attrList.add(StationProperty("弯道", "STTP0005"))
        attrList.add(StationProperty("停车场", "STTP0007"))
        attrList.add(StationProperty("街巷路段", "STTP0011"))
        attrList.add(StationProperty("行人和非机动车混合密集区域", "STTP0017"))
        attrList.add(StationProperty("没有信号标识", "STTP0014"))
        attrList.add(StationProperty("事故多发路段", "STTP0015"))
        attrList.add(StationProperty("快速路段", "STTP0013"))
        attrList.add(StationProperty("拥堵路段", "STTP0012"))
        attrList.add(StationProperty("机动车流大的区域", "STTP0016"))

        crosswalkList.add(StationProperty("斑马线", "RRTP0003"))
        crosswalkList.add(StationProperty("路口", "RRTP0001"))
        crosswalkList.add(StationProperty("红绿灯", "RRTP0002"))

        tunnelList.add(StationProperty("隧道起点", "RRTP0010"))
        tunnelList.add(StationProperty("隧道终点", "RRTP0011"))

        curveList.add(StationProperty("左转弯", "RRTP0008"))
        curveList.add(StationProperty("右转弯", "RRTP0009"))

        riskList.add(StationProperty("高", "RISK0001"))
        riskList.add(StationProperty("中", "RISK0002"))
        riskList.add(StationProperty("低", "RISK0003"))
    }

    /**
     * Returns the position of the first item whose code equals code. With no match it returns 0;
     * for example, "RRTP0005" looked up in tunnelList gives 0.
     */
    private fun getIndex(code: String, list: List<StationProperty>): Int {
        list.forEachIndexed { index, stationProperty ->
            if (code == stationProperty.code) {
                return index
            }
        }
        return 0
    }

    /**
     * Pre-checks the button matching lineType; an empty or unknown lineType leaves both buttons
     * unchecked.
     */
    private fun initRadioGroup() {
        when (lineType) {
            "LIT00001" -> {
                findViewById<RadioButton>(R.id.rbUp).isChecked = true
            }
            "LIT00002" -> {
                findViewById<RadioButton>(R.id.rbDown).isChecked = true
            }
        }
        val rgGroup = findViewById<RadioGroup>(R.id.rgLineType)
        //RadioGroup下的子控件数量
        val checkGroupCount = rgGroup.childCount
        for (i in 0 until checkGroupCount) {
            // Each child gets a click listener. Any child other than rbUp or rbDown ignores the
            // click.
            findViewById<RadioGroup>(R.id.rgLineType).getChildAt(i).setOnClickListener {
                when (it.id) {
                    R.id.rbUp -> {
                        setLineType(R.id.rbUp, "LIT00001")
                    }
                    R.id.rbDown -> {
                        setLineType(R.id.rbDown, "LIT00002")
                    }
                }
            }
        }
    }

    /**
     * Toggles: tapping the already chosen direction clears the group and empties lineType, so the
     * user can deselect it; any other tap checks btnId and stores type.
     */
    private fun setLineType(btnId: Int, type: String) {
        if (type == lineType) {//取消选中 = 已经选中的类型
            findViewById<RadioGroup>(R.id.rgLineType).clearCheck() //取消选中的上下行
            lineType = ""//清空类型
        } else {//设置选中
            findViewById<RadioGroup>(R.id.rgLineType).check(btnId) //选中对应的上下行
            lineType = type //设置上下行的类型
        }
    }

    /**
     * From here on voiceOpened follows every change of the switch, including the reset to off when
     * the attribute changes.
     */
    private fun initCheckBox() {
        findViewById<Switch>(R.id.switchVoice).setOnCheckedChangeListener { _, isChecked ->
            voiceOpened = isChecked
        }
    }

    /**
     * Two separate decisions: the first shows at most one sub-type section for the crosswalk,
     * tunnel or curve codes, and the second decides the voice and risk sections.
     */
    private fun showOrHideView() {
        when (stationAttr) {
            "STTP0003" -> {
                findViewById<LinearLayout>(R.id.llCrosswalkType).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llTunnelType).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llCurveType).visibility = View.GONE
            }
            "STTP0004" -> {
                findViewById<LinearLayout>(R.id.llCrosswalkType).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llTunnelType).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llCurveType).visibility = View.GONE
            }
            "STTP0005" -> {
                findViewById<LinearLayout>(R.id.llCrosswalkType).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llTunnelType).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llCurveType).visibility = View.VISIBLE
            }
            else -> {
                findViewById<LinearLayout>(R.id.llCrosswalkType).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llTunnelType).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llCurveType).visibility = View.GONE
            }
        }
        // The four station codes (起点站, 中途站, 终点站, 虚拟站 in attrList) show risk but never voice; any
        // other non-empty attribute shows both; an empty attribute hides both.
        when (stationAttr) {
            "STTP0002" -> {
                findViewById<LinearLayout>(R.id.llVoice).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llRisk).visibility = View.VISIBLE
            }
            "STTP0008" -> {
                findViewById<LinearLayout>(R.id.llVoice).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llRisk).visibility = View.VISIBLE
            }
            "STTP0009" -> {
                findViewById<LinearLayout>(R.id.llVoice).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llRisk).visibility = View.VISIBLE
            }
            "STTP0010" -> {
                findViewById<LinearLayout>(R.id.llVoice).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llRisk).visibility = View.VISIBLE
            }
            else -> {
                if (TextUtils.isEmpty(stationAttr)) {
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llRisk).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.llVoice).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llRisk).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The sequence number is validated only for manual creation; the other types send no stnSn.
     */
    private fun checkStationInfo() {
        val index = findViewById<EditText>(R.id.etIndex).text.toString()
        if (type == TYPE_MANUAL_CREATE) {
            if (index.isEmpty()) {
                ToastTools.showCustom(mContext, "请输入坐标序号")
                return
            } else if (index.contains(".")) {
                ToastTools.showCustom(mContext, "坐标序号只能整数")
                return
            } else if ((index.toIntOrNull() ?: 0) !in 1..stationsNum + 1) {
                ToastTools.showCustom(mContext, "坐标序号不在合理范围内")
                return
            }
        }

        // Both direction and attribute are required. Manual creation asks for confirmation first,
        // because inserting a point renumbers the ones after it.
        if (lineType.isNotEmpty() && stationAttr.isNotEmpty()) {
            if (type == TYPE_MANUAL_CREATE) {
                DialogHelper.showDialogNoIcon(
                    mContext, "保存坐标信息",
                    "手动添加坐标会导致坐标序号重新排序\n是否保存该坐标信息？",
                    View.OnClickListener {
                        saveStationInfo()
                    }
                )
            } else {
                saveStationInfo()
            }
        } else {
            // The message names whichever choice is missing, or both when both are empty.
            val message = when {
                lineType.isEmpty() && stationAttr.isNotEmpty() -> "请选择上下行"
                lineType.isNotEmpty() && stationAttr.isEmpty() -> "请选择坐标属性"
                else -> "请选择上下行和坐标属性"
            }
            ToastTools.showCustom(mContext, message)
        }
    }

    /**
     * The progress dialog is shown before the request is built, and each request's onFinished
     * dismisses it.
     */
    private fun saveStationInfo() {
        val direction = findViewById<EditText>(R.id.etDirection).text.toString()
        showProgressDialog()
        clearParamsMap()
        with(httpParamsMap) {
            put("riskFactor", riskFactor)//风险因素
            put("stnAlias", stationAttr)//属性
            put("direction", lineType)//上下行
            // The coordinates are sent as stored, so a point whose lgt and ltt are "0" sends "0",
            // not the converted values shown on screen.
            put("lgt", stationInfo?.lgt)//经度
            put("ltt", stationInfo?.ltt)//纬度
            put("gaodeLgt", stationInfo?.gaodeLgt)//高德经度
            put("gaodeLtt", stationInfo?.gaodeLtt)//高德纬度
            put("turnDirection", direction)//转向
            // remark carries the sub-type code only for crosswalk, tunnel or curve; any other
            // attribute sends an empty remark even if a sub-type was chosen earlier.
            val remark = when (stationAttr) {
                "STTP0003" -> crosswalkType
                "STTP0004" -> tunnelType
                "STTP0005" -> curveType
                else -> ""
            }
            put("remark", remark)
            // openOutside is sent only while the voice section is visible, read straight from the
            // switch as "1" or "0"; when it is hidden the key is left out.
            if (findViewById<LinearLayout>(R.id.llVoice).visibility == View.VISIBLE) {
                put("openOutside", if (findViewById<Switch>(R.id.switchVoice).isChecked) "1" else "0")
            }
            // Auto and manual creation send relId to attach the point; editing sends stnId to name
            // the point being changed.
            when (type) {
                TYPE_AUTO_CREATE -> {
                    put("relId", stationInfo?.relId)
                    RequestMethod.getInstance().saveStationInfo(
                        this@EditStationInfoActivity, httpParamsMap, object : RxObserver<ObjectResponse<String>>() {
                            override fun onSuccess(response: ObjectResponse<String>) {
                                val data = response.data
                                // The create response carries the new point id, which is stored
                                // into stationInfo; if data is null, handleSaveSuccess is not run
                                // and no result is returned.
                                data?.let { handleSaveSuccess(direction, data) }
                            }

                            override fun onFinished() {
                                dismissProgressDialog()
                            }
                        })
                }
                TYPE_MODIFY -> {
                    put("stnId", stationInfo?.stnId)
                    //编辑坐标信息
                    RequestMethod.getInstance().editStationInfo(
                        this@EditStationInfoActivity, httpParamsMap, object : RxObserver<BaseResponse>() {
                        override fun onSuccess(response: BaseResponse) {
                            handleSaveSuccess(direction, null)
                        }

                        override fun onFinished() {
                            dismissProgressDialog()
                        }
                    })
                }
                TYPE_MANUAL_CREATE -> {
                    put("relId", stationInfo?.relId)
                    // stnSn is sent as the raw text that passed checkStationInfo.
                    put("stnSn", findViewById<EditText>(R.id.etIndex).text.toString())
                    //手动添加坐标
                    RequestMethod.getInstance().saveManualStationInfo(
                        this@EditStationInfoActivity, httpParamsMap, object : RxObserver<BaseResponse>() {
                        override fun onSuccess(response: BaseResponse) {
                            handleSaveSuccess(direction, null)
                        }

                        override fun onFinished() {
                            dismissProgressDialog()
                        }
                    })
                }
            }
        }
    }

    /**
     * Copies the saved choices back into stationInfo as display names, caches attribute and
     * direction, and returns the result after a short delay. stnId is non-null only for auto
     * creation.
     */
    private fun handleSaveSuccess(direction: String, stnId: String?) {
        // These cached values are the fallbacks that initIntentData uses for unrecognized aliases
        // and directions on the next edit.
        CacheManage.getInstance().saveStationAttr(stationAttr)
        CacheManage.getInstance().saveLineType(lineType)
        stnId?.let { stationInfo?.stnId = it }
        if (stationAttr.isNotEmpty()) {
            // The display name comes from the attribute grid's selection, which initGridView and
            // the grid clicks keep aligned with stationAttr.
            stationInfo?.stnAlias = attrList[attrAdapter.selectedIndex].name
        }
        // Codes are turned back into the display words that initIntentData parses, so a returned
        // point can be edited again.
        when (lineType) {
            "LIT00001" -> stationInfo?.direction = "上行"
            "LIT00002" -> stationInfo?.direction = "下行"
            else -> stationInfo?.direction = ""
        }
        stationInfo?.turnDirection = direction
        when (stationAttr) {
            "STTP0003" -> {
                if (crosswalkType.isNotEmpty()) {
                    stationInfo?.remark = crosswalkList[crosswalkAdapter.selectedIndex].name
                }
            }
            "STTP0004" -> {
                if (tunnelType.isNotEmpty()) {
                    stationInfo?.remark = tunnelList[tunnelAdapter.selectedIndex].name
                }
            }
            "STTP0005" -> {
                if (curveType.isNotEmpty()) {
                    stationInfo?.remark = curveList[curveAdapter.selectedIndex].name
                }
            }
        }
        // This assignment decides the final remark: the selected sub-type's name for crosswalk,
        // tunnel or curve, an empty string if nothing is selected there, and an empty string for
        // every other attribute.
        stationInfo?.remark = when (stationAttr) {
            "STTP0003" -> {
                if (crosswalkAdapter.selectedIndex >= 0) {
                    crosswalkAdapter.list[crosswalkAdapter.selectedIndex].name
                } else {
                    ""
                }
            }
            "STTP0004" -> {
                if (tunnelAdapter.selectedIndex >= 0) {
                    tunnelAdapter.list[tunnelAdapter.selectedIndex].name
                } else {
                    ""
                }
            }
            "STTP0005" -> {
                if (curveAdapter.selectedIndex >= 0) {
                    curveAdapter.list[curveAdapter.selectedIndex].name
                } else {
                    ""
                }
            }
            else -> {
                ""
            }
        }

        // Mirrors the request: openOutside changes only when the voice section is visible.
        if (findViewById<LinearLayout>(R.id.llVoice).visibility == View.VISIBLE) {
            stationInfo?.openOutside = if (voiceOpened) "1" else "0"
        }
        ToastTools.showSubmitCustom(mContext, "保存成功", R.drawable.icon_submit_success)
        // The 2000 ms delay leaves the success toast on screen before the activity finishes.
        findViewById<Button>(R.id.btSave).postDelayed({
            val intent = Intent()
            // riskFactor goes back as a code or as the unchanged unknown string, never as 高, 中 or
            // 低; initIntentData handles both forms.
            stationInfo?.riskFactor = riskFactor
            intent.putExtra("DATA", stationInfo)
            intent.putExtra("KEY_TYPE", type)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }, 2000)
    }

    override fun setListener() {
        // Every save goes through checkStationInfo, so invalid input never reaches
        // saveStationInfo.
        findViewById<Button>(R.id.btSave).setOnClickListener {
            checkStationInfo()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_station_info
    }

}
