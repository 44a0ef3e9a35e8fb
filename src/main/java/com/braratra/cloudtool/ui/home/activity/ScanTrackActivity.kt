/*
 * Shows one route's collected stations as markers and its recorded track as a green polyline on an
 * AMap map, and lets the user filter the markers by attribute and by direction, edit a station, or
 * add one by tapping the map. Loading is a chain: getPastStations fills stationList, its
 * onFinished starts getTracks, and getTracks fills trackList and calls drawGaodeLine.
 * drawGaodeLine clears the map and either draws at once, when all directions are selected, or
 * first resolves the city by reverse geocoding and then runs a two-stage bus line search (by name,
 * then by ID) before drawPath runs. stationList, trackList, curAttrType, curDirectionType,
 * cameraType and busLineQuery are shared by all these steps. Edits and manual adds go through
 * EditStationInfoActivity and come back in onActivityResult.
 */
package com.braratra.cloudtool.ui.home.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.busline.BusLineItem
import com.amap.api.services.busline.BusLineQuery
import com.amap.api.services.busline.BusLineResult
import com.amap.api.services.busline.BusLineSearch
import com.amap.api.services.busline.BusLineSearch.OnBusLineSearchListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.braratra.cloudtool.R
import com.braratra.cloudtool.base.RequestMethod
import com.braratra.cloudtool.bean.StationInfo
import com.braratra.cloudtool.bean.TrackBean
import com.braratra.cloudtool.utils.BusLineOverlay
import com.braratra.cloudtool.utils.GPSUtil
import com.braratra.cloudtool.utils.network.json.ListResponse
import com.braratra.cloudtool.utils.network.retrofit.RxObserver
import com.braratra.common.adapter.CommonAdapter
import com.braratra.common.adapter.CommonViewHolder
import com.braratra.common.base.BaseActivity
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.ScreenHelper
import com.braratra.common.view.CommonPartShadowPop
import com.braratra.common.view.CommonPopupWindow
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import kotlinx.android.synthetic.main.activity_scan_track.*

import java.io.IOException
import java.io.InputStream
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 采集轨迹
 */
class ScanTrackActivity : BaseActivity(), OnGeocodeSearchListener, OnBusLineSearchListener {

    /**
     * Bus lines from the latest successful search; onBusLineSearched writes it in both the name
     * stage and the ID stage.
     */
    private var lineItems: List<BusLineItem>? = null
    /**
     * Holds the most recent BusLineSearch; searchLine replaces it on each name search.
     */
    private lateinit var busLineSearch: BusLineSearch
    /**
     * Query of the search in flight; searchLine and showResult both reassign it, and
     * onBusLineSearched only accepts a result whose query equals it, so a result from an earlier
     * search falls through to drawing plain stations.
     */
    private lateinit var busLineQuery: BusLineQuery
    /**
     * Created in initMap, so getAddress only works after initView has run initMap.
     */
    private lateinit var geocoderSearch: GeocodeSearch

    /**
     * Assigned before super.onCreate so the bundle is already in place if the base class's
     * creation path leads to initView, which hands it to mapView.onCreate.
     */
    private var savedInstanceState: Bundle? = null

    private lateinit var aMap: AMap

    /**
     * True between rightImageOnClick and rightTextOnClick; map taps place the pick marker only
     * while it is set.
     */
    private var isManualAdding: Boolean = false

    /**
     * Single pick marker for manual adding, created on the first tap and then moved; it is removed
     * and set back to null on cancel and after a manual add returns OK.
     */
    private var marker: Marker? = null

    /**
     * Lazy so the popup is built on the first tap of dbParam in setListener, when dbParam already
     * exists to anchor it.
     */
    private val attrTypePop by lazy {
        initAttrTypePop()
    }

    /**
     * Built lazily on the first tap of dbDirection, the same way as attrTypePop.
     */
    private val directionTypePop by lazy {
        initDirectionTypePop()
    }

    //线路id
    private var relId: String = ""

    /**
     * Keyword for the BY_LINE_NAME bus line search in searchLine.
     */
    private var lineName: String = ""

    /**
     * Stations of the route as returned by the server; cleared and refilled by getPastStations,
     * replaced item by item after an edit, and filtered by selectStations before drawing.
     */
    private val stationList = ArrayList<StationInfo>()

    /**
     * Track points, built from each TrackBean's gaodeLtt2/gaodeLgt2; drawn as the polyline, used
     * to frame the camera and to pick the point for reverse geocoding.
     */
    private val trackList = ArrayList<LatLng>()

    /**
     * Attribute filter label; "全部坐标" means no attribute filter, and the value must equal one entry
     * of the list in initAttrTypePop or of station aliases for matching to work.
     */
    internal var curAttrType = "全部坐标"

