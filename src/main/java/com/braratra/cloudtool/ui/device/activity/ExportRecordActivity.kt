/*
 * Lists the files in one of several export folders, lets the user filter them by name and pick
 * some, then delete, email or share the picked files. The current folder lives in `path`:
 * `initNav` sets it from the launch type, and the tab listener changes it later. `loadData` reads
 * that folder on a worker thread and hands the beans to `handleData` on the UI thread. The search
 * box feeds `key`, which `loadData` uses as its filter. Every action works on the adapter's
 * selection list, so switching tabs or deleting clears that list before the next load.
 */
package com.braratra.cloudtool.ui.device.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import com.braratra.cloudtool.R
import com.braratra.cloudtool.base.AppInfo
import com.braratra.cloudtool.base.BaseRefreshActivity
import com.braratra.cloudtool.ui.device.adapter.ExportLocalDataAdapter
import com.braratra.cloudtool.utils.FileUtil
import com.braratra.cloudtool.view.Dialog.FileSendEmaiDialog
import com.braratra.common.utils.ToastTools
import com.braratra.common.view.dialog.DialogHelper
import com.zp.z_file.content.ZFileBean
import kotlinx.android.synthetic.main.activity_export_record.*
import java.io.File

class ExportRecordActivity : BaseRefreshActivity<ZFileBean>() {
    /**
     * Launch mode read from the `export_type` extra; `initNav` maps 0 to 3 onto a title and
     * starting folder, and any other value keeps the defaults.
     */
    var type = 0
    /**
     * Case-sensitive name filter; an empty value means every non-hidden entry is listed.
     */
    private var key = ""
    /**
     * Folder currently shown. `loadData` compares its captured copy with this field to drop
     * results for a folder the user has already left.
     */
    var path = AppInfo.BASE_DRIVING_PATH

    private fun initNav() {
        navigation.setLeftImage(R.drawable.icon_back)
        navigation.setListener(this)
        when(type){
            3 ->{
                navigation.title = getString(R.string.device_record)
                path = AppInfo.BASE_DRIVING_PATH
                // Only type 3 makes `llTitle` visible; the other types keep the folder fixed by
                // their title.
                llTitle.visibility = View.VISIBLE
            }
            2 ->{
                navigation.title = getString(R.string.export_can_record)
                path = AppInfo.BASE_CAN_PATH
            }
            1 ->{
                navigation.title = getString(R.string.export_log_record)
                path = AppInfo.BASE_LOG_PATH
            }
            0 ->{
                navigation.title = getString(R.string.export_driving_data_record)
                path = AppInfo.BASE_DRIVING_PATH
            }
        }
    }

    override fun init() {
        // A missing extra falls back to 3. `initNav` must run after this line so that `path` and
        // the title match the type.
        type = intent.getIntExtra("export_type",3)
        loadMoreEnabled = false
        initNav()
        initTab()
        initEdit()
        srl.setEnableLoadMore(false)
    }

    private fun initEdit() {
        etSearch.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // A blank box reloads the list as a side effect while hiding the clear icon. The
                // key is reset first so the reload is unfiltered.
                ivClear.visibility = if (p0 == null || p0.isBlank()){
                    key = ""
                    refreshData()
                    View.GONE
                }else {
                    View.VISIBLE
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })

