/*
 * Lists the upgrade packages stored in the local database for the current device, lets the user
 * import more from device storage, and sends a chosen package to the connected device while
 * tracking its progress. Importing runs through the storage-permission checks, then a
 * suffix-filtered file scan, then name filtering in changeList, and finally saves the picks to the
 * database. loadData reads the rows matching the current search key and tab type and hands them to
 * the adapter. Tapping a row's update button checks the file, the connection and the filename,
 * then DoUpdate sends a JSON request through caprClient and opens an UpdateDialog. Replies arrive
 * in onMsg and silence arrives in onTimeOut; both use the shared dialog and updatingList.
 */
package com.braratra.cloudtool.ui.device.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.braratra.cloudtool.R
import com.braratra.cloudtool.bean.CaptainDevice
import com.braratra.cloudtool.swiftp.FsService
import com.braratra.cloudtool.swiftp.utils.FileUtil
import com.braratra.cloudtool.ui.device.adapter.UpdateFileAdapter
import com.braratra.cloudtool.ui.device.bean.FtpFile
import com.braratra.cloudtool.ui.device.bean.UpdateFile
import com.braratra.cloudtool.ui.device.bean.UpdateRequest
import com.braratra.cloudtool.ui.device.bean.UpdateResult
import com.braratra.cloudtool.ui.device.dialog.UpdateDialog
import com.braratra.cloudtool.ui.device.net.ApiUrl
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.cloudtool.utils.db.UpdateFileDbUtil
import com.braratra.cloudtool.view.refresh.CustomRefreshHeader
import com.braratra.common.adapter.ListBaseAdapter
import com.braratra.common.adapter.SuperViewHolder
import com.braratra.common.utils.CommonUtil.isMatch
import com.braratra.common.utils.ToastTools
import com.braratra.common.view.dialog.DialogHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.zp.z_file.async.ZFileStipulateAsync
import com.zp.z_file.content.ZFileBean
import com.zp.z_file.listener.ZFileSelectResultListener
import com.zp.zfile_manager.super_.SuperDialog
import kotlinx.android.synthetic.main.activity_device_update.*
import java.io.File
import java.util.Locale

class DeviceUpdateActivity : BaseDeviceRefreshActivity<UpdateFile>(), OnLoadMoreListener {
    /**
     * Holds the progress dialog for the most recent update. The button handler assigns it, and
     * onMsg, onTimeOut and requestFinish update or dismiss it; every access allows for null.
     */
    var dialog // 升级弹窗
            : UpdateDialog? = null
    /**
     * Set to true when the user accepts the all-files-access prompt.
     */
    private var toManagerPermissionPage // 是否跳转到全部权限设置界面
            = false
    private var key = "" // 搜索key
    /**
     * Selects which stored packages loadData reads. It starts on the gz tab and is changed by
     * initTab.
     */
    private var type = TYPE_Core // 扫描文件类型

    override fun getLayoutId(): Int {
        return R.layout.activity_device_update
    }

    /**
     * Order matters here: mDataList is created before init() runs the base setup, and the adapter
     * is attached to the list before it receives data. The first loadData reads the database
     * synchronously, and requestFinish then hides the progress dialog shown just before it.
     */
    override fun initView() {
        llEmpty = findViewById(R.id.ll_empty)
        ivEmpty = findViewById(R.id.iv_empty)
        tvEmptyTip = findViewById(R.id.tv_empty_tip)
        initRefreshLayout()
        rv_content2.layoutManager = LinearLayoutManager(mContext)
        mDataList = ArrayList()
        init()
        initAdapter()
        rv_content2.adapter = mContentAdapter
        // Whether load-more is on comes from the base class. handleData can change it again after
        // each page is loaded.
        srl2.setEnableLoadMore(loadMoreEnabled)
        mContentAdapter.setDataList(mDataList)
        showProgressDialog(false)
        loadData()
    }

    override fun initRefreshLayout() {
        srl2.setRefreshHeader(CustomRefreshHeader(mContext))
        srl2.setOnRefreshListener(this)
        if (loadMoreEnabled) {
            srl2.setOnLoadMoreListener(this)
        }
    }

    /**
     * initNav, initEditView and initTab all run before super.init(). The FsService is started at
     * this point if it is not running, so it is already up before any update is sent; DoUpdate
     * gives the device paths built by FileUtil.getFtpPath.
     */
    override fun init() {
        initNav()
        initEditView()
        initTab()
        if (!FsService.isRunning()) {
            FsService.start()
        }
        super.init()
    }

