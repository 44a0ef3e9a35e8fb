/*
 * Runs an on-map collection session that records a travelled track and numbered stations for the
 * line identified by the "ID" extra. A bound RunningService pushes continuous fixes to
 * onLocationChanged; each one is converted from GPS to GCJ-02, shown, posted through saveTrack
 * and, once accepted, appended to trackList and redrawn as a polyline. A tap on the add button
 * takes a single fix through LocationManager and opens EditStationInfoActivity with request code
 * 1; onActivityResult then stores the station and draws its marker. In continue mode, past
 * stations and then past tracks are loaded first, and isBound plus isGetPastFinish make sure
 * service location starts only after both the binding and that load are done, whichever finishes
 * last.
 */
package com.braratra.cloudtool.ui.home.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.braratra.cloudtool.R
import com.braratra.cloudtool.base.RequestMethod
import com.braratra.cloudtool.bean.StationInfo
import com.braratra.cloudtool.bean.TrackBean
import com.braratra.cloudtool.ui.home.service.RunningService
import com.braratra.cloudtool.ui.home.utils.LocationManager
import com.braratra.cloudtool.utils.CacheManage
import com.braratra.cloudtool.utils.GPSUtil
import com.braratra.cloudtool.utils.network.json.BaseResponse
import com.braratra.cloudtool.utils.network.json.ListResponse
import com.braratra.cloudtool.utils.network.retrofit.RxObserver
import com.braratra.common.base.BaseActivity
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.ScreenHelper
import com.braratra.common.utils.ToastTools
import com.braratra.common.view.CommonPopupWindow

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.activity_line_collecting.*

class LineCollectingActivity : BaseActivity(), RunningService.OnLocationListener {

    // KEY_IS_CONTINUE is the boolean extra read in initView; when it is true, earlier stations and
    // tracks are loaded before tracking starts, and finishing returns a result instead of opening
    // the record list.
    companion object {
        const val KEY_IS_CONTINUE = "KEY_IS_CONTINUE"
    }

    // Stored before super.onCreate runs, so the bundle is already available when initView hands it
    // to mapView.onCreate.
    private var savedInstanceState: Bundle? = null

    // Line id from the "ID" extra, or "" when the extra is missing; it is sent with every request
    // and copied into each new station.
    private var relId = ""
    // Last non-zero heading, stored as 360 minus the reported bearing; a fix reporting 0 keeps the
    // previous value.
    private var bearing = 0f
    // Cleared after the first valid fix, so the camera recentres only once and later panning by
    // the user is not undone.
    private var isFirst = true
    // Set when the service connects; together with isGetPastFinish it decides who calls
    // startLocation.
    private var isBound = false
    private var isCollectPause = false
    private var isGetPastFinish = false
    private var locationBinder: RunningService.LocationBinder? = null

    private lateinit var aMap: AMap
    // Serial number given to the next auto-created station. It starts at 1, becomes size + 1 after
    // the past load, and grows only when the editor returns OK. onActivityResult maps stnSn back
    // to list position as stnSn - 1, so serials must stay in stationList order.
    private var index = 1
    // Kept index-aligned with markerList: markerList[i] is the marker drawn for stationList[i].
    private val stationList = arrayListOf<StationInfo>()
    private val markerList = arrayListOf<Marker>()
    // GCJ-02 points of the track, holding both loaded history and newly saved fixes.
    private val trackList = arrayListOf<LatLng>()
    var isContinueCollect = false

    override fun onCreate(savedInstanceState: Bundle?) {
        this.savedInstanceState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // orEmpty turns a missing extra into "", so relId is never null.
        relId = intent.getStringExtra("ID").orEmpty()
        isContinueCollect = intent.getBooleanExtra(KEY_IS_CONTINUE, false)
        initNav()
        // The map view must receive onCreate before mapView.map is read on the next line.
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map
        initMap()
        initSingleLocation()
    }

    override fun initData() {
        // Location is not started here; the connection callback or getTracks starts it, depending
        // on whether history is being loaded.
        bindService(Intent(mContext, RunningService::class.java), connection, Context.BIND_AUTO_CREATE)
        if (isContinueCollect) {
            showProgressDialog(false)
            getPastStations()
        }
    }

