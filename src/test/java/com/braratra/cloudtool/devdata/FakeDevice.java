package com.braratra.cloudtool.devdata;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
 * The on-board device for the device-screen tests: a WebSocket server on 127.0.0.1 that records each request
 * and answers it with the replies the test gives; connect() joins ClientManage to it as ConnetDeviceActivity does.
 */
public class FakeDevice extends WebSocketServer {
    public final BlockingQueue<JsonObject> requests = new LinkedBlockingQueue<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final Function<JsonObject, List<String>> replies;

    public FakeDevice(Function<JsonObject, List<String>> replies) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.replies = replies;
        setReuseAddr(true);
    }

    public void connect() throws Exception {
        start();
        started.await(10, TimeUnit.SECONDS);
        ApiUrl.ip = "127.0.0.1";
        ApiUrl.port = String.valueOf(getPort());
        ClientManage.initMonitor(new sResponse());
        long end = System.currentTimeMillis() + 10000;
        while (!ClientManage.IsConnect() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        idle(() -> true);
    }

    /** Closes the link with no screen listening, so no "设备连接断开" reaches a later test. */
    public void shutdown() throws Exception {
        ClientManage.setHandler(new sResponse());
        ClientManage.getClient().cancelTimer();
        ClientManage.getClient().closeBlocking();
        stop(1000);
    }

    /** Waits (at most 10 s) for the next request whose entry/type match. */
    public JsonObject take(String type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle(() -> true);
            JsonObject o = requests.poll(20, TimeUnit.MILLISECONDS);
            if (o != null && type.equals(o.get("type").getAsString())) {
                return o;
            }
        }
        throw new AssertionError("no request of type " + type);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void idle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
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
