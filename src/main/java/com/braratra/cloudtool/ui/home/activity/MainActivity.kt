/*
 * Drives the home screen: it loads the organization tree, then fetches the server's list of menu
 * names and shows them as a three-column grid of tool shortcuts, and offers a side drawer with
 * account, policy and update actions. Startup work is chained. initData calls queryOrgan, which
 * fills OrganizationManage either from the local database or through QueryOrgan, which reports
 * back through mHandler. getMenuData then builds the grid, and its onFinished starts the app
 * version check. When the menu contains the captain setting entry, a storage permission flow may
 * follow, and it ends in checkUpdateDevice downloading tool files. selectedOrgan is shared by the
 * handler, the organization popup and the search result, and each change clears cached line and
 * car selections.
 */
package com.braratra.cloudtool.ui.home.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.RelativeGuide
import com.braratra.cloudtool.constants.Constant
import com.bumptech.glide.Glide
import com.braratra.cloudtool.BuildConfig
import com.braratra.cloudtool.R
import com.braratra.cloudtool.base.RequestMethod
import com.braratra.cloudtool.base.ServerManage
import com.braratra.cloudtool.bean.CaptainVersion
import com.braratra.cloudtool.bean.MainMenuBean
import com.braratra.cloudtool.bean.OrganizationEntity
import com.braratra.cloudtool.bean.VersionInfo
import com.braratra.cloudtool.ui.device.activity.ConnetDeviceActivity
import com.braratra.cloudtool.ui.device.activity.ExportRecordActivity
import com.braratra.cloudtool.ui.device.service.DownFileService
import com.braratra.cloudtool.ui.home.service.DownloadService
import com.braratra.cloudtool.ui.login.utils.LoginUtil
import com.braratra.cloudtool.ui.search.activity.OrganSearchActivity
import com.braratra.cloudtool.utils.CacheManage
import com.braratra.cloudtool.utils.FileUtil
import com.braratra.cloudtool.utils.OrganizationManage
import com.braratra.cloudtool.utils.db.OrganDbUtil
import com.braratra.cloudtool.utils.network.json.ListResponse
import com.braratra.cloudtool.utils.network.json.ObjectResponse
import com.braratra.cloudtool.utils.network.retrofit.RxObserver
import com.braratra.cloudtool.view.organtree.popup.OrganSelectPop
import com.braratra.cloudtool.view.organtree.utils.QueryOrgan
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.base.BaseActivity
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.PhoneHelper
import com.braratra.common.utils.ScreenHelper
import com.braratra.common.utils.ToastTools
import com.braratra.common.view.dialog.CustomDialog
import com.braratra.common.view.dialog.DialogHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_main.*

import java.io.File
import java.util.ArrayList

class MainActivity : BaseActivity() {

