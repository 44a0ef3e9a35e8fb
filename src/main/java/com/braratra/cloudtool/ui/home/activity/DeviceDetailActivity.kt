/*
 * Shows one vehicle's cloud, DSM and video device details on a three-tab screen, with an AMap map
 * below. The CarStateInfo comes from the intent: initView reads it and binds the map. initData
 * then runs setData once for the header, status icons and starting tab, and updateData fills the
 * shared detail views for that tab. Each tab click goes through selectTab, which clears the map
 * and calls updateData again, so each tab draws its own marker. Addresses found by reverse lookup
 * are cached per tab, and the activity forwards its lifecycle callbacks to the MapView.
 */
package com.braratra.cloudtool.ui.home.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.braratra.cloudtool.R
import com.braratra.cloudtool.bean.CarStateInfo
import com.braratra.cloudtool.ui.home.utils.AddressSearch
import com.braratra.common.base.BaseActivity
import com.braratra.common.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_device_detail.*

class DeviceDetailActivity : BaseActivity() {

    // Map controller taken from mapView in initView. It is lateinit, so it must not be touched
    // before initView runs.
    private lateinit var aMap: AMap

    // Null when the intent has no "DATA" extra or the extra is not a CarStateInfo. In that case
    // setData and updateData return at once and leave the layout as inflated.
    private var carStateInfo: CarStateInfo? = null
    // Kept so initView can pass the restore bundle to mapView.onCreate, because initView has no
    // Bundle parameter.
    private var savedInstanceState: Bundle? = null

    //0:车云  1:DSM  2:车载视频
    private var type = 0
    // Address caches, one per tab, filled by searchAddress. An empty value means no result has
    // arrived yet, and updateData starts a lookup only while the cache for its tab is empty.
    private var cloudAddress = ""
    private var dsmAddress = ""
    private var videoAddress = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the field is already set if the base class runs
        // initView from inside its own onCreate.
        this.savedInstanceState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // The as? cast yields null instead of throwing when the extra is missing or of another
        // type.
        carStateInfo = intent.getSerializableExtra("DATA") as? CarStateInfo
        initNav()

