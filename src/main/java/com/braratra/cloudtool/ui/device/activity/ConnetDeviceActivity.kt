/*
 * Lets the user pick a device model, connects to it over a websocket client, logs in, and then
 * opens the settings screen or first pushes an automatic update file. Device choice writes the
 * target address, port and model into the shared ApiUrl fields that ClientManage, the import check
 * and autoUpdateFile all read. Device replies come back as JSON in onMsg, which drives login,
 * update and navigation. A local FTP service is started on entry and stopped on destroy unless the
 * activity hands off to DeviceUpdateActivity. Update files shared from other apps are validated
 * against the device list and stored in the update-file database.
 */
package com.braratra.cloudtool.ui.device.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.braratra.cloudtool.BuildConfig
import com.braratra.cloudtool.R
import com.braratra.cloudtool.base.App
import com.braratra.cloudtool.bean.CaptainDevice
import com.braratra.cloudtool.constants.Constant
import com.braratra.cloudtool.swiftp.FsService
import com.braratra.cloudtool.ui.device.adapter.CaptainDeviceAdapter
import com.braratra.cloudtool.ui.device.bean.FtpFile
import com.braratra.cloudtool.ui.device.bean.Login
import com.braratra.cloudtool.ui.device.bean.UpdateFile
import com.braratra.cloudtool.ui.device.bean.UpdateRequest
import com.braratra.cloudtool.ui.device.bean.UpdateResult
import com.braratra.cloudtool.ui.device.net.ApiUrl
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.cloudtool.ui.device.utils.DataUtil
import com.braratra.cloudtool.utils.CacheManage
import com.braratra.cloudtool.utils.FileUtil
import com.braratra.cloudtool.utils.db.UpdateFileDbUtil
import com.braratra.cloudtool.view.navigation.Navigation
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.bean.Event
import com.braratra.common.utils.CommonUtil
import com.braratra.common.utils.DateHelper
import com.braratra.common.utils.ToastTools
import com.braratra.common.utils.WifiMgr
import com.braratra.common.view.dialog.DialogHelper

import java.io.File

import kotlinx.android.synthetic.main.activity_connect_device.*

import org.greenrobot.eventbus.EventBus

class ConnetDeviceActivity : BaseDeviceActivity() {

    /**
     * Set to true once an imported file, valid or not, has been announced through an
     * EXPORT_UPDATEFILE_SUCCESS event instead of opening the update screen.
     */
    var IsIsfeSend = false
    /**
     * Becomes true only when a successful login reply is parsed in onMsg. It is reset on each
     * device selection and connect tap, and onTimeOut reads it to decide between opening settings
     * and disconnecting.
     */
    var IsLogin = false
    /**
     * Set just before handing off to DeviceUpdateActivity so that onDestroy keeps the client
     * connection and FTP service alive for that screen.
     */
    var IsgotoUpdate = false
    lateinit var adapter: CaptainDeviceAdapter
    /**
     * Non-null only between registerReceive and stopReceiver; nulling it there keeps a second
     * stopReceiver call from unregistering twice.
     */
    var wifiStateReceiver: NetworkConnectChangedReceiver? = null
    var login: Login = Login()

    /**
     * Order matters: initRv must fill list before receiveActionSend, because checkFileName matches
     * the shared file against that list.
     */
    override fun initView() {
        initNav()
        initRv()
        IsForceShowdialog = true
        // 启动ftp服务
        FsService.start()
        val intent = intent
        receiveActionSend(intent)

        registerReceive()
    }

    private fun registerReceive() {
        val filter = IntentFilter()
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        wifiStateReceiver = NetworkConnectChangedReceiver()
        mContext.registerReceiver(wifiStateReceiver, filter)
    }

