/*
 * Gives refresh-list screens the same device-connection plumbing as BaseDeviceActivity, on top of
 * BaseRefreshActivity<T>. It connects from init instead of initData and has no force-show flag for
 * the progress dialog. The sResponse handler from getHandle forwards messages, open and timeout to
 * overridable hooks. Its error, close and timeout callbacks end by calling requestFinish after
 * hiding progress. Connection failure is handled inside the handler itself, not through an
 * overridable onError method.
 */
package com.braratra.cloudtool.ui.device.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.braratra.cloudtool.base.BaseRefreshActivity;
import com.braratra.cloudtool.constants.Constant;
import com.braratra.cloudtool.ui.device.net.CaptainMonitorClient;
import com.braratra.cloudtool.ui.device.net.ClientManage;
import com.braratra.cloudtool.utils.network.socket.sResponse;
import com.braratra.common.bean.Event;
import com.braratra.common.utils.ToastTools;
import com.braratra.common.view.dialog.DialogHelper;

import org.java_websocket.handshake.ServerHandshake;

public abstract class BaseDeviceRefreshActivity<T> extends BaseRefreshActivity<T> {
    protected CaptainMonitorClient caprClient;
    protected Handler boundHandler;//本页面最近交给连接的Handler，销毁时解除

    protected boolean isNeedClient = true;//是否需要websocket连接

    /**
     * The single button reopens ConnetDeviceActivity with CLEAR_TOP, removing activities above an
     * existing instance instead of stacking a new one.
     */
    public void showClosedDialog() {
        dismissProgressDialog();
        DialogHelper.showDialogNoIconOneBtn(this, "设备连接断开", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseDeviceRefreshActivity.this, ConnetDeviceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void showProgressDialog() {
        // There is no force flag here, so progress shows only while ClientManage reports a
        // connection.
        if (ClientManage.IsConnect()) super.showProgressDialog();// 如果设备已连接才显示progress

    }

    @Override
    protected void init() {
        // Connecting happens in the init hook, so subclasses must clear isNeedClient before init
        // runs.
        if (isNeedClient) {
            initDeviceWebsocket();
        }
    }


    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        // The export-success event closes this screen through colse, which subclasses may
        // override.
        if (event.getCode() == Constant.EXPORT_UPDATEFILE_SUCCESS){
            colse();
        }
    }
    public void colse(){
        finish();
    }

    protected void initDeviceWebsocket() {
        //获取WebSocket连接
        caprClient = ClientManage.getClient();
        if (caprClient != null) {
            caprClient.setHandler(getHandle());
        }
    }

    @Override
    public void requestFinish() {
        super.requestFinish();

    }

    protected Handler getHandle() {
        // Each call creates a new handler and overwrites boundHandler, so onDestroy releases only
        // the latest one.
        return boundHandler = new sResponse() {
            public void onMessage(String json) {
                onMsg(json);
            }

            @Override
            public void onError(Exception e) {
                // Failure is handled here directly, so subclasses cannot change the toast or skip
                // requestFinish.
                ToastTools.showMsg(BaseDeviceRefreshActivity.this, "连接失败");
                dismissProgressDialog();
                requestFinish();
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                dismissProgressDialog();//移除dialog
                showClosedDialog();
                // requestFinish runs after the disconnect dialog is shown.
                requestFinish();
            }

            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                super.onOpen(serverHandshake);
                connectSucessful();

            }

            @Override
            public void onTimeOut(String marker) {
                // Here the base handler's timeout handling runs before the activity hook, and the
                // toast comes after both.
                super.onTimeOut(marker);
                BaseDeviceRefreshActivity.this.onTimeOut();
                ToastTools.showMsg(BaseDeviceRefreshActivity.this, "连接超时");
                dismissProgressDialog();
                requestFinish();
            }
        };
    }

    public void connectSucessful() {


    }

    public void onMsg(String msg) {

    }

    /**
     * 超时
     */
    public void onTimeOut() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        //重新绑定Handler
        if (caprClient != null) {
            caprClient.setHandler(getHandle());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (caprClient != null) {
            // Only the handler from the latest getHandle call is handed back.
            caprClient.releaseHandler(boundHandler);
        }
    }
}
