/*
 * Tests MonitorDialog against a local MonitorServer and an inline MonitorInterface host. The host
 * builds the start and stop messages and records, through invalidate, each decoded object or end
 * marker it is handed. The first test checks the start message, one decoded DashBoard, quiet until
 * the span ends, and then the stop message. The second points the websocket address at a port with
 * nothing listening and expects a failure toast plus the end marker.
 */
package com.braratra.cloudtool.ui.home.utils;

import static com.braratra.cloudtool.testing.Cloud.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.braratra.cloudtool.base.ServerManage;
import com.braratra.cloudtool.bean.DashBoard;
import com.braratra.cloudtool.testing.MonitorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The monitor stream: the host's start message with the chosen span and interval, data, and the stop at the span's end. */
@RunWith(RobolectricTestRunner.class)
public class MonitorDialogTest {
    /**
     * A copy-on-write list lets the test read it while invalidate adds to it.
     */
    private final List<Object> seen = new CopyOnWriteArrayList<>();
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final MonitorInterface host = new MonitorInterface() {
        @Override
        public void invalidate(Object o) {
            seen.add(o);
        }

        @Override
        public String getMsgForMonitor(String timeSpan, String interval) {
            // The start message embeds the chosen span and interval, and it is compared with what
            // the server receives first.
            return "canId=07&timeSpan=" + timeSpan + "&interval=" + interval;
        }

        @Override
        public String cancelMsgForMonitor(String timeSpan, String interval) {
            // The stop message has a fixed zero span and interval, whatever arguments are passed.
            return "{canId:\"07\",timeSpan:\"0\",interval:\"0\"}";
        }

        @Override
        public Context getDialogContext() {
            return activity;
        }
    };

    @Test
    public void streamRunsForTheChosenSpanThenSendsStop() throws Exception {
        MonitorServer server = new MonitorServer();
        try {
            MonitorDialog<DashBoard> monitor = new MonitorDialog<>(host, DashBoard.class, "仪表监控");
            // Span "2" ends after 119 + 1 = 120 seconds of looper time below, so it runs as two
            // minutes.
            monitor.setTimeSpan("2");
            monitor.setInterval("5");
            monitor.startMonitor();
            assertEquals("canId=07&timeSpan=2&interval=5", server.next());
            server.broadcast("{\"obj\":{\"soc\":\"80\"}}");
            // Data comes in over the socket, so the test waits until invalidate has received the
            // parsed DashBoard.
            idleUntil(() -> !seen.isEmpty());
            assertEquals("80", ((DashBoard) seen.get(0)).getSoc());

            // At 119 seconds nothing more has been delivered; the next second reaches two minutes
            // and brings the stop message and the end marker.
            ShadowLooper.idleMainLooper(119, TimeUnit.SECONDS);
            assertEquals(1, seen.size());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("{canId:\"07\",timeSpan:\"0\",interval:\"0\"}", server.next());
            assertTrue(seen.contains("监控结束"));
        } finally {
            // Stopping here, with a 1000 ms wait, runs even when an assertion fails.
            server.stop(1000);
        }
    }

    @Test
    public void unreachableStreamToastsAndEnds() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing it at once leaves no listener there, so
        // connecting must fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        ServerManage.setWs("ws://127.0.0.1:" + port + "/");
        new MonitorDialog<>(host, DashBoard.class, "仪表监控").startMonitor();
        // On failure the host still gets the end marker, and the toast begins with the title
        // passed to the dialog.
        idleUntil(() -> seen.contains("监控结束"));
        assertEquals("仪表监控连接失败", ShadowToast.getTextOfLatestToast());
    }
}