    /**
     * Direction filter label; "全部上下行" draws without any bus line search, "下行" makes showResult
     * prefer the second line result, any other value the first.
     */
    internal var curDirectionType = "全部上下行"

    //经纬度精度
    internal val decimalFormat: DecimalFormat = DecimalFormat("#.######", DecimalFormatSymbols(Locale.US))

    /**
     * Camera modes for drawPath and request codes for EditStationInfoActivity; TRACK frames the
     * track (or raw station coordinates if there is none), STATION frames the filtered stations,
     * NONE leaves the camera where the user put it.
     */
    companion object {
        const val CAMERA_TYPE_TRACK = 3
        const val CAMERA_TYPE_STATION = 4
        const val CAMERA_TYPE_NONE = 5

        const val CODE_MODIFY = 1
        const val CODE_MANUAL_ADD = 2
    }

    /**
     * Starts as TRACK so the first draw after loading frames the whole track; filter choices set
     * STATION, edits and manual adds set NONE, and the shown code never sets it back to TRACK.
     */
    internal var cameraType = CAMERA_TYPE_TRACK

    //城市名称
    private var city: String = ""

    /**
     * Filled with the bytes of the style asset in setMapCustomStyleFile and applied to aMap there.
     */
    private val mapStyleOptions = CustomMapStyleOptions()