    /**
     * 初始化标题栏
     */
    private fun initNav() {
        navigation.setLeftImage(R.drawable.icon_back)
        navigation.setListener(this)
        navigation.setTitle(getString(R.string.deviceUpdate))
    }


    /**
     * 初始化tab栏
     */
    private fun initTab() {
        // Each radio button maps to one of the three suffix types, and any id other than rbGz or
        // rbZip falls back to s19. The list reloads as soon as the tab changes.
        rgTab.setOnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->
            type = when (checkedId) {
                R.id.rbGz -> TYPE_Core
                R.id.rbZip -> TYPE_config
                else -> TYPE_single
            }
            refreshData()
        }
    }
    private fun initEditView() {
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // When the text becomes blank, the search key is cleared and the list reloads, so
            // deleting the query by hand restores the full list. Typing text only shows the clear
            // icon; searching waits for the IME search action.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                ivClear.visibility =
                    if (s == null || s.isBlank()) {
                        key = ""
                        refreshData()
                        View.GONE
                    } else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // The listener returns true for every action, so the editor never handles an IME action
        // itself. A search with blank text changes nothing.
        etSearch.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (etSearch.text != null && !etSearch.text.isBlank()) {
                    key = etSearch.text.toString()
                    refreshData()
                    hideSoftKeyboard()
                }
            }
            true
        }
    }

    override fun setListener() {
        super.setListener()
        btnAddFile.setOnClickListener{
            callPermission()
        }
        // Clearing the text fires onTextChanged with blank input, which resets key again and calls
        // refreshData.
        ivClear.setOnClickListener {
            key = ""
            etSearch.setText("")
        }

    }

    /**
     * The three suffixes act as the file-scanner filter in showDialog. Which of the matching files
     * are offered is then decided by changeList.
     */
    private fun addFile() {
        showDialog(arrayOf(TYPE_Core, TYPE_config, TYPE_single))
    }

    override fun initAdapter() {
        mContentAdapter = UpdateFileAdapter(mContext)
        mContentAdapter.setListener(object : ListBaseAdapter.OnClickListener {
            override fun onClick(holder: SuperViewHolder) {
                // 设置子view的点击事件
                holder.setOnClickListener(
                    R.id.btUpdate,
                    object : SuperViewHolder.OnClickListener {
                        override fun onClick() {
                            // The row is looked up by holder.adapterPosition when the click
                            // happens, not when the listener is bound. This keeps it correct after
                            // rows above it are removed.
                            val t = mContentAdapter.dataList[holder.adapterPosition] as UpdateFile
                            val filePath = t.filePath
                            val file = File(filePath)
                            // If the file is missing from disk, the tap does nothing: no message
                            // and no log.
                            if (file.exists()) {
                                if (ClientManage.IsConnect()) {
                                    t.process = 0
                                    // The name is uppercased so the uppercase patterns below
                                    // accept a filename in any case.
                                    val name = t.name.uppercase(Locale.getDefault())
                                    // These are the same patterns that changeList uses, read as
                                    // regular expressions with an unescaped dot that matches any
                                    // character. For example, with device "AB", the name
                                    // "ab-1.zip" becomes "AB-1.ZIP" and matches "^AB-.*..ZIP$".
                                    // For the CS202A device, names with the shorter CS202 prefix
                                    // are accepted too.
                                    if (isMatch(name, "^" + ApiUrl.device + "-.*..ZIP$")
                                        || isMatch(name, "^UPDATE" + ApiUrl.device + "QLL.*.TAR.GZ$")
                                        || CaptainDevice.CS202A.deviceName == ApiUrl.device
                                        && isMatch(name, "^UPDATECS202QLL.*.TAR.GZ$")
                                        || CaptainDevice.CS202A.deviceName == ApiUrl.device
                                        && isMatch(name, "^UPDATECS202QLL.*.TAR.*..GZ$")
                                        || isMatch(name, "^UPDATE" + ApiUrl.device + "QLL.*.TAR.*..GZ$")
                                        || isMatch(name, "^" + ApiUrl.device + "[0-9A-Z]{6,6}[0-9A-F]{2}.ABS.*..S19$")
                                        || isMatch(name, "^" + ApiUrl.device + "[0-9A-Z]{6,6}[0-9A-F]{2}.ABS.S19$")
                                    ) {
                                        // The request is sent before the dialog is built. Any
                                        // reply that arrives before the assignment finds dialog
                                        // empty or still holding an earlier dialog.
                                        DoUpdate(t)
                                        dialog = UpdateDialog(
                                            this@DeviceUpdateActivity,
                                            "正在升级",
                                            t.name,
                                            t.process,
                                            object : View.OnClickListener {
                                                override fun onClick(view: View) {
                                                    if (view.id == R.id.tv_cancel) {
                                                        CancelUpdate(t)
                                                    }
                                                }
                                            })
                                    } else {
                                        ToastTools.showCustom(
                                            this@DeviceUpdateActivity,
                                            "升级失败，升级包与所选设备不一致"
                                        )
                                        // A name mismatch returns before the log line below. The
                                        // disconnected branch still reaches that line after
                                        // calling finish().
                                        return
                                    }
                                } else {
                                    //设备断开
                                    val intent = Intent(this@DeviceUpdateActivity, ConnetDeviceActivity::class.java)
                                        .apply {
                                            flags =
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        }
                                    startActivity(intent)
                                    finish()
                                }
                                Log.e("升级", FileUtil.getFtpPath(file.absolutePath))
                            }
                        }
                    })
            }
        })
        // Gives every row one right-side swipe item, a delete button that fills the row's height.
        rv_content2.setSwipeMenuCreator(SwipeMenuCreator { _, rightMenu, _ ->
            val width = resources.getDimensionPixelSize(R.dimen.dp_72)
            val deleteItem = SwipeMenuItem(this@DeviceUpdateActivity)
                .setBackground(R.drawable.shape_f7f7f7_corner_5dp)
                .setImage(R.mipmap.icon_delete3)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            rightMenu?.addMenuItem(deleteItem) // 在Item右侧添加一个菜单。
        })
        rv_content2.setOnItemMenuClickListener(object : OnItemMenuClickListener {
            override fun onItemClick(menuBridge: SwipeMenuBridge, position: Int) {
                // The menu closes first, so the row is back in place whether or not the user
                // confirms.
                menuBridge.closeMenu()

                DialogHelper.showDialogNoIcon(
                    mContext,
                    "删除提醒",
                    "确定要删除选中的文件吗？",
                    View.OnClickListener {
                        // The row is looked up by the position captured when the swipe item was
                        // clicked. The adapter row is removed only if the database delete
                        // succeeds, and loadData reloads from the database either way.
                        val updateFile = mContentAdapter.dataList[position] as UpdateFile
                        if (UpdateFileDbUtil.getInstance().deleteUpdateFile(updateFile)) {
                            mContentAdapter.remove(position)
                        }
                        loadData()
                    })
            }
        })
    }

    fun CancelUpdate(t: UpdateFile?) {
    }

    /**
     * Guards against null and against a file already being sent, so a second tap during an upload
     * sends nothing. updatingList holds the files in progress for getFile and onMsg to find.
     */
    fun DoUpdate(t: UpdateFile?) {
        if (t == null || updatingList.contains(t))
            return
        updatingList.add(t)
        val request = UpdateRequest()
        request.equipment = ApiUrl.device
        // The request type comes from the suffix, in any case: .gz, .zip and .s19. Any other
        // name leaves type unset, though the filename checks before this call already restrict the
        // suffixes.
        if (t.name.endsWith(".gz", true)) {
            request.type = "core_board"
        } else if (t.name.endsWith(".zip", true)) {
            request.type = "config"
        } else if (t.name.endsWith(".s19", true)) {
            request.type = "mcu"
        }
        // The request carries a one-entry list whose entry holds the path from FileUtil.getFtpPath
        // and the file's size. The entry's path field is set to an empty string.
        val ftpFileList: MutableList<FtpFile?> = ArrayList<FtpFile?>()
        val ftpFile = FtpFile()
        ftpFile.path = ""
        ftpFile.setFile(FileUtil.getFtpPath(t.filePath))
        ftpFile.size = t.originaSize
        val size = ftpFile
        ftpFileList.add(size)
        request.list = ftpFileList
        request.entry = "update"
        request.user = getString(R.string.username_default)
        request.pwd = getString(R.string.password_default)
        // The message is sent with the value 60, the same value startMsgTimer gets in onMsg while
        // progress continues.
        caprClient?.sendMsg(Gson().toJson(request), 60)
        if (ClientManage.Debug) {
            ClientManage.UpdateFileProcess()
        }
    }

    var updatingList: MutableList<UpdateFile> = ArrayList<UpdateFile>()
    /**
     * Maps a reply back to the in-flight file whose suffix fits the reply type: mcu to .s19,
     * config to .zip and core_board to .gz. The first match in the list wins. If updatingList
     * holds "a.zip" then "b.s19" and the reply type is mcu, "b.s19" is returned. With no match, a
     * new UpdateFile is returned, so progress is written to an object that no list holds.
     */
    private fun getFile(updateResult: UpdateResult): UpdateFile {
        for (u in updatingList) {
            if (u.name.endsWith(".s19", true) && "mcu" == updateResult.type) {
                return u
            } else if (u.name.endsWith(".zip", true) && "config" == updateResult.type) {
                return u
            } else if (u.name.endsWith(".gz", true) && "core_board" == updateResult.type) {
                return u
            }
        }
        return UpdateFile()
    }

    /**
     * The base class sees every message first. Only replies whose entry is "update" change state
     * here; other parsed messages are ignored. An empty message or a null parse result only
     * dismisses the dialog.
     */
    override fun onMsg(message: String?) {
        super.onMsg(message)
        if (!TextUtils.isEmpty(message)) {
            try {
                val updateResult = Gson().fromJson<UpdateResult>(
                    message, UpdateResult::class.java
                )
                if (updateResult != null) {
                    if ("update" == updateResult.entry) {
                        // Resolved once for each reply using the reply's type field.
                        val updateFile = getFile(updateResult)
                        when (updateResult.stat) {
                            -1 -> {
                                //传输失败
                                if (dialog != null) dialog!!.dismiss()
                                ToastTools.showCustom(this, updateResult.msg)
                                if (updatingList.contains(updateFile)) updatingList.remove(
                                    updateFile
                                )
                            }

                            1 -> {
                                //传输完成
                                if (dialog != null) dialog!!.setProcess(100)
                                // On stat 1, the whole of updatingList is cleared and the
                                // caprClient timer is cancelled, not just the entry for this file.
                                // The dialog is left open at 100.
                                run {
                                    updateFile.process = 100
                                    updatingList.clear()
                                    if (caprClient != null) caprClient!!.cancelTimer()
                                }
                            }

                            2 -> {
                                //传输中
                                if (dialog != null) dialog!!.setProcess(updateResult.progress)
                                updateFile.process = updateResult.progress
                                // On stat 2, a report of 100 finishes the upload the same way stat
                                // 1 does. Any lower value restarts the 60 timer, so a timeout
                                // fires only if progress reports stop.
                                if (updateResult.progress == 100) {
                                    updatingList.clear()
                                    if (caprClient != null) caprClient!!.cancelTimer()
                                } else if (caprClient != null) caprClient!!.startMsgTimer(60)
                            }

                            else -> {}
                        }
                    }
                } else {
                    if (dialog != null) {
                        dialog!!.dismiss()
                    }
                }
            } catch (e: Exception) {
                // A reply that Gson cannot parse is logged only. The dialog stays as it is.
                e.printStackTrace()
            }
        } else {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * A timeout drops every in-flight file, which lets DoUpdate accept the same file again, and
     * closes the dialog.
     */
    override fun onTimeOut() {
        super.onTimeOut()
        updatingList.clear()
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    /**
     * The read is synchronous, so requestFinish runs right after the data is shown. requestFinish
     * also dismisses the update dialog, so a reload, such as one after a swipe delete, closes a
     * dialog that is showing.
     */
    override fun loadData() {
        val mListSK = UpdateFileDbUtil.getInstance().FindUpdateFile(key, type)
        handleData(mListSK)
        requestFinish()
    }

    /**
     * 权限检查
     */
    private fun checkHasPermission() {
        // Below API 23 the scan starts straight away because storage permission is granted at
        // install. From API 23 on, both storage permissions are requested if either is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 1.判断是否缺少读写权限
            if (hasPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                // 2.申请相应权限
                requestPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            } else {
                addFile()
            }
        } else {
            addFile()
        }
    }

    /**
     * 申请 所有文件权限
     */
    private fun callPermission() {
        // On API 30 and above without all-files access, only the prompt is shown. Nothing is
        // scanned until the user returns and taps again. With access already granted, the
        // read/write check in checkHasPermission still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //安卓11以上
            if (!Environment.isExternalStorageManager()) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.zfile_11_title)
                    .setMessage(R.string.zfile_11_content)
                    .setCancelable(false)
                    .setPositiveButton(R.string.zfile_down) { di: DialogInterface, _: Int ->
                        this.toManagerPermissionPage = true
                        // The flag is set before leaving for the settings screen. The prompt
                        // closes after the intent is started.
                        toFileManagerPage()
                        di.dismiss()
                    }
                    .setNegativeButton(R.string.zfile_cancel) { di: DialogInterface, _: Int -> di.dismiss() }
                    .show()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //安卓6以上
                checkHasPermission()
            } else {
                addFile()
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //安卓6以上
                checkHasPermission()
            } else {
                addFile()
            }
        }
    }

    /**
     * 跳到全部文件权限界面
     */
    private fun toFileManagerPage() {
        // First tries the per-app all-files-access settings page for this package. If starting it
        // throws, it falls back to the general list of all-files-access settings.
        try {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
            startActivity(intent)
        }
    }

    /**
     * 判断是否缺少某项权限
     *
     * @param permissions 权限
     * @return true - 至少缺少一项权限，false - 已有全部权限
     */
    private fun hasPermission(vararg permissions: String): Boolean {
        var isPermission = false
        // Stops at the first permission that is not granted. An empty argument list returns false.
        for (permission: String in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                isPermission = true
                break
            }
        }
        return isPermission
    }

    /**
     * 申请权限
     *
     * @param permissions 申请的权限
     */
    private fun requestPermission(vararg permissions: String) {
        // Request code 100 is the one onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(this, permissions, 100)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            // Only the first result is checked. Here that is write access, since requestPermission
            // passes write before read. Any other result, or an empty array when the request is
            // interrupted, shows the failure toast.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addFile()
            } else {
                ToastTools.showCustom(this, "权限申请失败")
            }
        }
    }

    /**
     * The progress dialog stays up while the scanner runs. The callback dismisses it for both
     * empty and non-empty results.
     */
    private fun showDialog(filterArray: Array<String>) {
        showProgressDialog(false)
        // Each result goes through changeList before the picker opens, so the user sees at most
        // 100 files whose names fit the current device. The picker's selection is passed to
        // addUpdateFile.
        val async = ZFileStipulateAsync(this) { mList ->
            if (null == mList || mList.isEmpty()) Toast.makeText(
                this@DeviceUpdateActivity,
                "暂无数据",
                Toast.LENGTH_SHORT
            ).show()
            else {
                Log.i("ZFileManager", "共找到" + mList.size + "条数据")
                if (mList.size > 100) {
                    val dialog = SuperDialog.newInstance(changeList(mList))
                    dialog.show(this.supportFragmentManager, "SuperDialog")
                    dialog.setZFileSelectResultListener(object : ZFileSelectResultListener {
                        override fun selectResult(selectFileList: MutableList<ZFileBean>?) {
                            addUpdateFile(selectFileList)
                        }
                    })
                } else {
                    val dialog = SuperDialog.newInstance(changeList(mList))
                    dialog.show(this.supportFragmentManager, "SuperDialog")
                    dialog.setZFileSelectResultListener(object : ZFileSelectResultListener {
                        override fun selectResult(selectFileList: MutableList<ZFileBean>?) {
                            addUpdateFile(selectFileList)
                        }
                    })
                }
            }
            dismissProgressDialog()
        }
        async.start(filterArray) // 开始搜寻
    }

    /**
     * A null selection saves nothing and does not reload. Otherwise each chosen file is copied
     * into an UpdateFile with its name, path, both date forms, both size forms and parent. They
     * are stored in one batch, and the list is reloaded using the current tab and search key.
     */
    fun addUpdateFile(selectFileList: MutableList<ZFileBean>?) {
        val fileList: MutableList<UpdateFile> = ArrayList<UpdateFile>()
        val dataList = ArrayList<Any?>()
        if (selectFileList != null) {
            for (fileBean in selectFileList) {
                dataList.add(fileBean.filePath)
                fileList.add(
                    UpdateFile(
                        fileBean.fileName,
                        fileBean.filePath,
                        fileBean.date,
                        fileBean.originalDate,
                        fileBean.size,
                        fileBean.originaSize,
                        fileBean.parent
                    )
                )
            }
            UpdateFileDbUtil.getInstance().addALLUpdateFile(fileList)
            loadData()
        }
    }

    /**
     * A null list changes nothing. On page 1 the rows are replaced, and load-more is turned on
     * only when a full page arrived: with pageSize 10, 10 rows enable it and 9 disable it. On
     * later pages an empty result turns load-more off.
     */
    override fun handleData(dataList: MutableList<UpdateFile>?) {
        if (dataList != null) {
            if (page == 1) {
                mContentAdapter.setDataList(dataList)
                srl2.setEnableLoadMore(if (mContentAdapter.itemCount >= pageSize) true else false)
                rv_content2.scrollToPosition(0)
            } else if (dataList.size > 0) {
                mContentAdapter.addAll(dataList)
            } else {
                srl2.setEnableLoadMore(false)
            }
            // When showEmpty is set, the empty view and the list swap visibility based on how many
            // rows the adapter holds after the update.
            if (showEmpty) {
                if (mContentAdapter.itemCount == 0) {
                    llEmpty.visibility = View.VISIBLE
                    rv_content2.visibility = View.GONE
                } else {
                    llEmpty.visibility = View.GONE
                    rv_content2.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 筛选出与当前设备匹配的升级包，最多100个
     */
    fun changeList(oldList: List<ZFileBean>): ArrayList<ZFileBean> {
        // The size check runs before each file is examined, so scanning stops once 100 files are
        // collected. Files after that point are never looked at.
        val list = ArrayList<ZFileBean>()
        for (gz: ZFileBean in oldList) {
            if (list.size >= 100) return list
            val name = gz.fileName.uppercase(Locale.getDefault())
            // Each file is added at most once, by the first pattern it matches, and files matching
            // none are dropped. The tar patterns with a middle wildcard also accept split
            // archives, such as "UPDATEABQLL1.TAR.01.GZ" when the device is "AB". The S19 patterns
            // require the device name, eight more characters, a separator, then ABS.
            if (isMatch(
                    name,
                    "^" + ApiUrl.device + "-.*..ZIP$"
                )
            ) {
                list.add(gz)
            } else if (isMatch(
                    name,
                    "^UPDATE" + ApiUrl.device + "QLL.*.TAR.GZ$"
                )
            ) {
                list.add(gz)
            } else if (CaptainDevice.CS202A.deviceName == ApiUrl.device && isMatch(
                    name,
                    "^UPDATECS202QLL.*.TAR.GZ$"
                )
            ) {
                list.add(gz)
            } else if (CaptainDevice.CS202A.deviceName == ApiUrl.device && isMatch(
                    name,
                    "^UPDATECS202QLL.*.TAR.*..GZ$"
                )
            ) {
                list.add(gz)
            } else if (isMatch(
                    name,
                    "^UPDATE" + ApiUrl.device + "QLL.*.TAR.*..GZ$"
                )
            ) {
                list.add(gz)
            } else if (isMatch(
                    name,
                    "^" + ApiUrl.device + "[0-9A-Z]{6,6}[0-9A-F]{2}.ABS.*..S19$"
                )
            ) {
                list.add(gz)
            } else if (isMatch(
                    name,
                    "^" + ApiUrl.device + "[0-9A-Z]{6,6}[0-9A-F]{2}.ABS.S19$"
                )
            ) {
                list.add(gz)
            }
        }
        return list
    }

    /**
     * Hides the loading dialog and ends a pull-to-refresh that is still running. It also closes
     * any update dialog, since loadData always ends here.
     */
    override fun requestFinish() {
        dismissProgressDialog()
        if (srl2.state == RefreshState.Refreshing) {
            srl2.finishRefresh()
        }
        dialog?.dismiss()
    }

    /**
     * Empty, so a load-more gesture loads nothing more; handleData controls when load-more is
     * offered.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {}
    companion object {
        /**
         * These values do three jobs: the database filter in loadData, the scanner's suffix filter
         * in addFile, and the tab selection in initTab.
         */
        const val TYPE_Core = "gz"
        const val TYPE_config = "zip"
        const val TYPE_single = "s19"
    }
}
