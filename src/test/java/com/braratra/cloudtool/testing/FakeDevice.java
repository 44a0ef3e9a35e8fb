package com.braratra.cloudtool.testing;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braratra.cloudtool.ui.device.net.ApiUrl;
import com.braratra.cloudtool.ui.device.net.ClientManage;
import com.braratra.cloudtool.utils.network.socket.sResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * The on-board device: a WebSocket server on 127.0.0.1 (set as ApiUrl.ip/port) that records each
 * request and answers it with the replies the test gives; connect() joins ClientManage to it as ConnetDeviceActivity does.
 */
public class FakeDevice extends WebSocketServer {
    public final BlockingQueue<JsonObject> requests = new LinkedBlockingQueue<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final Function<JsonObject, List<String>> replies;

    public FakeDevice(Function<JsonObject, List<String>> replies) throws InterruptedException {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.replies = replies;
        setReuseAddr(true);
        start();
        assertTrue(started.await(10, TimeUnit.SECONDS));
        ApiUrl.ip = "127.0.0.1";
        ApiUrl.port = String.valueOf(getPort());
    }

    public void connect() {
        ApiUrl.ip = "127.0.0.1";
        ApiUrl.port = String.valueOf(getPort());
        ClientManage.initMonitor(new sResponse());
        until(ClientManage::IsConnect);
    }

    public void connect(String model) {
        ApiUrl.device = model;
        connect();
    }

    /** The next request whose field (entry or type) has this value, waiting (and running the main looper) up to 10 s. */
    public JsonObject take(String field, String value) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            JsonObject m = requests.poll();
            if (m == null) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                sleep();
            } else if (value.equals(m.get(field).getAsString())) {
                return m;
            }
        }
        throw new AssertionError("no request with " + field + " '" + value + "' reached the device");
    }

    /** Closes the link with no screen listening, so no "设备连接断开" reaches a later test. */
    public void close() throws InterruptedException {
        if (ClientManage.getClient() != null) {
            ClientManage.setHandler(new sResponse());
            ClientManage.getClient().cancelTimer();
            ClientManage.getClient().closeBlocking();
        }
        stop(1000);
    }

    /** Waits for the client's link to close (and its callback to land), then tells whether a "设备连接断开" dialog shows. */
    public static boolean closedDialogShown() throws InterruptedException {
        until(() -> ClientManage.getClient().isClosed());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View title = dialog.findViewById(com.braratra.cloudtool.R.id.tv_title);
            if (dialog.isShowing() && title instanceof TextView && "设备连接断开".contentEquals(((TextView) title).getText())) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep();
        }
        ShadowLooper.idleMainLooper();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** All text shown under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject request = JsonParser.parseString(message).getAsJsonObject();
        requests.add(request);
        for (String reply : replies.apply(request)) {
            conn.send(reply);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