    override fun onCreate(savedInstanceState: Bundle?) {
        this.savedInstanceState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    /**
     * Missing "ID", "line_name" or "city_name" extras become empty strings; an empty city later
     * forces a reverse geocode before the bus line search. mapView.onCreate must run before
     * mapView.map is read and before initMap installs listeners.
     */
    override fun initView() {
        relId = intent.getStringExtra("ID").orEmpty()
        lineName = intent.getStringExtra("line_name").orEmpty()
        city = intent.getStringExtra("city_name").orEmpty()

        initNav()
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map
        initMap()

        // Puts the default filter labels on the two dropdown buttons so they match curAttrType and
        // curDirectionType.
        dbParam.setText(curAttrType)
        dbDirection.setText(curDirectionType)
    }

    /**
     * The progress dialog opened here is closed in getTracks' onFinished, after both requests of
     * the loading chain have completed.
     */
    override fun initData() {
        //获取站点列表
        showProgressDialog(false)
        getPastStations()
    }

    /**
     * Passing this as listener routes the back icon, the hand icon and the right text to
     * leftImageOnClick, rightImageOnClick and rightTextOnClick below.
     */
    private fun initNav() {
        navigation.setTitle("采集轨迹")
        navigation.setLeftImage(R.drawable.icon_back)
        navigation.setRightImage(R.drawable.icon_hand)
        navigation.setListener(this)
    }

    private fun initMap() {
        // Marker clicks are resolved by matching marker.title against stnId, which drawPath sets
        // as the title; the first match opens the info popup. Returning true consumes the click so
        // the map shows no default info window.
        aMap.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                for (info in stationList) {
                    if (info.stnId == marker.title) {
                        showStationInfo(info)
                        break
                    }
                }
                return true
            }
        })
        // Only acts in manual adding mode; taps at other times are ignored.
        aMap.setOnMapClickListener(object : AMap.OnMapClickListener {
            override fun onMapClick(lng: LatLng?) {
                if (isManualAdding) {
                    // The pick marker is created lazily on the first tap and reused for later
                    // taps, so at most one exists.
                    if (marker == null) {
                        marker = aMap.addMarker(
                            MarkerOptions()
                                .anchor(0.5f, 0.9f)
                                .icon(
                                    BitmapDescriptorFactory.fromResource(
                                        R.drawable.icon_location
                                    )
                                )
                        )
                    }
                    lng?.let {
                        // Coordinates are cut to at most six decimals with a dot separator
                        // regardless of locale, e.g. 116.39745128 becomes "116.397451".
                        val longitude = decimalFormat.format(it.longitude)
                        val latitude = decimalFormat.format(it.latitude)
                        // The marker is placed at the rounded value, not the raw tap, so the
                        // marker, the displayed text and what btnAdd later reads from
                        // tvLongitude/tvLatitude all agree.
                        marker!!.position = LatLng(latitude.toDouble(), longitude.toDouble())
                        llCoordinate.visibility = View.VISIBLE
                        tvLongitude.text = longitude
                        tvLatitude.text = latitude
                    }
                }
            }

        })

        // Reverse geocoding results arrive in onRegeocodeSearched, which stores the city and
        // starts searchLine.
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(this)

        //加载地图样式
        setMapCustomStyleFile(this)
    }

    /**
     * 加载高德地图定制化
     */
    private fun setMapCustomStyleFile(context: Context) {
        // Reads the whole "style.data" asset into memory and applies it as the custom map style;
        // an IOException is only printed, leaving the default style, and the stream is closed in
        // finally on both paths.
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open("style.data")
            // The buffer is sized from available(), taken as the asset's full length, and filled
            // with a single read.
            val b = ByteArray(inputStream.available())
            inputStream.read(b)
            mapStyleOptions?.setStyleData(b)
            aMap.setCustomMapStyle(mapStyleOptions)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Dropdown of station attributes anchored under dbParam; picking a row updates curAttrType,
     * highlights that row, closes the popup and redraws.
     */
    private fun initAttrTypePop() =
        (XPopup.Builder(mContext)
            .atView(dbParam)
            .popupPosition(PopupPosition.Bottom)
            .asCustom(object : CommonPartShadowPop(mContext) {

                // Index of the highlighted row; it lives in the popup object, so the highlight
                // persists between openings because the popup itself is built once.
                var curPosition: Int = 0

                override fun getLayoutId(): Int {
                    return R.layout.view_part_pop_list
                }

                override fun bindData() {
                    val list = listOf(
                        "全部坐标",
                        "起点站",
                        "中途站",
                        "终点站",
                        "虚拟站",
                        "斑马线",
                        "隧道",
                        "弯道",
                        "停车场",
                        "街巷路段",
                        "行人和非机动车混合密集区域",
                        "没有信号标识",
                        "事故多发路段",
                        "快速路段",
                        "拥堵路段",
                        "机动车流大的区域"
                    )
                    val lv = findViewById<ListView>(R.id.lv)

                    val adapter =
                        object : CommonAdapter<String>(mContext, list, R.layout.item_part_pop_list) {
                            override fun bindData(
                                holder: CommonViewHolder,
                                t: String
                            ) {
                                val tv = holder.getView(R.id.tv) as TextView
                                tv.text = t
                                // Rows are recycled, so both branches set the background to clear
                                // a highlight left by another position.
                                if (curPosition == holder.position) {
                                    tv.setBackgroundColor(
                                        ContextCompat.getColor(
                                            mContext,
                                            R.color.color_F1F4F9
                                        )
                                    )
                                } else {
                                    tv.setBackgroundColor(
                                        ContextCompat.getColor(
                                            mContext,
                                            R.color.white
                                        )
                                    )
                                }

                                tv.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        // The row's position, not its text, drives both the
                                        // highlight and the chosen label.
                                        curPosition = holder.position
                                        curAttrType = list[holder.position]
                                        dbParam.setText(curAttrType)
                                        notifyDataSetChanged()
                                        dismiss()

                                        // STATION mode is set before the redraw so the camera
                                        // frames the newly filtered stations rather than the
                                        // track.
                                        cameraType = CAMERA_TYPE_STATION
                                        drawGaodeLine()
                                    }
                                })
                            }
                        }
                    lv.adapter = adapter
                }
            }) as CommonPartShadowPop).also {
                // Resets dbParam's checked state whenever the popup closes, whether by a row pick
                // or by tapping dbParam again.
                it.setOnDismissListener(object : CommonPartShadowPop.OnDismissListener {
                    override fun onDismiss() {
                        //状态变为收回
                        dbParam.setChecked(false)
                    }
                })
            }

    /**
     * Direction dropdown anchored under dbDirection, built the same way as initAttrTypePop but
     * writing curDirectionType.
     */
    private fun initDirectionTypePop() =
        (XPopup.Builder(mContext)
            .atView(dbDirection)
            .popupPosition(PopupPosition.Bottom)
            .asCustom(object : CommonPartShadowPop(mContext) {

                var curPosition: Int = 0

                override fun getLayoutId(): Int {
                    return R.layout.view_part_pop_list
                }

                override fun bindData() {
                    // The labels must stay equal to the strings compared in drawGaodeLine,
                    // showResult and selectStations, e.g. picking "上行" sends drawGaodeLine down
                    // the bus line search path.
                    val list = listOf(
                        "全部上下行",
                        "上行",
                        "下行",
                    )
                    val lv = findViewById<ListView>(R.id.lv)

                    val adapter =
                        object : CommonAdapter<String>(mContext, list, R.layout.item_part_pop_list) {
                            override fun bindData(
                                holder: CommonViewHolder,
                                t: String
                            ) {
                                val tv = holder.getView(R.id.tv) as TextView
                                tv.text = t
                                if (curPosition == holder.position) {
                                    tv.setBackgroundColor(
                                        ContextCompat.getColor(
                                            mContext,
                                            R.color.color_F1F4F9
                                        )
                                    )
                                } else {
                                    tv.setBackgroundColor(
                                        ContextCompat.getColor(
                                            mContext,
                                            R.color.white
                                        )
                                    )
                                }

                                tv.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        curPosition = holder.position
                                        curDirectionType = list[holder.position]
                                        dbDirection.setText(curDirectionType)
                                        notifyDataSetChanged()
                                        dismiss()
                                        // As with the attribute popup, the camera switches to
                                        // framing the filtered stations before the redraw.
                                        cameraType = CAMERA_TYPE_STATION
                                        drawGaodeLine()
                                    }
                                })
                            }
                        }
                    lv.adapter = adapter
                }
            }) as CommonPartShadowPop).also {
                it.setOnDismissListener(object : CommonPartShadowPop.OnDismissListener {
                    override fun onDismiss() {
                        //状态变为收回
                        dbDirection.setChecked(false)
                    }
                })
            }

    //获取所在标志杆
    private fun getPastStations() {
        // Old stations are dropped before the request, so a failed request leaves the list empty.
        // httpParamsMap is reset here and then reused unchanged by getTracks, so relId must be set
        // before that chained call.
        stationList.clear()
        clearParamsMap()
        httpParamsMap["relId"] = relId
        RequestMethod.getInstance().getPastStations(this, httpParamsMap, object :
            RxObserver<ListResponse<StationInfo>>() {
            override fun onSuccess(t: ListResponse<StationInfo>) {
                t.data?.let {
                    stationList.addAll(it)
                }
            }

            // The track request is started from onFinished rather than onSuccess, so it follows
            // the station request's completion and sends the same relId.
            override fun onFinished() {
                getTracks()
            }

        })
    }

    //获取所在轨迹
    private fun getTracks() {
        RequestMethod.getInstance().getTracks(this, httpParamsMap, object :
            RxObserver<ListResponse<TrackBean>>() {
            // When data is null the previous trackList is kept and nothing is redrawn.
            override fun onSuccess(t: ListResponse<TrackBean>) {
                t.data?.let {
                    trackList.clear()
                    for (item in it) {
                        // LatLng takes latitude first, so the order is gaodeLtt2 then gaodeLgt2.
                        trackList.add(LatLng(item.gaodeLtt2, item.gaodeLgt2))
                    }
                    drawGaodeLine()
                }
            }

            override fun onFinished() {
                dismissProgressDialog()
            }

        })
    }

    //画路线
    private fun drawPath(stations: List<StationInfo>) {

        // One marker per station, titled with stnId so marker clicks can find the station again;
        // the icon depends on the station's alias and direction.
        val markers = ArrayList<MarkerOptions>()
        stations.forEach {
            val option = MarkerOptions()
                .title(it.stnId)
                .position(LatLng(it.gaodeLtt2.toDouble(), it.gaodeLgt2.toDouble()))
                .anchor(0.5f, 0.9f)
                .icon(
                    BitmapDescriptorFactory.fromResource(
                        getIconId(
                            it.stnAlias,
                            it.direction
                        )
                    )
                )
            markers.add(option)
        }
        // The false flag leaves camera movement to the bounds logic at the end of this method.
        aMap.addMarkers(markers, false)

        // The polyline is 8 dp wide, converted to pixels; with no track points only markers are
        // drawn.
        if (!trackList.isNullOrEmpty()) {
            val polylineOptions =
                PolylineOptions().addAll(trackList).color(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_1fba85
                    )
                ).width(ScreenHelper.dip2Px(mContext, 8f).toFloat())
            aMap.addPolyline(polylineOptions)
        }

        //移动视角
        if (cameraType != CAMERA_TYPE_NONE) {
            val builder = LatLngBounds.Builder()

            // In TRACK mode the bounds cover every track point; only when there is no track do
            // station ltt/lgt (not the gaode fields used for markers) fill the bounds.
            if (cameraType == CAMERA_TYPE_TRACK) {
                for (point in trackList) {
                    builder.include(point)
                }
                if (trackList.isNullOrEmpty()) {
                    stations.forEach {
                        builder.include(LatLng(it.ltt.toDouble(), it.lgt.toDouble()))
                    }
                }
            } else {
                // In STATION mode the bounds cover the same gaodeLtt2/gaodeLgt2 positions the
                // markers use, so the filtered markers fill the view.
                for (station in stations) {
                    builder.include(LatLng(station.gaodeLtt2.toDouble(), station.gaodeLgt2.toDouble()))
                }
            }
            // The bounds are fitted with a 30 dp padding so edge markers are not cut off.
            aMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    builder.build(),
                    ScreenHelper.dip2Px(mContext, 30f)
                )
            )
        }

    }

    internal fun drawGaodeLine() {
        // Every redraw starts from an empty map; markers and polyline are then re-added by
        // drawPath, either directly or after the bus line search.
        aMap.clear()

        // With all directions selected the bus line search is skipped and the filtered stations
        // are drawn at once.
        if (curDirectionType == "全部上下行") {
            drawPath(selectStations())
        } else {
            //指定了上行或下行，先确定城市再搜索公交线路
            if (!trackList.isNullOrEmpty()) {
                if (city.isNullOrEmpty()) {
                    val first = trackList[0]
                    getAddress(LatLonPoint(first.latitude, first.longitude))
                } else {
                    searchLine()
                }
            } else {
                if (stationList.isNotEmpty()) {
                    if (city.isNullOrEmpty()) {
                        val first = stationList[0]
                        getAddress(LatLonPoint(first.gaodeLtt.toDouble(), first.gaodeLgt.toDouble()))
                    } else {
                        searchLine()
                    }
                }
            }
        }
    }

    /**
     * Picks the marker icon from direction and alias: "上行" selects the _shang set and any other
     * direction the _xia set. Spaces are stripped from the alias before matching, e.g. "中途 站" with
     * "上行" gives map_icon1_shang; null or unlisted aliases fall back to map_icon1 of that
     * direction.
     */
    private fun getIconId(attr: String?, direction: String) =
        when (direction) {
            "上行" -> {
                when (attr?.replace(" ", "")) {
                    "起点站", "终点站", "虚拟站" -> {
                        R.drawable.map_icon1_shang
                    }
                    "中途站" -> {
                        R.drawable.map_icon1_shang
                    }
                    "隧道" -> {
                        R.drawable.map_icon3_shang
                    }
                    "弯道" -> {
                        R.drawable.map_icon4_shang
                    }
                    "停车场" -> {
                        R.drawable.map_icon5_shang
                    }
                    "斑马线" -> {
                        R.drawable.map_icon6_shang
                    }
                    "行人和非机动车混合密集区域" -> {
                        R.drawable.icon_xrfjdc_shang
                    }
                    "事故多发路段" -> {
                        R.drawable.icon_sgdfld_shang
                    }
                    "快速路段" -> {
                        R.drawable.icon_ksld_shang
                    }
                    "拥堵路段" -> {
                        R.drawable.icon_yd_shang
                    }
                    "没有信号标识" -> {
                        R.drawable.icon_mxh_shang
                    }
                    "街巷路段" -> {
                        R.drawable.icon_jxlu_shang
                    }
                    "机动车流大的区域" -> {
                        R.drawable.icon_clld_shang
                    }
                    else -> R.drawable.map_icon1_shang
                }
            }
            else -> {
                when (attr?.replace(" ", "")) {
                    "起点站", "终点站", "虚拟站" -> {
                        R.drawable.map_icon1_xia
                    }
                    "中途站" -> {
                        R.drawable.map_icon1_xia
                    }
                    "隧道" -> {
                        R.drawable.map_icon3_xia
                    }
                    "弯道" -> {
                        R.drawable.map_icon4_xia
                    }
                    "停车场" -> {
                        R.drawable.map_icon5_xia
                    }
                    "斑马线" -> {
                        R.drawable.map_icon6_xia
                    }
                    "行人和非机动车混合密集区域" -> {
                        R.drawable.icon_xrfjdc_xia
                    }
                    "事故多发路段" -> {
                        R.drawable.icon_sgdfld_xia
                    }
                    "快速路段" -> {
                        R.drawable.icon_ksld_xia
                    }
                    "拥堵路段" -> {
                        R.drawable.icon_yd_xia
                    }
                    "没有信号标识" -> {
                        R.drawable.icon_mxh_xia
                    }
                    "街巷路段" -> {
                        R.drawable.icon_jxlu_xia
                    }
                    "机动车流大的区域" -> {
                        R.drawable.icon_clld_xia
                    }
                    else -> R.drawable.map_icon1_xia
                }
            }
        }

    //点击站点图标，显示站点信息
    private fun showStationInfo(stationInfo: StationInfo) {
        // Bottom popup with one station's details and a modify button; it is shown over llRoot
        // when a station marker is tapped.
        object : CommonPopupWindow(mContext, R.layout.view_station_info, -1, -2) {
            override fun initView() {
                val tvIndex = contentView.findViewById<TextView>(R.id.tvIndex)
                val tvSDirect = contentView.findViewById<TextView>(R.id.tvSDirect)
                val tvAttr = contentView.findViewById<TextView>(R.id.tvAttr)
                val tvGdLon = contentView.findViewById<TextView>(R.id.tvGdLon)
                val tvBdLon = contentView.findViewById<TextView>(R.id.tvBdLon)
                val tvGdLat = contentView.findViewById<TextView>(R.id.tvGdLat)
                val tvBdLat = contentView.findViewById<TextView>(R.id.tvBdLat)
                val tvType = contentView.findViewById<TextView>(R.id.tv_type)
                val llType = contentView.findViewById<LinearLayout>(R.id.llType)
                // The type row is shown only when remark contains something other than spaces.
                if (!TextUtils.isEmpty(stationInfo.remark) && !TextUtils.isEmpty(stationInfo.remark.replace(" ", ""))) {
                    llType.visibility = View.VISIBLE
                } else {
                    llType.visibility = View.GONE
                }
                tvIndex.text = CommonUtil.stringToEmpty(stationInfo.stnSn)
                tvSDirect.text = CommonUtil.stringToEmpty(stationInfo.direction)
                tvAttr.text = CommonUtil.stringToEmpty(stationInfo.stnAlias)
                tvType.text = CommonUtil.stringToEmpty(stationInfo.remark)
                // When both gaode fields are "0", they are derived from ltt/lgt through
                // GPSUtil.gps84_To_Gcj02, whose result is read as index 0 latitude and index 1
                // longitude. The derived values are written back into stationInfo, so the object
                // later sent to EditStationInfoActivity carries them.
                if ("0" == stationInfo.gaodeLtt && "0" == stationInfo.gaodeLgt) {
                    val doubles = GPSUtil.gps84_To_Gcj02(
                        stationInfo.ltt.toDouble(),
                        stationInfo.lgt.toDouble()
                    )
                    stationInfo.gaodeLgt = decimalFormat.format(doubles[1]).toString()
                    stationInfo.gaodeLtt = decimalFormat.format(doubles[0]).toString()
                    tvGdLon.text = CommonUtil.stringToEmpty(stationInfo.gaodeLgt)
                    tvGdLat.text = CommonUtil.stringToEmpty(stationInfo.gaodeLtt)
                    tvBdLon.text = CommonUtil.stringToEmpty(stationInfo.lgt)
                    tvBdLat.text = CommonUtil.stringToEmpty(stationInfo.ltt)
                } else {
                    // Otherwise the gaode fields are kept, only reformatted to six decimals, and
                    // the converted pair is used only if ltt/lgt are both "0".
                    val doubles = GPSUtil.gcj02_To_Gps84(
                        stationInfo.gaodeLtt.toDouble(),
                        stationInfo.gaodeLgt.toDouble()
                    )
                    stationInfo.gaodeLtt =
                        decimalFormat.format(stationInfo.gaodeLtt.toDouble()).toString()
                    stationInfo.gaodeLgt =
                        decimalFormat.format(stationInfo.gaodeLgt.toDouble()).toString()
                    tvGdLon.text = CommonUtil.stringToEmpty(stationInfo.gaodeLgt)
                    tvGdLat.text = CommonUtil.stringToEmpty(stationInfo.gaodeLtt)
                    // Stored ltt/lgt of "0" are treated as missing and replaced on screen by the
                    // converted pair; otherwise the stored values are shown, reformatted.
                    if ("0" == stationInfo.lgt && "0" == stationInfo.ltt) {
                        tvBdLon.text =
                            CommonUtil.stringToEmpty(decimalFormat.format(doubles[1]).toString())
                        tvBdLat.text =
                            CommonUtil.stringToEmpty(decimalFormat.format(doubles[0]).toString())
                    } else {
                        tvBdLon.text = decimalFormat.format(stationInfo.lgt.toDouble()).toString()
                        tvBdLat.text = decimalFormat.format(stationInfo.ltt.toDouble()).toString()
                    }

                }
            }

            override fun initEvent() {
                contentView.findViewById<ImageView>(R.id.ivClose)
                    .setOnClickListener { dismiss() }
                // Sends the station, including any values derived above, for editing; the reply is
                // handled under CODE_MODIFY in onActivityResult.
                contentView.findViewById<Button>(R.id.btModify).setOnClickListener({
                    val intent = Intent(mContext, EditStationInfoActivity::class.java)
                    intent.putExtra("DATA", stationInfo)
                    intent.putExtra("KEY_TYPE", "TYPE_MODIFY")
                    startActivityForResult(
                        intent,
                        CODE_MODIFY
                    )

                    dismiss()
                })
            }
        }.showAtLocation(llRoot, Gravity.BOTTOM, 0, 0)
    }

    //选择站点
    private fun selectStations() =
        if (curAttrType == "全部坐标" && curDirectionType == "全部上下行") {
            stationList
        } else {
            val targetStations = ArrayList<StationInfo>()
            stationList.forEach {
                if (curAttrType == "全部坐标") {
                    if (it.direction == curDirectionType) {
                        targetStations.add(it)
                    }
                } else if (curDirectionType == "全部上下行") {
                    if (curAttrType.equals(it.stnAlias) || it.stnAlias.contains(curAttrType)) {
                        targetStations.add(it)
                    }
                } else {
                    if (it.stnAlias == curAttrType && it.direction == curDirectionType) {
                        targetStations.add(it)
                    }
                }
            }
            targetStations
        }

    /**
     * Enters manual adding mode: the hand icon becomes a cancel text and map taps start placing
     * the pick marker.
     */
    override fun rightImageOnClick() {
        navigation.setTitle("手动添加坐标")
        navigation.setRightImageGone()
        navigation.setRightText(R.string.cancel)
        isManualAdding = true
    }

    /**
     * Leaves manual adding mode, hides the coordinate panel and removes the pick marker so the
     * next session starts with a fresh one.
     */
    override fun rightTextOnClick() {
        navigation.setTitle("采集轨迹")
        navigation.setRightImage(R.drawable.icon_hand)
        navigation.setRightTextGone()
        llCoordinate.visibility = View.GONE
        marker?.let {
            it.remove()
            marker = null
        }
        isManualAdding = false
    }

    /**
     * Only reverse geocoding is started in this screen, so forward geocode results are ignored.
     */
    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
    }

    /**
     * The city is kept in the field, so later redraws skip geocoding. If rCode is not 1000 or no
     * city is returned, searchLine is not called and the cleared map stays empty.
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        if (rCode == 1000) {
            if (result != null && result.regeocodeAddress != null && result.regeocodeAddress.city != null) {
                city = result.regeocodeAddress.city
                searchLine()
            }
        }
    }

    /**
     * Stage one: searches bus lines by lineName in city, first page of up to 10 results. Replacing
     * busLineQuery here is what lets onBusLineSearched recognise this search's result.
     */
    private fun searchLine() {
        busLineQuery = BusLineQuery(
            lineName,
            BusLineQuery.SearchType.BY_LINE_NAME,
            city
        )// 开始搜索公交信息
        busLineQuery.pageSize = 10
        busLineQuery.pageNumber = 0
        busLineSearch = BusLineSearch(this, busLineQuery)
        busLineSearch.setOnBusLineSearchListener(this)
        busLineSearch.searchBusLineAsyn()
    }

    private var busLineResult: BusLineResult? = null
    /**
     * Two-stage handler: a BY_LINE_NAME result with lines goes to showResult, which starts a
     * BY_LINE_ID search; a BY_LINE_ID result adds the first line's overlay and then the stations.
     * Every failed or unmatched branch falls back to drawPath(selectStations()), so stations still
     * appear without a line.
     */
    override fun onBusLineSearched(result: BusLineResult?, rCode: Int) {
        if (rCode == 1000) {
            if (result != null) {
                if (result.query != null && result.query == busLineQuery) {
                    if (result.query.category == BusLineQuery.SearchType.BY_LINE_NAME) {
                        if (result.pageCount > 0 && result.busLines != null && result
                                .busLines
                                .size > 0
                        ) {
                            // Here the stations are not drawn yet; that happens when the ID stage
                            // result arrives.
                            busLineResult = result
                            lineItems = busLineResult!!.busLines
                            if (lineItems != null) {
                                showResult(lineItems!!)

                            } else {
                                drawPath(selectStations())
                            }
                        } else {
                            drawPath(selectStations())
                        }
                    } else if (result.query.category == BusLineQuery.SearchType.BY_LINE_ID) {
                        busLineResult = result
                        lineItems = busLineResult!!.busLines
                        if (lineItems != null) {
                            if (lineItems!!.size > 0) {
                                // Only the first returned line is drawn; removeFromMap before
                                // addToMap clears what this overlay object had added, then
                                // zoomToSpan frames the line. The drawPath call below may move the
                                // camera again unless cameraType is NONE.
                                val overlay = BusLineOverlay(this, aMap, lineItems!![0])
                                // 移除之前route
                                overlay.removeFromMap()
                                // 添加本次route
                                overlay.addToMap()
                                overlay.zoomToSpan()
                            }
                        }

                        drawPath(selectStations())
                    } else {
                        drawPath(selectStations())
                    }
                } else {
                    drawPath(selectStations())
                }
            } else {
                drawPath(selectStations())
            }
        } else {
            drawPath(selectStations())
        }
    }

    /**
     * Picks the line for the chosen direction: "下行" takes the second result when there are at
     * least two, otherwise the first is used. E.g. with two results and "下行", lineItems[1]'s ID is
     * searched.
     */
    private fun showResult(lineItems: List<BusLineItem>) {
        var lineItem = lineItems[0]
        if ("下行" == curDirectionType) {
            if (lineItems.size > 1) {
                lineItem = lineItems[1]
            }
        }
        // Reassigning busLineQuery makes the ID search's result pass the equality check in
        // onBusLineSearched.
        busLineQuery = BusLineQuery(
            lineItem.busLineId,
            BusLineQuery.SearchType.BY_LINE_ID,
            city
        )
        val busLineIdSearch = BusLineSearch(this, busLineQuery)
        busLineIdSearch.setOnBusLineSearchListener(this)
        busLineIdSearch.searchBusLineAsyn()
    }

    /**
     * The map view needs the activity lifecycle forwarded to it; onResume, onPause,
     * onSaveInstanceState and onDestroy each pass it on.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_track
    }

    /**
     * Returns the current station count to the caller under "DATA"; both exit paths below call it
     * before finishing.
     */
    private fun setResult() {
        val intent = Intent()
        intent.putExtra("DATA", stationList.size)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun leftImageOnClick() {
        setResult()
        super.leftImageOnClick()
    }

    override fun onBackPressed() {
        setResult()
        super.onBackPressed()
    }

    /**
     * CODE_MODIFY replaces the station with the same stnId and redraws without moving the camera.
     * CODE_MANUAL_ADD clears the pick panel and marker and reloads stations and tracks from the
     * server, again keeping the camera.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) {
            when (requestCode) {
                CODE_MODIFY -> {
                    val stationInfo = data?.getSerializableExtra("DATA") as? StationInfo
                    stationInfo?.let {
                        var targetIndex = -1
                        for ((index, item) in stationList.withIndex()) {
                            if (it.stnId == item.stnId) {
                                targetIndex = index
                                break
                            }
                        }
                        stationList.set(targetIndex, it)
                        cameraType = CAMERA_TYPE_NONE
                        drawGaodeLine()
                    }
                }
                CODE_MANUAL_ADD -> {
                    llCoordinate.visibility = View.GONE
                    marker?.let {
                        it.remove()
                        marker = null
                    }
                    cameraType = CAMERA_TYPE_NONE
                    showProgressDialog()
                    getPastStations()
                }
            }
        }
    }

    /**
     * Starts an asynchronous reverse geocode within 200 metres of the point; the result is handled
     * in onRegeocodeSearched.
     */
    fun getAddress(latLonPoint: LatLonPoint) {
        val query =
            RegeocodeQuery(latLonPoint, 200f, "autonavi")
        geocoderSearch.getFromLocationAsyn(query)
    }

    /**
     * Each dropdown button toggles its popup; the checked state is set when opening and cleared by
     * the popup's dismiss listener.
     */
    override fun setListener() {
        dbParam.setOnClickListener {
            if (attrTypePop.isShow()) {
                attrTypePop.dismiss()
            } else {
                attrTypePop.show()
                dbParam.setChecked(true)
            }
        }

        dbDirection.setOnClickListener {
            if (directionTypePop.isShow()) {
                directionTypePop.dismiss()
            } else {
                directionTypePop.show()
                dbDirection.setChecked(true)
            }
        }
        // Builds a new station from the displayed coordinates, converts them with
        // GPSUtil.gcj02_To_Gps84 into ltt/lgt (index 0 latitude, index 1 longitude), and passes
        // the current station count along; an OK reply is handled under CODE_MANUAL_ADD.
        btnAdd.setOnClickListener {
            val intent = Intent(mContext, EditStationInfoActivity::class.java)
            val stationInfo = StationInfo().apply {
                relId = this@ScanTrackActivity.relId
                gaodeLgt = tvLongitude.text.toString()
                gaodeLtt = tvLatitude.text.toString()
                // 高德坐标转gps84
                val doubles = GPSUtil.gcj02_To_Gps84(gaodeLtt.toDouble(), gaodeLgt.toDouble())
                lgt = decimalFormat.format(doubles[1]).toString()
                ltt = decimalFormat.format(doubles[0]).toString()
            }
            intent.putExtra("DATA", stationInfo)
            intent.putExtra("KEY_TYPE", "TYPE_MANUAL_CREATE")
            intent.putExtra("KEY_STATIONS_NUM", stationList.size)
            startActivityForResult(
                intent,
                CODE_MANUAL_ADD
            )
        }
    }

}
