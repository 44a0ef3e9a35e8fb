package com.braratra.cloudtool.devup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.braratra.cloudtool.ui.device.net.ApiUrl;
import com.braratra.cloudtool.ui.device.net.ClientManage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** The on-board device of JOBS.md §10: a WebSocket server on 127.0.0.1 that records each request and answers it. */
public class FakeDevice extends WebSocketServer {
    private final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();
    private final Function<JsonObject, String[]> answer;
    private final CountDownLatch started = new CountDownLatch(1);

    public FakeDevice(Function<JsonObject, String[]> answer) throws InterruptedException {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.answer = answer;
        setReuseAddr(true);
        start();
        assertTrue(started.await(10, TimeUnit.SECONDS));
        ApiUrl.ip = "127.0.0.1";
        ApiUrl.port = String.valueOf(getPort());
    }

    /** Joins the app's device client to this device, as ConnetDeviceActivity leaves it after a login. */
    public void connect(String model) {
        ApiUrl.ip = "127.0.0.1";
        ApiUrl.port = String.valueOf(getPort());
        ApiUrl.device = model;
        ClientManage.initMonitor(new Handler(Looper.getMainLooper()));
        until(ClientManage::IsConnect);
    }

    /** The next request whose entry is the one given, waiting (and running the main looper) up to 10 s. */
    public JsonObject take(String entry) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            JsonObject m = received.poll();
            if (m == null) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                sleep();
            } else if (entry.equals(m.get("entry").getAsString())) {
                return m;
            }
        }
        assertNotNull("no '" + entry + "' request reached the device", null);
        return null;
    }

    public void close() throws InterruptedException {
        if (ClientManage.getClient() != null) {
            ClientManage.getClient().disConnect();
        }
        stop(1000);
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

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject m = JsonParser.parseString(message).getAsJsonObject();
        received.add(m);
        for (String reply : answer.apply(m)) {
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