        // mapView.onCreate has to run before mapView.map is read and before any marker is added.
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map
        mapContainer.setScrollView(scrollView)
    }

    // setData must come first because it may move type off 0, and updateData fills the views for
    // whichever tab type names.
    override fun initData() {
        setData()
        updateData()
    }

    private fun initNav() {
        navigation.setTitle(getString(R.string.detail))
        navigation.setLeftImage(R.drawable.icon_back)
        navigation.setListener(this)
    }

    // Each lookup gets its own search with the requesting tab, so a late result is stored under
    // that tab and only shown while that tab is still selected.
    private fun searchAddress(tab: Int, latitude: Double, longitude: Double) {
        // searchAddressName takes latitude first. Callers pass the ...LoLtt field as latitude and
        // the ...LoLgt field as longitude.
        val search = AddressSearch(mContext)
        search.setListener(object : AddressSearch.AddressSearchListener {
            override fun searchReasult(address: String) {
                when (tab) {
                    0 -> cloudAddress = address
                    1 -> dsmAddress = address
                    else -> videoAddress = address
                }
                // Compared with the current type rather than the requesting tab's state at call
                // time, so a result that arrives after the user switched tabs only updates the
                // cache.
                if (tab == type) tvNowLocation.text = address
            }
        })
        search.searchAddressName(latitude, longitude)
    }

    // Runs once per screen. Status "10" hides a tab, "20" gives it the online icon, and any other
    // value gives the offline icon.
    private fun setData() {
        val carInfo = carStateInfo ?: return
        // When the cloud tab is hidden, the start tab moves to DSM if its status is not "10",
        // otherwise to video, and that tab's underline is shown. Example: canStatus "10" and
        // dsmStatus "20" give type 1, with lineDsm visible and flCloud gone. For any other
        // canStatus, type stays 0.
        if (carInfo.canStatus == "10") {
            type = if (carInfo.dsmStatus != "10") {
                lineDsm.visibility = View.VISIBLE
                1
            } else {
                lineVideo.visibility = View.VISIBLE
                2
            }
        }
        flCloud.visibility = if (carInfo.canStatus == "10") View.GONE else View.VISIBLE
        flDsm.visibility = if (carInfo.dsmStatus == "10") View.GONE else View.VISIBLE
        flVideo.visibility = if (carInfo.videoStatus != "10") View.VISIBLE else View.GONE

        if (carInfo.canStatus == "20") {
            tvCloud.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zaixian, 0, 0, 0)
        } else {
            tvCloud.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lixian, 0, 0, 0)
        }
        if (carInfo.dsmStatus == "20") {
            tvDsm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zaixian, 0, 0, 0)
        } else {
            tvDsm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lixian, 0, 0, 0)
        }
        if (carInfo.videoStatus == "20") {
            tvVideo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zaixian, 0, 0, 0)
        } else {
            tvVideo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lixian, 0, 0, 0)
        }

        // Example: licPltNo "A1234" and carInCd "07" show "A1234（07）". With carInCd null or empty,
        // only the plate is shown.
        tvCarNo.text = if (carInfo.carInCd.isNullOrEmpty()) {
            CommonUtil.stringToEmpty(carInfo.licPltNo)
        } else {
            //车牌号（车内编码）
            CommonUtil.stringToEmpty(carInfo.licPltNo) + "（" + carInfo.carInCd + "）"
        }
        tvCarModel.text = CommonUtil.stringToEmpty(carInfo.carModel)
        tvOperateLine.text = CommonUtil.stringToEmpty(carInfo.lineName)
        tvBelongOrgan.text = CommonUtil.stringToEmpty(carInfo.organName)
    }

    // Only reached from the tab click listeners set in setListener, so index is 0, 1 or 2.
    private fun selectTab(index: Int) {
        // Reselecting the current tab returns before the map is cleared, so its marker stays in
        // place.
        if (type == index) return
        type = index
        lineCloud.visibility = View.GONE
        lineDsm.visibility = View.GONE
        lineVideo.visibility = View.GONE
        // Removes the previous tab's marker, because updateData only adds markers and never clears
        // them.
        aMap.clear()
        when (type) {
            0 -> {
                lineCloud.visibility = View.VISIBLE
            }
            1 -> {
                lineDsm.visibility = View.VISIBLE
            }
            2 -> {
                lineVideo.visibility = View.VISIBLE
            }
        }
        // Redraws the shared views and the marker for the new tab. A cached address is shown at
        // once and no new lookup is made.
        updateData()
    }

    // All three tabs share one set of text views, so each branch writes every one of them to
    // replace the previous tab's text. The cloud branch shows rlCloudSim with two SIM rows and two
    // IMEI rows. DSM and video share rlDsmVideoSim with one of each.
    private fun updateData() {
        val carInfo = carStateInfo ?: return
        when (type) {
            0 -> {
                // Only status "20" counts as online. While the cloud device is online, time and
                // duration show the default_data placeholder. Only the offline case shows
                // canStatusTime and canDuration.
                if (carInfo.canStatus == "20") {
                    //在线
                    tvOnlineTimeTitle.text = getString(R.string.online_time)
                    tvOnlineDurationTitle.text = getString(R.string.online_duration)
                    tvNowLocationTitle.text = getString(R.string.now_location)
                    tvOnlineTime.text = getString(R.string.default_data)
                    tvOnlineDuration.text = getString(R.string.default_data)
                } else {
                    //离线
                    tvOnlineTimeTitle.text = getString(R.string.offline_time)
                    tvOnlineDurationTitle.text = getString(R.string.offline_duration)
                    tvNowLocationTitle.text = getString(R.string.offline_location)
                    tvOnlineTime.text = CommonUtil.stringToEmpty(carInfo.canStatusTime)
                    tvOnlineDuration.text = CommonUtil.stringToEmpty(carInfo.canDuration)
                }
                rlCloudSim.visibility = View.VISIBLE
                rlDsmVideoSim.visibility = View.GONE

                tvOrderNo.text = CommonUtil.stringToEmpty(carInfo.orderNo)
                tvDeviceId.text = CommonUtil.stringToEmpty(carInfo.canEqmtCd)
                tvCloudSim1.text = CommonUtil.stringToEmpty(carInfo.canSimCardno)
                tvCloudSim2.text = CommonUtil.stringToEmpty(carInfo.canSimCardno2)
                tvCloudImei1.text = CommonUtil.stringToEmpty(carInfo.canImei)
                tvCloudImei2.text = CommonUtil.stringToEmpty(carInfo.canImei2)
                tvDeviceType.text = CommonUtil.stringToEmpty(carInfo.canEqmtType)
                tvDeviceVersion.text = CommonUtil.stringToEmpty(carInfo.canVrsnName)
                // Handling notes arrive with "<br/>" breaks, which are turned into newlines. A
                // null note is passed to stringToEmpty as null.
                tvDealOpinion.text = CommonUtil.stringToEmpty(carInfo.canHandleIdea?.replace("<br/>", "\n"))
                tvNowLocation.text = CommonUtil.stringToEmpty(cloudAddress)
                tvDeviceFunction.text = CommonUtil.stringToEmpty(carInfo.canFun)

                // The function text is drawn in color_F84953 when it is non-empty and not "正常".
                // Otherwise, including null or empty, it is drawn in color_1491ff.
                tvDeviceFunction.setTextColor(
                    if (!carInfo.canFun.isNullOrEmpty() && carInfo.canFun != "正常") {
                        ContextCompat.getColor(mContext, R.color.color_F84953)
                    } else {
                        ContextCompat.getColor(mContext, R.color.color_1491ff)
                    }
                )

                // A zero in either coordinate is treated as no position. Then there is no marker,
                // no camera move and no address lookup, and tvNowLocation keeps the cached text.
                if (carInfo.canLoLgt != 0.0 && carInfo.canLoLtt != 0.0) {
                    // Starts a lookup only when nothing is cached, so returning to this tab reuses
                    // the earlier result.
                    if (cloudAddress.isEmpty()) {
                        searchAddress(0, carInfo.canLoLtt, carInfo.canLoLgt)
                    }
                    val location = LatLng(carInfo.canLoLtt, carInfo.canLoLgt)
                    aMap.addMarker(
                        MarkerOptions().position(location).icon(
                            BitmapDescriptorFactory.fromResource(R.drawable.icon_car_blue)
                        )
                    )
                    // Centres the map on the marker at zoom level 18, without animation.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 18f))
                }
            }
            1 -> {
                if (carInfo.dsmStatus == "20") {
                    //在线
                    tvOnlineTimeTitle.text = getString(R.string.online_time)
                    tvOnlineDurationTitle.text = getString(R.string.online_duration)
                    tvNowLocationTitle.text = getString(R.string.now_location)
                } else {
                    //离线
                    tvOnlineTimeTitle.text = getString(R.string.offline_time)
                    tvOnlineDurationTitle.text = getString(R.string.offline_duration)
                    tvNowLocationTitle.text = getString(R.string.offline_location)
                }
                rlCloudSim.visibility = View.GONE
                rlDsmVideoSim.visibility = View.VISIBLE

                // Unlike the cloud tab, DSM shows its status time and duration whether online or
                // offline. Only the titles change.
                tvOnlineTime.text = CommonUtil.stringToEmpty(carInfo.dsmStatusTime)
                tvOnlineDuration.text = CommonUtil.stringToEmpty(carInfo.dsmDuration)
                tvOrderNo.text = CommonUtil.stringToEmpty(carInfo.dsmOrderNo)
                tvDeviceId.text = CommonUtil.stringToEmpty(carInfo.dsmEqmtCd)
                tvDsmVideoSim.text = CommonUtil.stringToEmpty(carInfo.dsmSimCardno)
                tvDsmVideoImei.text = CommonUtil.stringToEmpty(carInfo.dsmImei)
                tvDeviceType.text = CommonUtil.stringToEmpty(carInfo.dsmEqmtType)
                tvDeviceVersion.text = CommonUtil.stringToEmpty(carInfo.dsmVrsnName)
                tvDealOpinion.text = CommonUtil.stringToEmpty(carInfo.dsmHandleIdea?.replace("<br/>", "\n"))
                tvNowLocation.text = CommonUtil.stringToEmpty(dsmAddress)
                tvDeviceFunction.text = CommonUtil.stringToEmpty(carInfo.dsmFun)

                tvDeviceFunction.setTextColor(
                    if (!carInfo.dsmFun.isNullOrEmpty() && carInfo.dsmFun != "正常") {
                        ContextCompat.getColor(mContext, R.color.color_F84953)
                    } else {
                        ContextCompat.getColor(mContext, R.color.color_1491ff)
                    }
                )

                // Same position rule as the cloud tab, using the DSM coordinates and the
                // dsmAddress cache under tab 1.
                if (carInfo.dsmLoLgt != 0.0 && carInfo.dsmLoLtt != 0.0) {
                    if (dsmAddress.isEmpty()) {
                        searchAddress(1, carInfo.dsmLoLtt, carInfo.dsmLoLgt)
                    }
                    val location = LatLng(carInfo.dsmLoLtt, carInfo.dsmLoLgt)
                    aMap.addMarker(
                        MarkerOptions().position(location).icon(
                            BitmapDescriptorFactory.fromResource(R.drawable.icon_car_blue)
                        )
                    )
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 18f))
                }
            }
            2 -> {
                // Mirrors the DSM branch with the video fields. The IMEI comes from the vidoImei
                // property as named on CarStateInfo.
                if (carInfo.videoStatus == "20") {
                    //在线
                    tvOnlineTimeTitle.text = getString(R.string.online_time)
                    tvOnlineDurationTitle.text = getString(R.string.online_duration)
                    tvNowLocationTitle.text = getString(R.string.now_location)
                } else {
                    //离线
                    tvOnlineTimeTitle.text = getString(R.string.offline_time)
                    tvOnlineDurationTitle.text = getString(R.string.offline_duration)
                    tvNowLocationTitle.text = getString(R.string.offline_location)
                }
                rlCloudSim.visibility = View.GONE
                rlDsmVideoSim.visibility = View.VISIBLE

                tvOnlineTime.text = CommonUtil.stringToEmpty(carInfo.videoStatusTime)
                tvOnlineDuration.text = CommonUtil.stringToEmpty(carInfo.videoDuration)
                tvOrderNo.text = CommonUtil.stringToEmpty(carInfo.videoOrderNo)
                tvDeviceId.text = CommonUtil.stringToEmpty(carInfo.videoEqmtCd)
                tvDsmVideoSim.text = CommonUtil.stringToEmpty(carInfo.videoSimCardno)
                tvDsmVideoImei.text = CommonUtil.stringToEmpty(carInfo.vidoImei)
                tvDeviceType.text = CommonUtil.stringToEmpty(carInfo.videoEqmtType)
                tvDeviceVersion.text = CommonUtil.stringToEmpty(carInfo.videoVrsnName)
                tvDealOpinion.text = CommonUtil.stringToEmpty(carInfo.videoHandleIdea?.replace("<br/>", "\n"))
                tvNowLocation.text = CommonUtil.stringToEmpty(videoAddress)
                tvDeviceFunction.text = CommonUtil.stringToEmpty(carInfo.videoFun)

                tvDeviceFunction.setTextColor(
                    if (!carInfo.videoFun.isNullOrEmpty() && carInfo.videoFun != "正常") {
                        ContextCompat.getColor(mContext, R.color.color_F84953)
                    } else {
                        ContextCompat.getColor(mContext, R.color.color_1491ff)
                    }
                )

                // Uses the video coordinates and caches the address under tab 2.
                if (carInfo.videoLoLgt != 0.0 && carInfo.videoLoLtt != 0.0) {
                    if (videoAddress.isEmpty()) {
                        searchAddress(2, carInfo.videoLoLtt, carInfo.videoLoLgt)
                    }
                    val location = LatLng(carInfo.videoLoLtt, carInfo.videoLoLgt)
                    aMap.addMarker(
                        MarkerOptions().position(location).icon(
                            BitmapDescriptorFactory.fromResource(R.drawable.icon_car_blue)
                        )
                    )
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 18f))
                }
            }
        }
    }

    // These lifecycle overrides pass each event on to mapView, which needs them to resume, pause,
    // save and release its rendering.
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
        // The map state is saved into the same bundle that onCreate later hands to initView
        // through savedInstanceState.
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    // Tabs hidden by setData are GONE and so cannot be clicked. selectTab ignores clicks on the
    // tab already shown.
    override fun setListener() {
        flCloud.setOnClickListener { selectTab(0) }
        flDsm.setOnClickListener { selectTab(1) }
        flVideo.setOnClickListener { selectTab(2) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_detail
    }
}