    /**
     * Created in initRv; its data list holds one MainMenuBean per menu name, and click handling
     * reads the bean back by adapter position.
     */
    private lateinit var mainAdapter: ListBaseAdapter<MainMenuBean>
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 makes sure the
     * first press only shows the hint.
     */
    private var exitTime: Long = 0
    /**
     * Currently chosen company. It is set by handler messages 2 and 3, the popup listener and the
     * search result, and stays uninitialized until one of those runs.
     */
    private lateinit var selectedOrgan: OrganizationEntity
    /**
     * Runs on the main looper and receives messages from QueryOrgan and from
     * initOrganizationManage. Codes 2 and 3 reload the organization from CacheManage, 2 also
     * updates the label, and 4 starts the menu request.
     */
    private val mHandler: Handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            // Shows the progress dialog while the organization query runs; the false argument is
            // passed straight to showProgressDialog.
            1 -> {
                showProgressDialog(false)
            }
            2 -> {
                selectedOrgan = CacheManage.getInstance().organ
                dbParam.text = CommonUtil.stringToEmpty(selectedOrgan.name)
            }
            3 -> {
                selectedOrgan = CacheManage.getInstance().organ
            }
            // Continues startup after a server-side organization query, just as onComplete in
            // initOrganizationManage does after a local load.
            4 -> {
                getMenuData()
            }
            else -> {
            }
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        false
    })

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Built only on first use, so the popup and its anchor view are created when dbParam is first
     * tapped.
     */
    private val organPop by lazy { initPop() }

    override fun initView() {
        initNav()
        initRv()
    }

    /**
     * 设备调试工具检测更新是否关闭
     */
    private fun checkSW_update(){
        // The switch shows the stored preference. When on, the storage permission flow starts at
        // once; when off, a dialog explains how to enable it and opens the drawer where the switch
        // lives.
        sw_update.isChecked = CacheManage.getInstance().checkUpdate
        if (sw_update.isChecked){
            callPermission()
        }else{
            DialogHelper.showDialogNoIcon(
                this, "您的调试检查更新功能未开启", "请在app的系统设置-调试检查更新中开启相应权限",
                "去开启"
            ) {
                toggleDrawerLayout()
            }
        }
    }

    /**
     * Starts the organization load first, because the menu request and the version check are
     * chained behind it, then fills the drawer header with the cached user's name, avatar and
     * version.
     */
    override fun initData() {
        queryOrgan()
        val userInfo = CacheManage.getInstance().userInfo
        tvName.text = CommonUtil.stringToEmpty(userInfo.name)
        if (!TextUtils.isEmpty(userInfo.pic_url)) {
            // Falls back to the default avatar drawable when the picture URL fails to load; with
            // an empty URL the layout's own image stays.
            Glide.with(mContext)
                .load(userInfo.pic_url)
                .error(R.drawable.driver_avater)
                .into(icon_user)
        }
        // Debug builds add the current server description in full-width parentheses, for example
        // "V" plus version plus "（desc）"; release builds and an empty description show only "V"
        // plus the version.
        tvVersion.text = if (BuildConfig.BUILD_TYPE == "debug") {
            val uriDesc = ServerManage.getDesc()
            if (uriDesc.isNullOrEmpty()) {
                "V" + PhoneHelper.getAppVersion(mContext)
            } else {
                "V" + PhoneHelper.getAppVersion(mContext) + "（" + ServerManage.getDesc() + "）"
            }
        } else {
            "V" + PhoneHelper.getAppVersion(mContext)
        }
    }

    private fun initNav() {
        navigation.setTitle(getString(R.string.app_name))
        navigation.setLeftImage(R.drawable.icon_user_topbar)
        // Registers this activity for the navigation bar's callbacks, which is how
        // leftImageOnClick gets called.
        navigation.setListener(this)
    }

    private fun initRv() {
        // Menu items are laid out three per row.
        rvContent.layoutManager = GridLayoutManager(mContext, 3)
        mainAdapter = object : ListBaseAdapter<MainMenuBean>(mContext) {
            override fun onBindItemHolder(holder: SuperViewHolder, t: MainMenuBean, position: Int) {
                val tvName = holder.getView(R.id.tvName) as TextView
                tvName.text = CommonUtil.stringToEmpty(t.name)
                // A resource id of 0 means no drawable, so menu names without a known icon show
                // text only.
                tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, t.imageId, 0, 0)
            }

            override fun getLayoutId(): Int {
                return R.layout.item_main_list
            }
        }
        rvContent.adapter = mainAdapter
        // The adapter hands each holder to this listener so it can attach a click handler to the
        // item root, llItem.
        mainAdapter.setListener(object : ListBaseAdapter.OnClickListener {
            override fun onClick(holder: SuperViewHolder) {
                holder.setOnClickListener(R.id.llItem, object : SuperViewHolder.OnClickListener {
                    override fun onClick() {
                        // The position is read at click time, not bind time, so the correct bean
                        // is used after the list changes.
                        val mainMenuBean = mainAdapter.dataList[holder.adapterPosition] as MainMenuBean
                        val menuName = mainMenuBean.name
                        // Routing matches the displayed name against string resources, so a server
                        // name that matches none of them does nothing on click.
                        when {
                            menuName == getString(R.string.remote_open_car) -> { //远程开车
                                startActivity(Intent(mContext, OpenCarActivity::class.java))
                            }
                            menuName == getString(R.string.dashboard_monitor2) -> {//仪表监控
                                startActivity(Intent(mContext, KtDashBoardActivity::class.java))
                            }
                            menuName == getString(R.string.device_state) -> {//设备状态
                                startActivity(Intent(mContext, DeviceStateActivity::class.java))
                            }
                            menuName == getString(R.string.station_coordinate_collect) -> {//线路采集
                                startActivity(Intent(mContext, LineCollectActivity::class.java))
                            }
                            menuName == getString(R.string.history_collect_record) -> {//我的采集记录
                                startActivity(Intent(mContext, CollectRecordActivity::class.java))
                            }
                            menuName == getString(R.string.captain_setting) -> {//队长配置
                                startActivity(Intent(mContext, ConnetDeviceActivity::class.java))
                            }
                            menuName == getString(R.string.device_record) -> {//设备记录
                                startActivity(Intent(mContext, ExportRecordActivity::class.java))
                            }
                        }
                    }
                })
            }

        })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Anchors the organization picker below viewSelectLine. Choosing a company updates the label
     * and clears the default line, the cached car and the device state car list, so later screens
     * do not keep selections from the previous company.
     */
    private fun initPop(): OrganSelectPop {
        val pop = XPopup.Builder(this)
            .atView(viewSelectLine)
            .popupPosition(PopupPosition.Bottom)
            .asCustom(OrganSelectPop(this, dbParam)) as OrganSelectPop
        // Puts the picker in company selection mode, as opposed to a deeper organization level.
        pop.setSelectCompany(true)
        pop.setOnSelectListener { `object` ->
            selectedOrgan = `object` as OrganizationEntity
            dbParam.text = CommonUtil.stringToEmpty(selectedOrgan.name)
            OrganizationManage.getInstance().clearDefaultLine()
            CacheManage.getInstance().ClearCar()
            CacheManage.getInstance().saveDeviceStateCars("")
        }
        // The search button opens OrganSearchActivity restricted to companies; its result comes
        // back in onActivityResult under SEARCH_REQUESTCODE.
        pop.setSearchClickListener(View.OnClickListener {
            startActivityForResult(
                Intent(this, OrganSearchActivity::class.java)
                    .putExtra("type", "COMPANY")
                    .putExtra("otherType", "ORGAN_TOOL"),
                Constant.SEARCH_REQUESTCODE
            )
        })
        return pop
    }

    /**
     * Picks the organization source. If the local table has rows and the user did not log out last
     * time, the tree is built from the database; otherwise, when the table is empty or after a
     * logout, it is fetched again through QueryOrgan, which reports via mHandler.
     */
    private fun queryOrgan() {
        if (OrganDbUtil.getInstance().count() != 0L) {
            val loginOut = CacheManage.getInstance().isLoginOut
            if (!loginOut) {
                initOrganizationManage()
            } else {
                QueryOrgan.getInstance().queryOrgan(mHandler, this)
            }
        } else {
            QueryOrgan.getInstance().queryOrgan(mHandler, this)
        }
        // Resets the logout flag after it has been read, so only the first launch after a logout
        // forces a server query.
        CacheManage.getInstance().saveIsLoginOut(false)
    }

    /**
     * Loads every stored organization into OrganizationManage on an IO thread, then on the main
     * thread marks the cache flag false, tells mHandler the query succeeded and requests the menu.
     */
    private fun initOrganizationManage() {
        Observable.create(ObservableOnSubscribe<Any> {
            OrganizationManage.getInstance().init(OrganDbUtil.getInstance().FindALLOrganization())
            it.onComplete()
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {
                    CacheManage.getInstance().saveIsCacheOrgan(false)
                    mHandler.sendEmptyMessage(QueryOrgan.QUERY_ORGAN_SUCCESS)
                    getMenuData()
                }

                // The progress dialog opened here stays up through the menu request and is closed
                // by dismissProgressDialog in checkUpdate's onFinished.
                override fun onSubscribe(d: Disposable) {
                    showProgressDialog(false)
                }

                override fun onNext(value: Any) {

                }

                override fun onError(e: Throwable) {

                }
            })
    }

    /**
     * Requests the menu names for the user. A null data list leaves the grid unchanged, and
     * onFinished runs the automatic version check whether the request succeeded or not.
     */
    private fun getMenuData() {
        RequestMethod.getInstance().getMainMenus(this, object : RxObserver<ListResponse<String>>() {
            override fun onSuccess(response: ListResponse<String>) {
                val data = response.data
                if (data != null) {
                    initMenuData(data)
                }
            }

            override fun onFinished() {
                checkUpdate(false)
            }

        })
    }

    /**
     * Turns server menu names into grid items, keeping server order and duplicates. Each known
     * name gets its icon; any other name keeps image id 0.
     */
    private fun initMenuData(menus: List<String>) {
        val menuList = ArrayList<MainMenuBean>()
        for (menu in menus) {
            val mainMenuBean = MainMenuBean()
            mainMenuBean.name = menu
            var imgId = 0
            when (menu) {
                getString(R.string.remote_open_car) -> { //远程开车
                    imgId = R.drawable.tool_icon1
                }
                getString(R.string.dashboard_monitor2) -> {//仪表监控
                    imgId = R.drawable.tool_icon2
                }
                getString(R.string.device_state) -> {//设备状态
                    imgId = R.drawable.tool_icon3
                }
                getString(R.string.station_coordinate_collect) -> {//线路采集
                    imgId = R.drawable.tool_icon5
                }
                getString(R.string.history_collect_record) -> {//我的采集记录
                    imgId = R.drawable.tool_icon4
                }
                getString(R.string.captain_setting) -> {//队长配置
                    imgId = R.drawable.tool_icon6
                }
                getString(R.string.device_record) -> {//设备记录
                    imgId = R.drawable.tool_icon7
                }
            }
            mainMenuBean.imageId = imgId
            menuList.add(mainMenuBean)
        }

        // The debug update switch row in the drawer is shown only to users whose menu includes the
        // captain setting entry.
        if (menus.contains(getString(R.string.captain_setting))) {
            LLupdate.visibility = View.VISIBLE
        } else {
            LLupdate.visibility = View.GONE
        }

        mainAdapter.setDataList(menuList)
        // Runs the switch initialisation only for those users, so the permission flow and tool
        // download never start for other users.
        if (menus.contains(getString(R.string.captain_setting))) { //菜单中有队长配置功能
            checkSW_update()//检测更新开关初始化调用
        }

    }

    /**
     * Asks the server for the newest app version. manual is true only from the drawer's update
     * entry, and only then does an up-to-date result show a message. The automatic path stays
     * silent.
     */
    private fun checkUpdate(manual: Boolean) {
        RequestMethod.getInstance().getNewVersion(this, object : RxObserver<ObjectResponse<VersionInfo>>() {
            override fun onSuccess(response: ObjectResponse<VersionInfo>) {
                val versionInfo = response.data
                if (versionInfo != null) {
                    try {
                        // versionCode is the installed build number that the server's code string
                        // is compared with.
                        val appVersion = packageManager.getPackageInfo(packageName, 0).versionCode;
                        val code = versionInfo.code
                        if (!TextUtils.isEmpty(code)) {
                            // For example, server code "12" against installed 11 shows the update
                            // dialog, while 11 or lower does nothing unless manual is true. An
                            // empty code skips the check entirely.
                            if (code.toInt() > appVersion) {
                                showUpdateDialog(versionInfo)
                            } else {
                                if (manual) {
                                    DialogHelper.showDialog(mContext, "已是最新版本，无需升级", null, null)
                                }
                            }
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFinished() {
                dismissProgressDialog()
            }

        })
    }

    /**
     * Shows the update dialog. Confirming reuses a cached APK only when its size matches the
     * server's content length; otherwise it hands the URL to DownloadService.
     */
    private fun showUpdateDialog(versionInfo: VersionInfo) {
        val dialog = CustomDialog(this, R.layout.dialog_version_update, -1, -2, true, false)
        val version = dialog.findViewById<TextView>(R.id.tv_version_name)
        val date = dialog.findViewById<TextView>(R.id.tv_version_date)
        val content = dialog.findViewById<TextView>(R.id.tv_version_content)
        version.text = "V" + versionInfo.version
        date.text = versionInfo.updateTime
        var explain = versionInfo.explain
        // Turns literal backslash-n sequences in the server text into real line breaks.
        content.text = explain?.replace("\\n", "\n")
        val width = ScreenHelper.getScreenWidthPix(this) - ScreenHelper.dip2Px(this, 66)
        // Height keeps a fixed 994:881 ratio to the width. A width of 881 px gives 994 px, and
        // 1000 px gives 1128 px because integer division drops the fraction.
        val height = width * 994 / 881
        val params = FrameLayout.LayoutParams(width, height)
        params.setMargins(
            ScreenHelper.dip2Px(mContext, 12f), ScreenHelper.dip2Px(mContext, 12f),
            ScreenHelper.dip2Px(mContext, 12f), ScreenHelper.dip2Px(mContext, 12f)
        )
        dialog.findViewById<LinearLayout>(R.id.update_version_info).layoutParams = params
        dialog.findViewById<Button>(R.id.tv_version_confirm_btn).setOnClickListener {
            val url = versionInfo.address
            // The name keeps its leading slash, so a URL ending in "/files/app.apk" gives
            // "/app.apk", which joins straight onto the cache directory path.
            val apkName = if (url.isNullOrEmpty()) {
                ""
            } else {
                url.substring(url.lastIndexOf("/"))
            }
            if (apkName.isNotEmpty()) {
                // The content length request is a network call, so it runs on an IO thread. The
                // file check and the service start go back to the UI thread.
                Schedulers.io().scheduleDirect {
                    //下载连接是否可用
                    val contentLength = FileUtil.getContentLength(versionInfo.address)
                    runOnUiThread {
                        val apkCopyPath = externalCacheDir?.absolutePath + apkName
                        //判读文件是否已下载
                        val file = File(apkCopyPath)
                        // A file is reused only when it exists and its byte length equals the
                        // reported length. A partial or stale file triggers a new download.
                        if (file.exists() && file.length() == contentLength) {
                            CommonUtil.installApk(mContext, apkCopyPath)
                        } else {
                            val intent = Intent(this, DownloadService::class.java)
                            intent.putExtra("download_url", versionInfo.address)
                            startService(intent)
                        }
                    }
                }
            }
            // The dialog closes right away; the length check and download carry on in the
            // background.
            dialog.dismiss()
        }
        dialog.findViewById<ImageView>(R.id.update_version_close).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Asks for confirmation before logging out. Only the confirm button calls LoginUtil.loginOut,
     * and cancel just closes the dialog.
     */
    private fun showLoginOutDialog() {
        val dialogWidth = ScreenHelper.getScreenWidthPix(mContext) - ScreenHelper.dip2Px(mContext, 50f)
        val dialog = CustomDialog(mContext, R.layout.view_msg_all_read, dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog.findViewById<ImageView>(R.id.image_tip).visibility = View.GONE
        dialog.findViewById<TextView>(R.id.tv_title).text = getString(R.string.cloud_service)
        dialog.findViewById<TextView>(R.id.tv_content).text = getString(R.string.login_out_tip)
        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            LoginUtil.getInstance().loginOut(this, true)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * 打开/关闭侧滑菜单栏
     */
    fun toggleDrawerLayout() {
        // Both directions animate; the drawer is anchored at the start edge.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START,true)
        } else {
            drawerLayout.openDrawer(Gravity.START,true)
        }
    }

    /**
     * 打开侧滑栏
     */
    override fun leftImageOnClick() {
        toggleDrawerLayout()
    }

    /**
     * The back key first closes an open drawer. Otherwise two presses within 3000 ms leave. For
     * example, a press at 10000 ms shows the hint and a press at 11500 ms finishes, while one at
     * 13500 ms shows the hint again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerVisible(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START)
                return true
            }
            // Only the first key-down event counts, so holding the key or the key-up event never
            // exits.
            if (event.action == KeyEvent.ACTION_DOWN && 0 == event.repeatCount) {
                val now = System.currentTimeMillis()
                if (now - exitTime > 3000) {
                    ToastTools.showCustom(
                        mContext,
                        CommonUtil.getResourceString(mContext, R.string.exist_app_tip)
                    )
                    exitTime = now
                } else {
                    // Clears the logged-in flag before finishing this activity.
                    LoginUtil.getInstance().isLogin = false
                    this.finish()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    //安卓11
    private var toManagerPermissionPage: Boolean = false
    /**
     * Request code 100 is used by requestPermission. Only the first result is checked, and that is
     * the write storage permission in the order requestPermission passes them.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkUpdateDevice()
            } else {
                ToastTools.showCustom(this, "权限申请失败")
            }
        }
    }

    /**
     * The search result replaces the company and clears the same cached selections as the popup
     * listener. Code 100 returns from the all-files settings page and rechecks the storage
     * permissions.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.SEARCH_REQUESTCODE && resultCode == Constant.SEARCH_RESULTCODE) {//查询单位
            if (data != null) {
                selectedOrgan = data.getSerializableExtra("organ") as OrganizationEntity
                dbParam.text = CommonUtil.stringToEmpty(selectedOrgan.name)

                OrganizationManage.getInstance().clearDefaultLine()
                CacheManage.getInstance().ClearCar()
                CacheManage.getInstance().saveDeviceStateCars("")
            }
        } else if (requestCode == 100) {
           //申请权限回调
            checkHasPermission()

        }
    }

    override fun setListener() {
        // The popup is only shown once an organization has been loaded, because reading an
        // uninitialized lateinit property throws.
        dbParam.setOnClickListener { if (::selectedOrgan.isInitialized) organPop.show(selectedOrgan) }
        btLogout.setOnClickListener {
            showLoginOutDialog()
        }
        tvPrivacy.setOnClickListener {
            startActivity(PrivacyPolicyActivity::class.java)
            // The drawer is closed 50 ms after the new screen is launched, so the close runs after
            // the launch call.
            drawerLayout.postDelayed({ toggleDrawerLayout() }, 50L)
        }
        tvUseragreement.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("IsAgreement", true)
            startActivity(PrivacyPolicyActivity::class.java, bundle)
            drawerLayout.postDelayed({ toggleDrawerLayout() }, 50L)
        }
        tvUpdate.setOnClickListener {
            checkUpdate(true)
            drawerLayout.postDelayed({ toggleDrawerLayout() }, 50L)
        }
        tvUnRegister.setOnClickListener {
            ToastTools.showCustom(this, "请联系您的企业和企业管理员注销账户")
        }
        // Turning the switch on starts the permission flow. Turning it off asks for confirmation
        // first.
        sw_update.setOnClickListener {
            if (sw_update.isChecked) {//开启
                callPermission()//申请权限
            } else {
                DialogHelper.showDialogNoIconDbtn(
                    this, "确定关闭调试检查更新功能吗?", "关闭后,将影响此功能的使用",
                    View.OnClickListener {
                        // Cancel puts the switch back on; other buttons keep it off, and the
                        // dialog's result is saved again.
                        when (it.id) {
                            R.id.tv_cancel -> {
                                sw_update.isChecked = true
                            }
                        }
                        CacheManage.getInstance().saveCheckUpdate(sw_update.isChecked)
                    }
                )
            }
            // Saves the switch state as it is right after the click; a cancel in the dialog then
            // overwrites it with true.
            CacheManage.getInstance().saveCheckUpdate(sw_update.isChecked)
        }
        img_tip.setOnClickListener {
            showGuide(img_tip)
        }
    }

    /**
     * Highlights the given view with a tip bubble. For img_tip the bubble goes above the icon when
     * the icon's top is below a quarter of the screen height, and below it when the top is above
     * that line.
     */
    private fun showGuide(view: ImageView) {
        //得到控件绝对位置
        val location = IntArray(2)
        // Screen coordinates are needed because the highlight rectangle is given in absolute
        // pixels.
        view.getLocationOnScreen(location)
        val rectF = RectF(
            location[0].toFloat(),
            location[1].toFloat(),
            (location[0] + view.width).toFloat(),
            (location[1] + view.height).toFloat()
        )
        //新手引导界面展示位置
        var gravity = 0
        //判断控件位置，是展示在上方还是下方
        val screenHeight = ScreenHelper.getScreenHeightPix(this)
        if (view == img_tip) {
            // On a 2000 px tall screen the line is at 500: a top at 600 gives TOP, at 300 gives
            // BOTTOM, and exactly 500 leaves gravity 0.
            if (location[1] > screenHeight / 4) {
                gravity = Gravity.TOP
            } else if (location[1] < screenHeight / 4) {
                gravity = Gravity.BOTTOM
            }
        }

        // alwaysShow makes the guide appear on every tap instead of only once for the label.
        NewbieGuide.with(this)
            .setLabel("black_guide")
            .alwaysShow(true)
            .addGuidePage(GuidePage().addHighLight(
                rectF,
                object : RelativeGuide(R.layout.view_black_show, gravity, 0) {
                    // Picks the up-arrow or down-arrow background to match the gravity; TOP also
                    // adds an 8 dp top margin to the text.
                    override fun onLayoutInflated(view: View) {
                        super.onLayoutInflated(view)
                        val layout = view.findViewById<RelativeLayout>(R.id.relative)
                        val tv = view.findViewById<TextView>(R.id.tv)
                        val p = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        p.leftMargin = ScreenHelper.dip2Px(this@MainActivity, 10f)
                        if (gravity == Gravity.TOP) {
                            p.topMargin = ScreenHelper.dip2Px(this@MainActivity, 8f)
                            layout.setBackgroundResource(R.mipmap.icon_tip_bg) //向上箭头
                            tv.setLayoutParams(p)
                        } else if (gravity == Gravity.BOTTOM) {
                            tv.setLayoutParams(p)
                            layout.setBackgroundResource(R.mipmap.icon_tip_bg_down) //向下箭头
                        }
                        tv.text =
                            "云总线设备的系统命令、功能及解析工具的检查更新。关闭该功能，将会影响设备调试。"
                    }

                    // Moves the bubble 50 px left for both placements, and 55 px down as well when
                    // it sits above the icon.
                    override fun offsetMargin(
                        marginInfo: RelativeGuide.MarginInfo,
                        highLight: ViewGroup,
                        targetView: View
                    ) {
                        if (gravity == Gravity.TOP) {
                            marginInfo.leftMargin -= 50
                            marginInfo.topMargin += 55
                        } else if (gravity == Gravity.BOTTOM) {
                            marginInfo.leftMargin -= 50
                        }
                    }
                }
            ).setBackgroundColor(resources.getColor(R.color.l_transparent)))
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller) {}
                override fun onRemoved(controller: Controller) {}
            }).show()
    }

    /**
     * hasPermission returns true when a permission is missing, so that branch requests both
     * storage permissions with code 100, and the result arrives in onRequestPermissionsResult.
     * When both are already granted, the download check runs at once. Below API 23 the permissions
     * are granted at install time.
     */
    private fun checkHasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取权限
            if (hasPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                requestPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            } else {
                //有权限
                checkUpdateDevice()
            }
        } else {
            //<23 无需运行时动态申请权限
            checkUpdateDevice()
        }
    }

    /**
     * Entry point of the permission flow. On API 30 and above, without all-files access, it asks
     * the user to open the settings page, and onActivityResult with code 100 continues from there.
     * Otherwise it goes to the runtime storage check, or straight to the download check below API
     * 23.
     */
    fun callPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            AlertDialog.Builder(this)
                .setTitle(R.string.zfile_11_title)
                .setMessage(R.string.zfile_11_content)
                .setCancelable(false)
                .setPositiveButton(R.string.zfile_down) { dialog: DialogInterface, which: Int ->
                    toManagerPermissionPage = true
                    //提示用户授权允许获取所有文件权限
                    toFileManagerPage()
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.zfile_cancel) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                }
                .show()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkHasPermission()
        } else {
            checkUpdateDevice()
        }
    }

    /**
     * 检查更新
     */
    private fun checkUpdateDevice() {
        // Creates the local download directories before any download starts.
        FileUtil.creatPathNotExcit()
        RequestMethod.getInstance()
            .getToolkitUpgVrsnPath(this, object : RxObserver<ObjectResponse<CaptainVersion>>() {
                override fun onSuccess(response: ObjectResponse<CaptainVersion>) {
                    val data = response.data
                    // A response without an MD5 path is ignored. Otherwise DownFileService
                    // downloads when nothing is cached, when the cached version name differs, or
                    // when the cached file for the same version is missing.
                    if (data != null && !TextUtils.isEmpty(data.fileMd5Path)) {
                        if (TextUtils.isEmpty(CacheManage.getInstance().autoUpdateVersion)) { //没有缓存数据，直接下载
                            val intent = Intent(this@MainActivity, DownFileService::class.java)
                            intent.putExtra("CaptainVersion", data)
                            startService(intent)
                        } else if (CacheManage.getInstance().autoUpdateVersion == data.vrsnName) {
                            //版本一致，判断文件是否需要下载
                            val path = CacheManage.getInstance().autoUpdatePath
                            // Same version: the download is skipped if the cached file still
                            // exists.
                            val file = File(path)
                            if(!file.exists()){//如果file不存在重新下载，否则不需要下载
                                val intent = Intent(this@MainActivity, DownFileService::class.java)
                                intent.putExtra("CaptainVersion", data)
                                startService(intent)
                            }
                        }else{//版本不一致，需要更新
                            val intent = Intent(this@MainActivity, DownFileService::class.java)
                            intent.putExtra("CaptainVersion", data)
                            startService(intent)
                        }
                    }
                }

                // Closes the progress dialog for success and failure alike.
                override fun onFinished() {
                    dismissProgressDialog()
                }
            })
    }

    //11.0跳转管理所有文件,setting
    private fun toFileManagerPage() {
        // Tries the per-app all-files access screen first. If starting it throws, it opens the
        // general all-files access list, with the same request code 100 in both cases.
        try {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            val uri: Uri = Uri.parse("package:$packageName")
            intent.data = uri
            startActivityForResult(intent, 100)
        } catch (e: Exception) {
            e.printStackTrace()
            val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
            startActivityForResult(intent, 100)
        }
    }
    //检查拥有某个权限-false 动态请求权限
    private fun hasPermission(vararg permissions: String): Boolean {
        // Returns true as soon as any listed permission is not granted, and false only when every
        // one is granted or none are given.
        var has = false
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                has = true
                break
            }
        }
        return has
    }
    //请求管理多个权限
    private fun requestPermission(vararg requestPermission: String) {
        // All permissions are requested together under code 100, which onRequestPermissionsResult
        // checks.
        ActivityCompat.requestPermissions(this, requestPermission, 100)
    }


}
