/*
 * Runs one live monitoring session over a WebSocket to the address from ServerManage. startMonitor
 * ends any earlier session, gets the start message from the host, shows a waiting dialog and
 * connects; on open it sends that message and schedules the end after timeSpan minutes, and each
 * parsed reply closes the dialog and goes to host.invalidate. The client field marks the live
 * session: posted callbacks act only while their socket is still current, so events from a
 * replaced or stopped socket are ignored.
 */
package com.braratra.cloudtool.ui.home.utils;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.braratra.cloudtool.base.ServerManage;
import com.braratra.cloudtool.utils.network.json.ObjectSokcetResponse;
import com.braratra.cloudtool.utils.network.json.ResponseParser;
import com.braratra.common.utils.ToastTools;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 实时监控：连接 ServerManage 的 WebSocket，发送宿主给出的开始消息，把收到的数据解析成 T 交给
 * host.invalidate；持续时长(分钟)到了或连接断开时结束并通知 "监控结束"。连接期间显示等待框。
 */
public class MonitorDialog<T> {
    private static final String TAG = "MonitorDialog";
    private static final String END = "监控结束";

    private final MonitorInterface host;
    private final Class<T> clazz;
    private final String startInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // 默认取 CloudTime 列表的第一项：1分钟，2秒
    private String timeSpan = "1";
    private String interval = "2";
    /**
     * volatile because onOpen reads it on the socket thread while the main thread replaces it.
     */
    private volatile WebSocketClient client;
    private ProgressDialog dialog;

    /**
     * Fires when the session time runs out; stopMonitor clears client before closing, so the
     * following onClose sees a stale client and END is reported once, here.
     */
    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            stopMonitor();
            host.invalidate(END);
        }
    };

    public MonitorDialog(MonitorInterface host, Class<T> clazz, String startInfo) {
        this.host = host;
        this.clazz = clazz;
        this.startInfo = startInfo;
    }

    public void setTimeSpan(String timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void startMonitor() {
        stopMonitor();
        final String startMsg = host.getMsgForMonitor(timeSpan, interval);
        URI uri;
        try {
            uri = new URI(ServerManage.getWs());
        } catch (URISyntaxException | NullPointerException e) {
            Log.e(TAG, "bad websocket url: " + ServerManage.getWs());
            ToastTools.showCustom(host.getDialogContext(), startInfo + "连接失败");
            host.invalidate(END);
            return;
        }
        showDialog();
        WebSocketClient newClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                if (client != this) {
                    return;
                }
                // send runs on the socket thread; scheduling the end is posted to the main
                // handler, where endRunnable and the dialog are handled.
                send(startMsg);
                handler.post(() -> {
                    if (client == this) {
                        scheduleEnd();
                    }
                });
            }

            @Override
            public void onMessage(String message) {
                // Parsing runs on the socket thread; replies without data are dropped.
                ObjectSokcetResponse<T> response = ResponseParser.toObjectSocketResponse(message, clazz);
                final T data = response == null ? null : response.getData();
                if (data == null) {
                    return;
                }
                handler.post(() -> {
                    if (client == this) {
                        dismissDialog();
                        host.invalidate(data);
                    }
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                handler.post(() -> {
                    if (client != this) {
                        return;
                    }
                    client = null;
                    handler.removeCallbacks(endRunnable);
                    dismissDialog();
                    // Only a socket that never connected shows the failure toast; any other close
                    // just reports the end.
                    if (code == CloseFrame.NEVER_CONNECTED) {
                        ToastTools.showCustom(host.getDialogContext(), startInfo + "连接失败");
                    }
                    host.invalidate(END);
                });
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "monitor websocket error", ex);
            }
        };
        client = newClient;
        // client is set before connect so callbacks from this socket already pass the client ==
        // this checks.
        newClient.connect();
    }

    public void stopMonitor() {
        handler.removeCallbacks(endRunnable);
        dismissDialog();
        WebSocketClient old = client;
        if (old == null) {
            return;
        }
        client = null;
        // The host's stop message goes out only over an open socket and only when non-empty; the
        // socket is closed either way.
        if (old.isOpen()) {
            String stopMsg = host.cancelMsgForMonitor(timeSpan, interval);
            if (!TextUtils.isEmpty(stopMsg)) {
                old.send(stopMsg);
            }
        }
        old.close();
    }

    public void onDestory() {
        stopMonitor();
        handler.removeCallbacksAndMessages(null);
    }

    private void scheduleEnd() {
        try {
            long minutes = Long.parseLong(timeSpan);
            // timeSpan is in minutes, e.g. the default "1" gives 1 * 60 * 1000 = 60000 ms; a
            // non-numeric value is logged and no end is scheduled.
            handler.postDelayed(endRunnable, minutes * 60 * 1000);
        } catch (NumberFormatException e) {
            Log.e(TAG, "bad timeSpan: " + timeSpan);
        }
    }

    private void showDialog() {
        dismissDialog();
        dialog = new ProgressDialog(host.getDialogContext());
        dialog.setMessage("正在开启" + startInfo + "…");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