        // Runs a search only on the IME search action with non-blank text; a blank box is already
        // handled by the watcher.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            when(actionId){
                EditorInfo.IME_ACTION_SEARCH ->{
                    if (!(etSearch.text==null || etSearch.text!!.isBlank())){
                        key = etSearch.text.toString()
                        refreshData()
                        hideSoftKeyboard()
                    }
                }
            }
            // Returning true consumes every editor action, including ones other than search.
            true
        }
    }

    private fun initTab() {
        rgTab.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                // The selection is cleared before the reload because its beans belong to the
                // folder being left.
                R.id.rbCan-> {
                    path = AppInfo.BASE_CAN_PATH
                    (mContentAdapter as ExportLocalDataAdapter).getSelectData().clear()
                    loadData()
                }
                R.id.rbLog->{
                    path = AppInfo.BASE_LOG_PATH
                    (mContentAdapter as ExportLocalDataAdapter).getSelectData().clear()
                    loadData()
                }
                R.id.rb_ty->{
                    path = AppInfo.BASE_DRIVING_PATH
                    (mContentAdapter as ExportLocalDataAdapter).getSelectData().clear()
                    loadData()
                }
            }
            // Unchecking select-all here fires the `cbSelect` listener, which calls `UnSelectAll`
            // if the box had been checked.
            cbSelect.isChecked = false
        }
    }

    override fun setListener() {
        cbSelect.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                (mContentAdapter as ExportLocalDataAdapter).SelectAll()
            }else{
                (mContentAdapter as ExportLocalDataAdapter).UnSelectAll()
            }
        }
        btnDelete.setOnClickListener { showDelectDialog() }
        btnPost.setOnClickListener { sendEmail() }
        btnWX.setOnClickListener { shareFiles() }
        // Clearing the text triggers `onTextChanged` with a blank value, which resets `key` and
        // reloads the list.
        ivClear.setOnClickListener {
            key = ""
            etSearch.setText("")
        }
    }

    private fun showDelectDialog(){
        var num = (mContentAdapter as ExportLocalDataAdapter).getSelectData().size
        if (num==0){
            ToastTools.showCustom(this,"请选择要删除的文件")
            return
        }
        // One file is named in the prompt; two or more are shown as a count.
        val content = if (num==1){
            "确定要删除已选中的${(mContentAdapter as ExportLocalDataAdapter).getSelectData()[0].fileName}文件吗"
        }else{
            "确定要删除已选中的${num}个文件吗"
        }
        // Deletion runs only from the dialog's confirm listener.
        DialogHelper.showDialog(this,"删除提醒",content, View.OnClickListener {
            deleteFiles()
        })
    }

    private fun shareFiles() {
        if ((mContentAdapter as ExportLocalDataAdapter).getSelectData().size == 0){
            ToastTools.showCustom(this,"请选择要分享的文件")
            return
        }
        FileUtil.shareFile(
            this,
            (mContentAdapter as ExportLocalDataAdapter).getSelectData()
        )
    }

    private fun doTarGz() {
        if ((mContentAdapter as ExportLocalDataAdapter).getSelectData().size == 0){
            ToastTools.showCustom(this,"请选择要打包压缩的文件")
            return
        }

        val fs = mutableListOf<File>()
        // Destructuring takes the bean's third component, which `loadData` fills with the file
        // path.
        for ((_,_,filePath) in (mContentAdapter as ExportLocalDataAdapter).getSelectData()){
            fs.add(File(filePath))
        }

        Thread(Runnable {
            FileUtil.doTarGZ(fs,"$path/hzj.tar")
        }).start()
    }

    /**
     * Shows a progress dialog, deletes on a worker thread, then updates the list on the UI thread.
     */
    private fun deleteFiles() {
        showProgressDialog(false)
        Thread(object : Runnable{
            override fun run() {
                try {
                    for ((_,_,filePath) in (mContentAdapter as ExportLocalDataAdapter).getSelectData()){
                        // `File.delete` returns false instead of throwing when it fails, so files
                        // that cannot be deleted pass silently here.
                        File(filePath).delete()
                    }
                }catch (e : Exception){
                    // Exceptions are only printed; the UI update below still runs.
                    e.printStackTrace()
                }
                // Removes the selected beans from the adapter and clears the selection before
                // reloading, so no stale selection survives the refresh.
                runOnUiThread(object : Runnable{
                    override fun run() {
                        (mContentAdapter as ExportLocalDataAdapter).dataList.removeAll((mContentAdapter as ExportLocalDataAdapter).getSelectData())
                        (mContentAdapter as ExportLocalDataAdapter).getSelectData().clear()
                        mContentAdapter.notifyDataSetChanged()
                        dismissProgressDialog()
                        // The reload rebuilds the list from disk, so any file that failed to
                        // delete shows up again.
                        loadData()
                    }
                })
            }
        }).start()
    }

    private fun sendEmail() {
        if ((mContentAdapter as ExportLocalDataAdapter).getSelectData().size==0){
            ToastTools.showCustom(this,"请选择要发送的文件")
            return
        }
        // The email label follows the current folder; an unknown path gets the same label as the
        // driving folder.
        val name = when(path){
            AppInfo.BASE_DRIVING_PATH->{"导出行车数据"}
            AppInfo.BASE_LOG_PATH->{"导出日志数据"}
            AppInfo.BASE_CAN_PATH->{"导出can数据"}
            else ->{"导出行车数据"}
        }
        FileSendEmaiDialog(this,(mContentAdapter as ExportLocalDataAdapter).getSelectPaths(),name).show()
    }

    override fun initAdapter() {
        mContentAdapter = ExportLocalDataAdapter(this)
    }

    override fun loadData() {
        val loadPath = path
        Thread(object : Runnable{
            override fun run() {
                val fs = mutableListOf<File>()
                val f = File(loadPath)
                if (f.exists()){
                    // `listFiles` can return null (for example, when the path is not a directory),
                    // which leaves the list empty.
                    val files: Array<File>? = f.listFiles()
                    if (files != null && files.isNotEmpty()){
                        fs.addAll(files)
                    }
                }
                val bs = mutableListOf<ZFileBean>()
                for (ff in fs){
                    // Hidden entries are skipped. Folders are kept, with `isF` false.
                    if (!ff.isHidden){
                        val isF = ff.isFile
                        val bean = ZFileBean(ff.name, isF, ff.path,"",ff.lastModified().toString(),"",ff.length())
                        if (TextUtils.isEmpty(key)){
                            bs.add(bean)
                        }else{
                            // Plain substring match on the name; for example, key "log" keeps
                            // "app_log.txt" but not "LOG.txt".
                            if (ff.name.contains(key)){
                                bs.add(bean)
                            }
                        }
                    }
                }
                if (bs.isNotEmpty()){
                    if (bs.size > 1){
                        // Sorts on `originalDate`, which holds `lastModified()` as a string.
                        bs.sortByDescending {it.originalDate}
                    }
                }
                runOnUiThread(object : Runnable{
                    override fun run() {
                        // `requestFinish` runs even when stale data is dropped, so the refresh
                        // indicator always stops.
                        if (loadPath == path) handleData(bs)
                        requestFinish()
                    }
                })
            }
        }).start()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_export_record
    }
}
