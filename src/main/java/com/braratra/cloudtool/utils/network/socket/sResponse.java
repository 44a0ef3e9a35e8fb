/*
 * Main-thread Handler that turns numbered messages into callback methods, which subclasses
 * override to react to socket opening, text messages, closing, errors and timeouts. Messages whose
 * what is 2 or any value other than 0, 1, 3, 4 or 5 are ignored.
 */
package com.braratra.cloudtool.utils.network.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.java_websocket.handshake.ServerHandshake;

/**
 * 把CaptainMonitorClient发来的消息分发到各回调：0打开，1消息，3关闭("code&reason&remote")，4出错，5超时
 */
public class sResponse extends Handler {

    public sResponse() {
        // Bound to the main looper, so every callback runs on the UI thread whichever thread sent
        // the message.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                onOpen((ServerHandshake) msg.obj);
                break;
            case 1:
                onMessage((String) msg.obj);
                break;
            case 3:
                // The close text is split at its first and last '&': "1000&bye&true" gives code
                // 1000, reason "bye", remote true, and a reason that itself holds '&' stays whole.
                String close = (String) msg.obj;
                int first = close.indexOf('&');
                int last = close.lastIndexOf('&');
                onClose(Integer.parseInt(close.substring(0, first)), close.substring(first + 1, last),
                        Boolean.parseBoolean(close.substring(last + 1)));
                break;
            case 4:
                onError((Exception) msg.obj);
                break;
            case 5:
                onTimeOut((String) msg.obj);
                break;
        }
    }

    /**
     * The callbacks below are empty, so a subclass overrides only the events it needs.
     */
    public void onOpen(ServerHandshake serverHandshake) {
    }

    public void onMessage(String json) {
    }

    public void onClose(int code, String reason, boolean remote) {
    }

    public void onError(Exception e) {
    }

    public void onTimeOut(String marker) {
    }
}