    /**
     * Only intents that carry a MIME type and use ACTION_VIEW or ACTION_SEND are handled. The file
     * URI comes from the intent data, or from EXTRA_STREAM when the data is null. An unresolvable
     * path returns without any message, while a path whose file does not exist shows a failure
     * toast.
     */
    private fun receiveActionSend(intent: Intent) {
        val action = intent.action
        val type = intent.type

        if (type != null) {
            if (Intent.ACTION_VIEW == action || Intent.ACTION_SEND == action) {
                var uri: Uri? = intent.getData()

                if (uri == null) {
                    uri = intent.getParcelableExtra(Intent.EXTRA_STREAM)
                }

                val path = FileUtil.getFileFromUri(App.getAppContext(), uri)
                if (TextUtils.isEmpty(path)) {
                    return
                }
                val file = File(path)
                if (file.exists()) {
                    val list = ArrayList<UpdateFile>()
                    val fileSize = FileUtil.getFileSize(file)
                    val name = file.name
                    if (checkFileName(name)) {
                        // The stored record holds the name, absolute path, last-modified time both
                        // formatted and as a raw millisecond string, the formatted and raw size,
                        // and the parent directory.
                        val updateFile = UpdateFile(file.name, file.absolutePath, DateHelper.timeStamp2Date2(file.lastModified().toString(), "yyyy-MM-dd HH:mm:ss"), file.lastModified().toString(), FileUtil.FormetFileSize(fileSize), fileSize, file.parent)
                        list.add(updateFile)
                        UpdateFileDbUtil.getInstance().addALLUpdateFile(list)
                        // The update screen opens directly only when a client is connected and the
                        // file name contains the selected model. The second check loosens the
                        // match: if ApiUrl.device were "CS202A", a name containing just "CS202"
                        // also passes.
                        if (ClientManage.IsConnect() && (name.contains(ApiUrl.device) || name.contains(ApiUrl.device.replace("CS202A", "CS202")))) {
                            IsgotoUpdate = true
                            startActivity(Intent(mContext, DeviceUpdateActivity::class.java))
                            finish()
                        } else {
                            IsIsfeSend = true
                            EventBus.getDefault().post(Event<Any>(Constant.EXPORT_UPDATEFILE_SUCCESS))
                        }
                        ToastTools.showCustom(this, "文件导入成功,文件名：" + file.name)
                    } else {
                        ToastTools.showCustom(this, "文件格式不正确，导入失败,文件名：" + file.name)
                        IsIsfeSend = true
                        EventBus.getDefault().post(Event<Any>(Constant.EXPORT_UPDATEFILE_SUCCESS))
                    }
                } else {
                    ToastTools.showCustom(this, "文件格式不正确，导入失败")
                }

            }
        }

    }

    /**
     * The name is upper-cased before matching, while device names are used as stored. Each device
     * contributes patterns for a ZIP package, a TAR.GZ update package and an S19 image, and CS202A
     * also accepts the CS202 TAR.GZ forms. The first device whose pattern matches returns true. An
     * empty list returns false.
     */
    private fun checkFileName(name: String): Boolean {
        for (device: CaptainDevice in list) {
            val upperName = name.toUpperCase()

            if ((CommonUtil.isMatch(upperName, "^" + device.deviceName + "-.*..ZIP$") ||
                            CommonUtil.isMatch(upperName, "^UPDATE" + device.deviceName + "QLL.*.TAR.GZ$") ||
                            (CaptainDevice.CS202A.deviceName == device.deviceName && CommonUtil.isMatch(upperName, "^UPDATECS202QLL.*.TAR.GZ$")) ||
                            (CaptainDevice.CS202A.deviceName == device.deviceName && CommonUtil.isMatch(upperName, "^UPDATECS202QLL.*.TAR.*..GZ$")) ||
                            CommonUtil.isMatch(upperName, "^UPDATE" + device.deviceName + "QLL.*.TAR.*..GZ$") ||
                            CommonUtil.isMatch(upperName, "^" + device.deviceName + "[0-9A-Z]{6,6}[0-9A-F]{2}.ABS.*..S19$") ||
                            CommonUtil.isMatch(upperName, "^" + device.deviceName + "[0-9A-Z]{6,6}[0-9A-F]{2}.ABS.S19$"))) {
                return true
            }
        }
        return false
    }

