/*
 * WebSocket client that turns every connection event into an Android Message on one Handler: what
 * 0 for open, 1 for a text or binary message delivered as a String, 3 for close, 4 for error and 5
 * for timeout. The constructors that take a Handler start connecting on a background thread and
 * start a Timer that ticks every second and reports a timeout if the socket is not open after
 * TIME_OUT ticks. sendMsg reuses the same single timer field as a reply watchdog, which any
 * incoming message cancels, so a client has at most one timer. isConnecting decides whether
 * anything is sent at all.
 */
package com.braratra.cloudtool.ui.device.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.braratra.cloudtool.utils.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

public class CaptainMonitorClient extends WebSocketClient {
    private Handler handler;
    private boolean isConnecting;
    private Timer timer;
    /**
     * This field is static, so a timeout passed to startMsgTimer also changes the connect timeout
     * that startTimer uses in every client created afterwards.
     */
    private static int TIME_OUT = 20;
    private int count = 0;
    private boolean isRecevied;


    public CaptainMonitorClient(URI serverURI) {
        super(serverURI);
    }

    public CaptainMonitorClient(URI serverURI, Map<String, String> httpHeaders) {
        super(serverURI, httpHeaders);
    }

    public CaptainMonitorClient(URI serverUri, Draft protocolDraft) {
        super(serverUri, protocolDraft);
    }

    /**
     * Only this constructor and the one taking headers and a Handler start connecting. The others
     * leave handler null and do not connect, so setHandler and connecting are left to the caller,
     * and setHandler must be called before any callback fires.
     */
    public CaptainMonitorClient(URI serverUri, Draft protocolDraft, Handler handler) {
        super(serverUri, protocolDraft);
        this.handler = handler;
        this.isConnecting = false;
        initMonitor();
    }

    public CaptainMonitorClient(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, protocolDraft, httpHeaders, connectTimeout);
    }

    public CaptainMonitorClient(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, Handler handler) {
        super(serverUri, protocolDraft, httpHeaders);
        this.handler = handler;
        this.isConnecting = false;
        initMonitor();
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
    }

    private void initMonitor() {
        count = 0;
        // connectBlocking waits for the handshake, so it runs on its own thread. A failure is not
        // reported from here; the timer below reports a timeout if the socket is still not open.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connectBlocking();
                } catch (Exception e) {
                    //connect fail
                }
            }
        }).start();
        startTimer();
    }

    /**
     * 连接超时检测
     */
    private synchronized void startTimer() {
        // The task runs once at once and then every second, so with TIME_OUT 20 the check passes
        // on the twentieth run, about 19 seconds after start. If a timer already exists, only the
        // count is reset.
        count = 0;
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    count++;
                    if (TIME_OUT == count) {
                        // A timeout is reported when neither an open nor a message callback has
                        // set isConnecting, or when the socket is not open. Either way the timer
                        // stops afterwards.
                        if (!isConnecting || (CaptainMonitorClient.this != null && !CaptainMonitorClient.this.isOpen())) {
                            Message msg = new Message();
                            msg.what = 5;//超时
                            msg.obj = "连接超时";
                            handler.sendMessage(msg);
                        }
                        cancelTimer();
                    }
                }
            }, 0, 1000);
        }
    }

    public void startMsgTimer() {
        startMsgTimer(20);
    }

    /**
     * Compares against the captured timeout argument, not the static field. With 5, the fifth
     * tick, about 4 seconds after start, sends what 5 unless a message arrived first and set
     * isRecevied.
     */
    public synchronized void startMsgTimer(int timeout) {
        TIME_OUT = timeout;
        isRecevied = false;
        count = 0;
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    count++;
                    Log.e("startTimer2() time=", count + " " + TimeUtil.getCurrentDay2());
                    if (timeout == count) {
                        if (!isRecevied) {
                            Log.e("startTimer2() TimeoUT", count + " " + TimeUtil.getCurrentDay2());
                            Message msg = new Message();
                            msg.what = 5;//超时
                            msg.obj = "连接超时";
                            handler.sendMessage(msg);
                        }
                        cancelTimer();
                    }
                }
            }, 0, 1000);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 页面销毁时解除它绑定的Handler（若仍是它），之后的回调不再落到已销毁的页面
     */
    public void releaseHandler(Handler handler) {
        // Swaps in a new main-thread Handler with no handling code, so later Messages are dropped
        // instead of reaching a destroyed screen. If the current Handler is a different one, it is
        // left untouched.
        if (this.handler == handler) {
            this.handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Opening marks the client as connected, which sendMsg and ClientManage.IsConnect require
     * before anything is sent.
     */
    @Override
    public void onOpen(ServerHandshake handshakedata) {
        //链接打开
        isConnecting = true;
        Message msg = new Message();
        msg.what = 0;
        msg.obj = handshakedata;
        handler.sendMessage(msg);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        super.onMessage(bytes);
        // Incoming data counts both as proof of connection and as the awaited reply, so the
        // watchdog is cancelled before the Message is forwarded.
        isConnecting = true;
        isRecevied = true;
        cancelTimer();
        Message msg = new Message();
        msg.what = 1;//收到消息
        try {
            // Decodes the backing array from index 0 up to limit as UTF-8. If decoding throws, obj
            // stays null but the Message is still sent.
            msg.obj = new String(bytes.array(), 0, bytes.limit(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        handler.sendMessage(msg);
    }

    @Override
    public void onMessage(String msgText) {
        isConnecting = true;
        isRecevied = true;
        cancelTimer();
        Message msg = new Message();
        msg.what = 1;//收到消息
        msg.obj = msgText;
        handler.sendMessage(msg);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Message msg = new Message();
        msg.what = 3;//连接关闭
        // Close details are packed as code&reason&remote, so a normal close with an empty reason
        // gives 1000&&false.
        msg.obj = code + "&" + reason + "&" + remote;
        handler.sendMessage(msg);
        // isConnecting is cleared after the Message is queued, and from then on sendMsg sends
        // nothing.
        isConnecting = false;
    }

    @Override
    public void onError(Exception ex) {
        Message msg = new Message();
        msg.what = 4;//连接出错
        msg.obj = ex;
        handler.sendMessage(msg);
        ex.printStackTrace();
        // Stopping the timer here keeps a timeout (what 5) from following an error (what 4).
        cancelTimer();
    }

    /**
     * 断开链接
     */
    public void disConnect() {
        close();
        cancelTimer();
    }

    /**
     * 销毁定时器
     */
    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 发送消息
     */
    public void sendMsg(final String msg) {
        // The previous timer is cancelled first, so startMsgTimer always creates a fresh one with
        // its own count. When not connected, nothing is sent and no timer runs.
        isRecevied = false;
        cancelTimer();
        if (isConnecting) {
            startMsgTimer();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The send runs on a new thread so the caller's thread does no socket I/O.
                        send(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 发送消息
     */
    public void sendMsg(final String msg, final int timeout) {
        isRecevied = false;
        cancelTimer();
        // Works like sendMsg(String), but the reply watchdog waits timeout ticks, and this also
        // overwrites the static TIME_OUT.
        if (isConnecting) {
            startMsgTimer(timeout);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        send(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
