/*
 * Shows the export settings screen and sends the user to ExportDrivingDataActivity with the chosen
 * kind of export. Each clickable row passes its own type code as an Int extra under the TYPE key.
 * On every resume it builds an sResponse handler and registers it with ClientManage, also keeping
 * it in boundHandler. Connection errors, closes and timeouts then surface on this screen as toasts
 * or the closed dialog.
 */
package com.braratra.cloudtool.ui.device.activity

import android.content.Intent

import com.braratra.cloudtool.R
import com.braratra.cloudtool.ui.device.net.ClientManage
import com.braratra.cloudtool.utils.network.socket.sResponse
import com.braratra.common.utils.ToastTools
import kotlinx.android.synthetic.main.activity_export.*

class ExportActivity : BaseDeviceActivity() {

    // Export kinds are sent as an Int extra under TYPE to ExportDrivingDataActivity.
    companion object {
        const val TYPE_DRIVING_DATA = 0
        const val TYPE_LOG = 1
        const val TYPE_CAN = 2
        const val TYPE_ALL = 3

        const val TYPE = "export_type"
    }

    override fun getLayoutId(): Int = R.layout.activity_export

    // Nothing to load here; the screen only navigates.
    override fun initData() {

    }

    override fun initView() {
        initNav()
    }

    private fun initNav() {
        navigation.setLeftImage(R.drawable.icon_back)
        navigation.setListener(this)
        navigation.setTitle(getString(R.string.exportSetting))
    }

    override fun setListener() {
        llExportDrivingDat.setOnClickListener {
            go2Export(TYPE_DRIVING_DATA)
        }

        llExportLog.setOnClickListener {
            go2Export(TYPE_LOG)
        }

        // The llPlatform row maps to TYPE_CAN.
        llPlatform.setOnClickListener {
            go2Export(TYPE_CAN)
        }
    }

    // The handler is registered again on each resume, so coming back from the export screen makes
    // this activity's handler the one most recently given to ClientManage.
    override fun onResume() {
        super.onResume()
        initWebsocket()
    }

    private fun initWebsocket() {
        // 设置连接回调
        ClientManage.setHandler(setHandle().also { boundHandler = it })
    }

    /**
     * 处理响应结果
     */
    private fun setHandle(): sResponse {
        return object : sResponse() {
            /**
             * Incoming messages are ignored on this screen.
             */
            override fun onMessage(message: String) {

            }

            override fun onError(e: Exception?) {
                e?.printStackTrace()
                ToastTools.showMsg(this@ExportActivity, "连接失败")
            }

            /**
             * Runs the base close handling before showing the closed dialog.
             */
            override fun onClose(code: Int, reason: String, remote: Boolean) {
                super.onClose(code, reason, remote)
                showClosedDialog()
            }

            override fun onTimeOut(message: String?) {
                super.onTimeOut(message)
                ToastTools.showMsg(this@ExportActivity, "连接超时")
            }
        }
    }

    // Despite its name, the parameter carries any export type; it is stored under TYPE and the
    // activity starts at once.
    private fun go2Export(typeDrivingData: Int) {
        Intent(mContext, ExportDrivingDataActivity::class.java).apply {
            putExtra(TYPE, typeDrivingData)
            startActivity(this)
        }
    }
}
