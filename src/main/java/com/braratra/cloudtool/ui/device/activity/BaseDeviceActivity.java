/*
 * Base screen for activities that talk to a device over the shared WebSocket client held by
 * ClientManage. When isNeedClient is true, initData fetches that client and hands it a fresh
 * sResponse handler built by getHandle. The handler routes messages, errors, close, open and
 * timeout to hooks that subclasses can override (onMsg, onError, connectSucessful, onTimeOut), and
 * it also shows toasts or a disconnect dialog. onResume binds a new handler, and boundHandler
 * keeps the latest one so onDestroy can pass it to releaseHandler. A subclass must clear
 * isNeedClient before initData is called to skip the connection.
 */
package com.braratra.cloudtool.ui.device.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.braratra.cloudtool.constants.Constant;
import com.braratra.cloudtool.ui.device.net.CaptainMonitorClient;
import com.braratra.cloudtool.ui.device.net.ClientManage;
import com.braratra.cloudtool.utils.network.socket.sResponse;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.bean.Event;
import com.braratra.common.utils.ToastTools;
import com.braratra.common.view.dialog.DialogHelper;

import org.java_websocket.handshake.ServerHandshake;

public abstract class BaseDeviceActivity extends BaseActivity {
    protected CaptainMonitorClient caprClient;
    protected Handler boundHandler;//本页面最近交给连接的Handler，销毁时解除

    protected boolean isNeedClient=true;//是否需要websocket连接

    public boolean IsForceShowdialog=false;//强制展示dialog
    Handler handler = new Handler();

    /**
     * The single button reopens ConnetDeviceActivity with CLEAR_TOP, so activities above an
     * existing instance in the task are removed instead of a new copy being stacked.
     */
    public void showClosedDialog(){
        dismissProgressDialog();
        DialogHelper.showDialogNoIconOneBtn(this, "设备连接断开", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseDeviceActivity.this, ConnetDeviceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void showProgressDialog() {
        if (IsForceShowdialog||ClientManage.IsConnect()) super.showProgressDialog();// 强制展示或设备已连接才显示progress

    }

    @Override
    protected void initData() {
        if (isNeedClient) {
            initDeviceWebsocket();
        }
    }

    /**
     * If ClientManage has no client, nothing is bound, and the null checks in onResume and
     * onDestroy then skip their calls too.
     */
    protected void initDeviceWebsocket() {
        //获取WebSocket连接
        caprClient = ClientManage.getClient();
        if (caprClient != null) {
            caprClient.setHandler(getHandle());
        }

    }

    /**
     * Each call builds a new handler and overwrites boundHandler, so only the most recently bound
     * one is released in onDestroy.
     */
    protected Handler getHandle() {
        return boundHandler = new sResponse() {
            public void onMessage(String json) {
                onMsg(json);
            }

            @Override
            public void onError(Exception e) {
                BaseDeviceActivity.this.onError(e);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                dismissProgressDialog();//移除dialog
                showClosedDialog();
            }

            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                super.onOpen(serverHandshake);
                connectSucessful();

            }

            @Override
            public void onTimeOut(String marker) {
                // The activity hook runs before the base handler's own timeout handling, and the
                // toast comes after both.
                BaseDeviceActivity.this.onTimeOut();
                super.onTimeOut(marker);
                ToastTools.showMsg(BaseDeviceActivity.this, "连接超时");
                dismissProgressDialog();
            }
        };
    }

    public void connectSucessful() {


    }

    public void onMsg(String msg) {

    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        if (event.getCode() == Constant.EXPORT_UPDATEFILE_SUCCESS){
            // The export-success event closes this screen through colse, which subclasses may
            // override.
            colse();
        }
    }
    public void colse(){
        finish();
    }

    /**
     * 链接失败
     */
    public void onError(Exception exception) {
        // This is the default failure reaction; an override replaces both the toast and the dialog
        // dismissal unless it calls super.
        ToastTools.showMsg(this, "连接失败");
        dismissProgressDialog();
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
