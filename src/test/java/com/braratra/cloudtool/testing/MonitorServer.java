/*
 * Runs a WebSocket server on a loopback port the OS picks, waits for it to start, then makes it
 * ServerManage's ws address, so code under test connects here. Each text message a client sends is
 * queued in received, and next() takes them in arrival order.
 */
package com.braratra.cloudtool.testing;

import com.braratra.cloudtool.base.ServerManage;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The cloud's monitor WebSocket on 127.0.0.1 (free port), set as ServerManage's ws; keeps what clients send. */
public final class MonitorServer extends WebSocketServer {
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public MonitorServer() throws InterruptedException {
        // Port 0 lets the OS choose a free port; getPort() is read only after the wait on the
        // latch that onStart releases.
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
        start();
        started.await(10, TimeUnit.SECONDS);
        ServerManage.setWs("ws://127.0.0.1:" + getPort() + "/");
    }

    public String next() throws InterruptedException {
        // Waits up to ten seconds and returns null if no message came in that time.
        return received.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        received.add(message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