    /**
     * Filled once in initRv; it backs both the adapter rows and checkFileName.
     */
    var list: MutableList<CaptainDevice> = ArrayList()

    /**
     * Nine models are added in a fixed order, which is also the order of the rows shown.
     */
    private fun initRv() {
        list.add(CaptainDevice.CS202A)
        list.add(CaptainDevice.CS202B)
        list.add(CaptainDevice.CS203)
        list.add(CaptainDevice.CS203A)
        list.add(CaptainDevice.DB201)
        list.add(CaptainDevice.DB201_02)
        list.add(CaptainDevice.EC201)
        list.add(CaptainDevice.EC201A)
        list.add(CaptainDevice.PS201)

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = CaptainDeviceAdapter(this)
        adapter.setDataList(list)
        recyclerView.adapter = adapter

        adapter.setListener(object : ListBaseAdapter.OnClickListener {
            override fun onClick(holder: SuperViewHolder) {
                // The click handler is attached while each holder is being set up, and it reads
                // the row's device through adapterPosition at click time.
                holder.setOnClickListener(R.id.llItem, object : SuperViewHolder.OnClickListener {
                    override fun onClick() {
                        val device = adapter.getDataList()[holder.adapterPosition]
                        adapter.select = device.deviceName
                        adapter.notifyDataSetChanged()
                        // Re-arming autoUpdate here means every new selection permits one
                        // automatic update after its next successful login.
                        autoUpdate = true
                        IsLogin = false
                        // Address selection runs in priority order: the ClientManage.Debug flag
                        // wins, then the test1/test2 entries use the device's own address, then
                        // debug builds use a fixed address, and otherwise the device's ipAddress
                        // is used. Every branch except the Debug one uses port "18888".
                        if (ClientManage.Debug) {
                            ApiUrl.ip = "192.168.32.162"
                            ApiUrl.port = "8090"
                        } else if (CaptainDevice.test1.deviceName == adapter.select || CaptainDevice.test2.deviceName == adapter.select) {
                            ApiUrl.ip = device.ipAddress
                            ApiUrl.port = "18888"
                        } else {
                            if (BuildConfig.BUILD_TYPE == "debug") {
                                ApiUrl.ip = "192.168.100.101"
                                ApiUrl.port = "18888"
                            } else {
                                ApiUrl.ip = device.ipAddress
                                ApiUrl.port = "18888"
                            }
                        }
                        updateBtnBg()
                        if (!FsService.isRunning()) {
                            FsService.start()
                        }
                        // ApiUrl.device is shared state read later by autoUpdateFile and by the
                        // import check in receiveActionSend.
                        ApiUrl.device = device.deviceName
                    }
                })
            }
        })

    }

    /**
     * The connect button looks active only when a device is selected and Wi-Fi is enabled. This
     * runs on resume, on every network broadcast and on each selection.
     */
    fun updateBtnBg() {
        if (!TextUtils.isEmpty(adapter.select) && WifiMgr.getInstance(this).isWifiEnable) {
            btConnectting.setBackgroundResource(R.drawable.selector_btn_blue_bg)

        } else {
            btConnectting.setBackgroundResource(R.drawable.bg_gray_corner)
        }
    }

    /**
     * Each call replaces caprClient with a new monitor from ClientManage bound to this activity's
     * handler.
     */
    override fun initDeviceWebsocket() {

        caprClient = ClientManage.initMonitor(getHandle())
    }

    override fun onResume() {
        super.onResume()
        updateBtnBg()
    }


    /**
     * Once the socket is up, ConnectDevice sends the login, and the button is re-enabled for
     * retries.
     */
    override fun connectSucessful() {
        super.connectSucessful()
        ConnectDevice()
        btConnectting.isEnabled = true
    }

    /**
     * The dialog is skipped when the activity is already destroyed, but the button is re-enabled
     * in every case.
     */
    override fun onError(e: Exception?) {
        if (!isDestroyed) {
            DialogHelper.showDialogNoIconOneBtn(this, "连接失败", "请将手机连接至设备WIFI", View.OnClickListener { })
        }
        btConnectting.isEnabled = true
    }