    private fun initNav() {
        navigation.setTitle(getString(R.string.line_station_collect))
        navigation.setLeftImage(R.drawable.icon_back)
        navigation.setListener(this)
    }

    private fun initMap() {
        // Location updates every 1000 ms, with the accuracy circle made fully transparent.
        val myLocationStyle = MyLocationStyle().apply {
            interval(1000)
            strokeColor(Color.TRANSPARENT)
            radiusFillColor(Color.TRANSPARENT)
        }
        aMap.myLocationStyle = myLocationStyle
        aMap.isMyLocationEnabled = true
        // Marker titles hold stnSn, so a click looks up the matching station and shows its popup;
        // returning true marks the click as handled even when no station matches.
        aMap.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                for (stationInfo in stationList) {
                    if (stationInfo.stnSn == marker.title) {
                        showStationInfo(stationInfo)
                        break
                    }
                }
                return true
            }
        })
    }

    /**
     * 单次定位
     */
    private fun initSingleLocation() {
        // Handles the single fix requested by the add button. The progress dialog closes on any
        // result, but only errorCode 0 opens the editor.
        LocationManager.setLocationListener {
            dismissProgressDialog()
            if (it.errorCode == 0) {
                // Both values are formatted to at most six decimals with a dot separator, for
                // example 116.3974281 becomes "116.397428".
                val longitude = decimalFormat.format(it.longitude)
                val latitude = decimalFormat.format(it.latitude)
                Log.e("---", "3=" + longitude + " " + latitude + " " + bearing)
                val intent = Intent(mContext, EditStationInfoActivity::class.java)
                // 高德转大地
                val gps84 = GPSUtil.gcj02_To_Gps84(it.latitude, it.longitude)
                // 创建填充数据
                val stationInfo = StationInfo()
                stationInfo.apply {
                    relId = this@LineCollectingActivity.relId
                    // The converter returns latitude at [0] and longitude at [1], so lgt takes
                    // gps84[1] and ltt takes gps84[0].
                    lgt = decimalFormat.format(gps84[1])
                    ltt = decimalFormat.format(gps84[0])
                    gaodeLgt = longitude
                    gaodeLtt = latitude
                    // Uses the current index without incrementing it; the increment happens only
                    // when the editor returns TYPE_AUTO_CREATE with RESULT_OK.
                    stnSn = index.toString()

                    // A bearing of 0 means no heading has been seen yet, so turnDirection is left
                    // unset.
                    if (bearing != 0f) {
                        turnDirection = bearing.toString()
                    }
                }
                intent.apply {
                    putExtra("DATA", stationInfo)
                    putExtra("KEY_TYPE", "TYPE_AUTO_CREATE")
                }
                // Request code 1 is shared with the modify path; onActivityResult tells the two
                // apart by KEY_TYPE.
                startActivityForResult(intent, 1)
            }
        }
    }

    // Called by RunningService for each continuous fix; a null location is ignored.
    override fun onLocationChanged(location: Location?) {
        Log.e("---", "1")
        if (location != null) {
            val gps84Lon = location.longitude // GPS经度
            val gps84Lat = location.latitude // GPS纬度
            // Only a positive bearing updates the field, for example 30 is stored as 330.
            if (location.bearing > 0) {
                bearing = 360 - location.bearing
            }
            // A fix with either coordinate equal to 0.0 is skipped entirely: it is not displayed
            // and not saved.
            if (gps84Lon != 0.0) {
                if (gps84Lat != 0.0) {
                    // GPS转高德
                    val converter = CoordinateConverter(mContext)
                    converter.from(CoordinateConverter.CoordType.GPS)
                    converter.coord(LatLng(gps84Lat, gps84Lon))
                    val gcjLatLng = converter.convert() // 得到gcj02
                    val gcjLng = decimalFormat.format(gcjLatLng.longitude) // 高德经度
                    val gcjLat = decimalFormat.format(gcjLatLng.latitude) // 高德纬度
                    Log.e("---", "2=" + gcjLng + " " + gcjLat + " " + bearing)
                    // The first pair of fields shows GCJ-02 coordinates; the "2" fields show the
                    // raw GPS values.
                    tvLongitude.text = gcjLng
                    tvLatitude.text = gcjLat
                    tvLongitude2.text = decimalFormat.format(gps84Lon)
                    tvLatitude2.text = decimalFormat.format(gps84Lat)

                    if (isFirst) {
                        // 定位到当前位置
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(gcjLatLng, 18f))
                        isFirst = false
                    }

                    // 高德经纬度进行保存
                    saveTrack(gps84Lon, gps84Lat, gcjLng.toDouble(), gcjLat.toDouble())
                }
            }
        }
    }

    /**
     * 获得之前的采集点（点位和轨迹）
     */
    private fun getPastStations() {
        // httpParamsMap is shared by all requests and is cleared first, so only relId is sent
        // here.
        clearParamsMap()
        httpParamsMap["relId"] = relId
        RequestMethod.getInstance().getPastStations(this, httpParamsMap, object :
            RxObserver<ListResponse<StationInfo>>() {
            override fun onSuccess(response: ListResponse<StationInfo>) {
                response.data?.let {
                    stationList.addAll(it)
                    // The next serial follows the loaded stations, for example 4 past stations
                    // give index 5.
                    index = stationList.size + 1
                    drawMarkers()
                }
            }

            // Tracks are requested from onFinished, so the two history loads run one after the
            // other.
            override fun onFinished() {
                getTracks()
            }
        })
    }

    /**
     * 获取已经记录的所有轨迹点
     */
    private fun getTracks() {
        // Reuses httpParamsMap exactly as getPastStations left it, which means it holds only
        // relId.
        RequestMethod.getInstance().getTracks(this, httpParamsMap, object : RxObserver<ListResponse<TrackBean>>() {
            override fun onSuccess(response: ListResponse<TrackBean>) {
                response.data?.let {
                    for (track in it) {
                        // LatLng takes latitude first, so gaodeLtt2 comes before gaodeLgt2.
                        trackList.add(LatLng(track.gaodeLtt2, track.gaodeLgt2))
                    }
                    drawLine()
                }
            }

            override fun onFinished() {
                dismissProgressDialog()
                // Marks the history load done. If the service is already bound, location starts
                // here; otherwise onServiceConnected will start it.
                isGetPastFinish = true
                if (isBound) {
                    locationBinder?.startLocation()
                }
            }
        })
    }

    /**
     * 记录轨迹点
     */
    private fun saveTrack(gps84Lon: Double, gps84Lat: Double, gcjLng: Double, gcjLat: Double) {
        // Sends the GCJ-02 point as lgt and ltt, plus the current bearing as direction.
        clearParamsMap()
        httpParamsMap["lgt"] = gcjLng.toString()
        httpParamsMap["ltt"] = gcjLat.toString()
        httpParamsMap["direction"] = bearing.toString()
        httpParamsMap["relId"] = relId
        RequestMethod.getInstance().saveTrack(this, httpParamsMap, object : RxObserver<BaseResponse>() {
            override fun onSuccess(response: BaseResponse) {
                // A point joins trackList only after the server accepts it, so a failed save
                // leaves no point on the drawn line.
                trackList.add(LatLng(gcjLat, gcjLng))
                drawLine()
            }

            override fun onFinished() {}
        })
    }

    /**
     * 结束采集
     */
    private fun endCollect() {
        clearParamsMap()
        httpParamsMap["relId"] = relId
        RequestMethod.getInstance()
            .endCollect(this, httpParamsMap, object : RxObserver<BaseResponse>() {
                override fun onSuccess(response: BaseResponse) {
                    ToastTools.showSubmitCustom(
                        mContext, "已保存到历史采集记录", R.drawable.icon_submit_success)
                    // The 2000 ms delay leaves the success toast visible. In continue mode the
                    // caller receives a true result; otherwise the record list opens. Both paths
                    // then finish.
                    btEndCollect.postDelayed({
                        if (isContinueCollect) {
                            setResult(true)
                            finish()
                        } else {
                            startActivity(CollectRecordActivity::class.java)
                            finish()
                        }
                    }, 2000)
                }

                override fun onFinished() {}
            })
    }

    /**
     * 显示点位信息
     */
    private fun showStationInfo(stationInfo: StationInfo) {
        // The popup is shown at the bottom of llRoot; initView fills it from the station and
        // initEvent wires its buttons.
        object : CommonPopupWindow(mContext, R.layout.view_station_info, -1, -2) {
            override fun initView() {
                val tvIndex = contentView.findViewById<TextView>(R.id.tvIndex)
                val tvLineType = contentView.findViewById<TextView>(R.id.tvLineType)
                val tvAttr = contentView.findViewById<TextView>(R.id.tvAttr)
                val tvLongitude = contentView.findViewById<TextView>(R.id.tvLongitude)
                val tvLatitude = contentView.findViewById<TextView>(R.id.tvLatitude)
                val tvLongitude2 = contentView.findViewById<TextView>(R.id.tvLongitude2)
                val tvLatitude2 = contentView.findViewById<TextView>(R.id.tvLatitude2)
                val llType = contentView.findViewById<LinearLayout>(R.id.llType)
                val tvType = contentView.findViewById<TextView>(R.id.tv_type)

                // The type row is shown only when remark contains at least one character other
                // than a space.
                if (!TextUtils.isEmpty(stationInfo.remark) && !TextUtils.isEmpty(stationInfo.remark.replace(" ", ""))) {
                    llType.visibility = View.VISIBLE
                } else {
                    llType.visibility = View.GONE
                }


                tvType.text = CommonUtil.stringToEmpty(stationInfo.remark)
                tvIndex.text = CommonUtil.stringToEmpty(stationInfo.stnSn)
                tvLineType.text = CommonUtil.stringToEmpty(stationInfo.direction)
                tvAttr.text = CommonUtil.stringToEmpty(stationInfo.stnAlias)

                // Both GCJ fields equal to "0" mean no GCJ-02 coordinates are stored, so they are
                // derived from ltt and lgt and written back into the station object held in
                // stationList.
                if ("0" == stationInfo.gaodeLtt && "0" == stationInfo.gaodeLgt) {
                    val gps = GPSUtil.gps84_To_Gcj02(stationInfo.ltt.toDouble(), stationInfo.lgt.toDouble())
                    stationInfo.gaodeLgt = decimalFormat.format(gps[1])
                    stationInfo.gaodeLtt = decimalFormat.format(gps[0])

                    tvLongitude.text = CommonUtil.stringToEmpty(stationInfo.gaodeLgt)
                    tvLatitude.text = CommonUtil.stringToEmpty(stationInfo.gaodeLtt)
                    tvLongitude2.text = CommonUtil.stringToEmpty(stationInfo.lgt)
                    tvLatitude2.text = CommonUtil.stringToEmpty(stationInfo.ltt)
                } else {
                    // GCJ-02 coordinates are present: they are reformatted to six decimals in
                    // place, and the GPS pair is shown from this conversion only when both stored
                    // GPS fields are "0".
                    val doubles = GPSUtil.gcj02_To_Gps84(stationInfo.gaodeLtt.toDouble(), stationInfo.gaodeLgt.toDouble())
                    stationInfo.gaodeLtt = decimalFormat.format(stationInfo.gaodeLtt.toDouble())
                    stationInfo.gaodeLgt = decimalFormat.format(stationInfo.gaodeLgt.toDouble())
                    tvLongitude.text = CommonUtil.stringToEmpty(stationInfo.gaodeLgt)
                    tvLatitude.text = CommonUtil.stringToEmpty(stationInfo.gaodeLtt)
                    if ("0" == stationInfo.lgt && "0" == stationInfo.ltt) {
                        tvLongitude2.text = CommonUtil.stringToEmpty(decimalFormat.format(doubles[1]))
                        tvLatitude2.text = CommonUtil.stringToEmpty(decimalFormat.format(doubles[0]))
                    } else {
                        tvLongitude2.text = decimalFormat.format(stationInfo.lgt.toDouble())
                        tvLatitude2.text = decimalFormat.format(stationInfo.ltt.toDouble())
                    }
                }
            }

            override fun initEvent() {
                contentView.findViewById<ImageView>(R.id.ivClose)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            dismiss()
                        }
                    })
                // Modify opens the same editor with TYPE_MODIFY and request code 1; the popup is
                // closed right after launching it.
                contentView.findViewById<Button>(R.id.btModify)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            val intent = Intent(mContext, EditStationInfoActivity::class.java)
                            intent.apply {
                                putExtra("DATA", stationInfo)
                                putExtra("KEY_TYPE", "TYPE_MODIFY")
                            }
                            startActivityForResult(intent, 1)
                            dismiss()
                        }
                    })
            }
        }.showAtLocation(llRoot, Gravity.BOTTOM, 0, 0)
    }

    /**
     * 绘制点位
     */
    private fun drawMarkers() {
        // Draws every loaded station in list order, so marker positions line up with stationList.
        // Markers are anchored at horizontal centre and 90% of the icon's height.
        stationList.forEach {
            val marker = aMap.addMarker(
                MarkerOptions().title(it.stnSn)
                    .position(
                        LatLng(
                            it.gaodeLtt2.toDouble(),
                            it.gaodeLgt2.toDouble()
                        )
                    ).anchor(0.5f, 0.9f)
                    .icon(
                        BitmapDescriptorFactory.fromResource(
                            getIconId(
                                it.stnAlias,
                                it.direction
                            )
                        )
                    )
            )
            markerList.add(marker)
        }
    }

    /**
     * 单个绘制点位
     */
    private fun drawMarker(isAdd: Boolean, index: Int) {
        // isAdd draws the newest station and ignores index; otherwise index must be a valid
        // position in both lists.
        val stationInfo: StationInfo
        if (isAdd) {
            stationInfo = stationList.last()
        } else {
            stationInfo = stationList[index]
        }
        // 显示点位marker
        val marker = aMap.addMarker(
            MarkerOptions().title(stationInfo.stnSn)
                .position(
                    LatLng(
                        stationInfo.gaodeLtt2.toDouble(),
                        stationInfo.gaodeLgt2.toDouble()
                    )
                ).anchor(0.5f, 0.9f)
                .icon(
                    BitmapDescriptorFactory.fromResource(
                        getIconId(
                            stationInfo.stnAlias,
                            stationInfo.direction
                        )
                    )
                )
        )
        // For a modified station, the old marker is removed from the map and replaced at the same
        // list position, which keeps markerList aligned with stationList.
        if (isAdd) {
            markerList.add(marker)
        } else {
            markerList[index].remove()
            markerList.removeAt(index)
            markerList.add(index, marker)
        }
    }

    /**
     * 绘制轨迹
     */
    private fun drawLine() {
        // Adds a polyline through every point currently in trackList, 5 dp wide; an empty list
        // draws nothing.
        if (trackList.isNotEmpty()) {
            val polylineOptions = PolylineOptions().addAll(trackList)
                .color(ContextCompat.getColor(mContext, R.color.color_1fba85))
                .width(ScreenHelper.dip2Px(mContext, 5f).toFloat())
            aMap.addPolyline(polylineOptions)
        }
    }

    /**
     * 根据类型更换Marker样式
     */
    private fun getIconId(attr: String?, direction: String?): Int {
        // Spaces are removed from attr before matching. Direction "上行" selects the _shang icons
        // and any other value, including null, selects _xia. An unmatched type falls back to
        // map_icon1 for that direction.
        var typeName = attr
        if (!TextUtils.isEmpty(typeName)) {
            typeName = typeName?.replace(" ", "")
        }
        return if (direction == "上行") {
            when (typeName) {
                "隧道" -> R.drawable.map_icon3_shang
                "弯道" -> R.drawable.map_icon4_shang
                "停车场" -> R.drawable.map_icon5_shang
                "斑马线" -> R.drawable.map_icon6_shang
                "拥堵路段" -> R.drawable.icon_yd_shang
                "事故多发路段" -> R.drawable.icon_sgdfld_shang
                "机动车流大的区域" -> R.drawable.icon_clld_shang
                "快速路段" -> R.drawable.icon_ksld_shang
                "街巷路段" -> R.drawable.icon_jxlu_shang
                "没有信号标识" -> R.drawable.icon_mxh_shang
                "行人和非机动车混合密集区域" -> R.drawable.icon_xrfjdc_shang
                else -> R.drawable.map_icon1_shang
            }
        } else {
            when (typeName) {
                "隧道" -> R.drawable.map_icon3_xia
                "弯道" -> R.drawable.map_icon4_xia
                "停车场" -> R.drawable.map_icon5_xia
                "斑马线" -> R.drawable.map_icon6_xia
                "拥堵路段" -> R.drawable.icon_yd_xia
                "事故多发路段" -> R.drawable.icon_sgdfld_xia
                "机动车流大的区域" -> R.drawable.icon_clld_xia
                "快速路段" -> R.drawable.icon_ksld_xia
                "街巷路段" -> R.drawable.icon_jxlu_xia
                "没有信号标识" -> R.drawable.icon_mxh_xia
                "行人和非机动车混合密集区域" -> R.drawable.icon_xrfjdc_xia
                else -> R.drawable.map_icon1_xia
            }
        }
    }

    // DATA carries the station count and KEY_TYPE carries isEtd, which is true only when
    // endCollect finishes in continue mode; the back paths pass false.
    private fun setResult(isEtd: Boolean) {
        val intent = Intent()
        intent.putExtra("DATA", stationList.size)
        intent.putExtra("KEY_TYPE", isEtd)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from request code 1 with RESULT_OK are handled, and a missing or
        // non-StationInfo DATA extra is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val type = data?.getStringExtra("KEY_TYPE")
            val stationInfo = data?.getSerializableExtra("DATA") as? StationInfo
            if (stationInfo != null) {
                // A new station is appended and drawn as the last marker; any other type is
                // treated as an edit and replaces stnSn - 1, for example stnSn "3" replaces
                // stationList[2] and its marker. A non-numeric stnSn makes toInt throw.
                if (type == "TYPE_AUTO_CREATE") {
                    stationList.add(stationInfo)
                    index++
                    drawMarker(true, -1)
                } else {
                    stationList[stationInfo.stnSn.toInt() - 1] = stationInfo
                    drawMarker(false, stationInfo.stnSn.toInt() - 1)
                }
            }
        }
    }

    // The result is set before the base class handles the click, so the caller sees false with the
    // current count.
    override fun leftImageOnClick() {
        setResult(false)
        super.leftImageOnClick()
    }

    override fun onBackPressed() {
        setResult(false)
        super.onBackPressed()
    }

    // The map view is told about each lifecycle step its host goes through, which the map SDK
    // requires.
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

    // After unbinding, the location listener is replaced with an empty lambda, so later single
    // fixes no longer reach this activity; the cached station attribute and line type are reset to
    // "".
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        unbindService(connection)
        LocationManager.setLocationListener { }
        CacheManage.getInstance().saveStationAttr("")
        CacheManage.getInstance().saveLineType("")
    }

    override fun setListener() {
        // Shows the progress dialog and requests a single fix; the listener set in
        // initSingleLocation closes the dialog and opens the editor.
        btAddCollect.setOnClickListener {
            showProgressDialog()
            LocationManager.startLocation()
        }
        btEndCollect.setOnClickListener {
            endCollect()
        }
        // Each press toggles pause. While paused, the add button is disabled and restyled and
        // service location is paused; resuming reverses all of this and restarts location.
        btPauseCollect.setOnClickListener {
            isCollectPause = !isCollectPause
            if (isCollectPause) {
                btAddCollect.isEnabled = false
                btAddCollect.setBackgroundResource(R.drawable.bg_btn_disabled)
                locationBinder?.pauseLocation()
                btPauseCollect.text = "继续"
            } else {
                btAddCollect.isEnabled = true
                btAddCollect.setBackgroundResource(R.drawable.bg_blue_corner_5dp)
                locationBinder?.startLocation()
                btPauseCollect.text = "暂停"
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_line_collecting

    // On connect, the binder gets this activity as its location listener.
    private val connection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {}

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            locationBinder = service as? RunningService.LocationBinder
            locationBinder?.setOnLocationListener(this@LineCollectingActivity)
            isBound = true
            // Location starts now unless continue mode is still loading history; in that case
            // getTracks' onFinished starts it.
            if (!isContinueCollect || isGetPastFinish) {
                locationBinder?.startLocation()
            }
        }
    }

    val decimalFormat = DecimalFormat("#.######", DecimalFormatSymbols(Locale.US))
}