    /**
     * Any message re-enables the button. The payload is parsed as UpdateResult and branched on its
     * entry field, and parse errors are only printed.
     */
    override fun onMsg(message: String?) {
        super.onMsg(message)
        btConnectting.isEnabled = true
        if (!TextUtils.isEmpty(message)) {
            try {
                val t = Gson().fromJson(message, UpdateResult::class.java)
                if (t != null) {
                    if ("login" == t.entry) {
                        if (t.IsSucesss()) {
                            IsLogin = true
                            // After a successful login, an automatic update is sent when
                            // autoUpdate and checkUpdate are set and Debug is off. Otherwise the app goes straight
                            // to the settings screen.
                            if (autoUpdate && CacheManage.getInstance().checkUpdate && !ClientManage.Debug) {
                                // The progress dialog stays up on this path until the "update"
                                // reply arrives.
                                autoUpdateFile()
                                autoUpdate = false
                            } else {
                                ToastTools.showMsg(this, "连接成功")
                                dismissProgressDialog()
                                startActivity(Intent(mContext, CaptainSettingActivity::class.java))
                            }
                        } else {
                            dismissProgressDialog()
                            ToastTools.showMsg(this, t.msg)
                        }
                    } else if ("update" == t.entry) {
                        // Only stat 1 (success, then settings) and -1 (failure toast) are handled;
                        // other values leave the progress dialog showing.
                        when (t.stat) {
                            1 -> {
                                dismissProgressDialog()
                                ToastTools.showCustom(this, "设备更新成功")
                                startActivity(Intent(mContext, CaptainSettingActivity::class.java))
                                dismissProgressDialog()
                            }
                            -1 -> {
                                dismissProgressDialog()
                                ToastTools.showCustom(this, "设备更新失败")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds one "update" request of type "auto" for the selected model, using the default
     * credentials from string resources. It lists a single file: the cached autoUpdatePath
     * converted to an FTP path. Its size comes from File.length, which is 0 if that file is
     * missing.
     */
    private fun autoUpdateFile() {
        showProgressDialog()
        val request = UpdateRequest()
        request.setEquipment(ApiUrl.device)
        request.setType("auto")
        request.setEntry("update")
        request.setUser(getString(R.string.username_default))
        request.setPwd(getString(R.string.password_default))
        val list = ArrayList<FtpFile>()
        val ftpFile = FtpFile()
        ftpFile.path = ""
        ftpFile.file = com.braratra.cloudtool.swiftp.utils.FileUtil.getFtpPath(CacheManage.getInstance().autoUpdatePath)
        ftpFile.size = File(CacheManage.getInstance().autoUpdatePath).length()
        list.add(ftpFile)
        request.setList(list)
        ClientManage.sendMsg(request)
        // With Debug on, UpdateFileProcess is also called directly after sending.
        if (ClientManage.Debug) {
            ClientManage.UpdateFileProcess()
        }
    }

    /**
     * Consumed and cleared after one automatic update is sent; set back to true on each device
     * click.
     */
    var autoUpdate = true

    private fun initNav() {
        (findViewById<View>(R.id.navigation) as Navigation).setLeftImage(R.drawable.icon_back)
        (findViewById<View>(R.id.navigation) as Navigation).setListener(this)
        (findViewById<View>(R.id.navigation) as Navigation).setTitle("连接设备")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_connect_device
    }

    /**
     * If Wi-Fi is disabled on first load, the system Wi-Fi picker opens right away.
     */
    override fun initData() {
        if (!WifiMgr.getInstance(this).isWifiEnable) {
            go2WifiSetting()
        }
    }

    /**
     * A timeout after a successful login still moves on to settings; before login it drops the
     * client connection instead.
     */
    override fun onTimeOut() {
        super.onTimeOut()
        if (IsLogin) {
            startActivity(Intent(mContext, CaptainSettingActivity::class.java))
        } else {
            ClientManage.getClient()?.disConnect()
        }
        btConnectting.isEnabled = true
    }

    /**
     * The connection and FTP service are released only when not handing off to the update screen.
     * The receiver is unregistered in every case.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!IsgotoUpdate) {
            ClientManage.getClient()?.disConnect()
            if (FsService.isRunning()) {
                FsService.stop()
            }
        }
        stopReceiver()
    }

    private fun stopReceiver() {
        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver)
            wifiStateReceiver = null
        }
    }

    override fun setListener() {
        super.setListener()

        // The button stays disabled from the tap until connectSucessful, onError, onMsg or
        // onTimeOut re-enables it, which blocks repeated connect attempts.
        btConnectting.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (TextUtils.isEmpty(adapter.select)) {
                    ToastTools.showCustom(this@ConnetDeviceActivity, "请选择设备类型")
                    return
                }
                btConnectting.isEnabled = false
                showProgressDialog()
                IsLogin = false
                initDeviceWebsocket()
            }
        })
        tvSelect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
            }
        })
        tv_pws.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

            }

        })


    }

    override fun colse() {
    }

    /**
     * Runs DataUtil.parserJson on a new background thread each call, passing this activity as the
     * context.
     */
    private fun parseJson() {
        Thread(Runnable {
            val context = this@ConnetDeviceActivity
            DataUtil.parserJson(context)
        }).start()
    }

    /**
     * Rechecks selection and Wi-Fi before logging in. If the client is already connected, Login is
     * sent and the reply arrives in onMsg, with Debug also calling LoginSucess. Otherwise a new
     * websocket is initialized.
     */
    private fun ConnectDevice() {
        if (TextUtils.isEmpty(adapter.select)) {
            ToastTools.showCustom(this@ConnetDeviceActivity, "请选择设备类型")
            return
        }
        if (!WifiMgr.getInstance(this).isWifiEnable) {
            go2WifiSetting()
            btConnectting.isEnabled = true
        } else {
            if (ClientManage.IsConnect()) {
                ClientManage.Login()
                if (ClientManage.Debug) {
                    ClientManage.LoginSucess()
                }
            } else {
                initDeviceWebsocket()
            }
        }
    }


    override fun showClosedDialog() {

    }

    private fun go2WifiSetting() {
        val intent = Intent()
        // This is the Android system action string for the Wi-Fi network picker.
        intent.action = "android.net.wifi.PICK_WIFI_NETWORK"
        startActivity(intent)
    }

    inner class NetworkConnectChangedReceiver : BroadcastReceiver() {

        /**
         * Every broadcast refreshes the button background first. The branches that follow only log
         * Wi-Fi and connectivity state and change nothing else.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            updateBtnBg()


            if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {//wifi打开与否
                Log.e("TAG", "wifiState:" + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0))

            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {
                val parcelableExtra = intent.getParcelableExtra<Parcelable>(WifiManager.EXTRA_NETWORK_INFO)
                if (null != parcelableExtra) {
                    val networkInfo = parcelableExtra as NetworkInfo
                    val isConnected = networkInfo.state == NetworkInfo.State.CONNECTED
                    Log.e("TAG", "isConnected:" + isConnected)
                }
            }

            //监听网路连接状态
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                val parcelableExtra = intent.getParcelableExtra<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO)
                if (null != parcelableExtra) {
                    val networkInfo = parcelableExtra
                    val state = networkInfo.state
                    val isConnected = state == NetworkInfo.State.CONNECTED

                    if (isConnected && networkInfo.isAvailable) {
                        if (networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                            Log.i("TAG", "${getConnectionType(networkInfo.type)}连上")
                        }
                    } else {
                        Log.i("TAG", "${getConnectionType(networkInfo.type)}断开")
                    }

                }
            }
        }

        /**
         * Returns a label for mobile or Wi-Fi connections and an empty string for any other
         * connection type.
         */
        fun getConnectionType(type: Int): String {
            var connType = ""
            if (type == ConnectivityManager.TYPE_MOBILE) {
                connType = "3G网络数据"
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                connType = "WIFI网络"
            }
            return connType
        }
    }
}
