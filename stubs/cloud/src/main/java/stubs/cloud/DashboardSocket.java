// Stand-in for the cloud's dashboard WebSocket (server.xml's webSocket): on the app's start message
// (canId=07&carId=..&timeSpan=..&interval=..&userId=..&eqmtCd=..) it sends that car's dashboard frames
// {obj: DashBoard} every interval seconds for timeSpan minutes, each frame taking the next of the data file's
// values; the stop message ({..., timeSpan:"0"}) ends them.
package stubs.cloud;

import static stubs.cloud.CloudData.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class DashboardSocket extends WebSocketServer {
    private final CloudData cloud;
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "cloud-dashboard");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<WebSocket, ScheduledFuture<?>> streams = new ConcurrentHashMap<>();

    DashboardSocket(InetSocketAddress address, CloudData cloud) {
        super(address);
        this.cloud = cloud;
        setReuseAddr(true);
    }

    void begin() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("dashboard WebSocket did not start");
        }
    }

    void end() {
        clock.shutdownNow();
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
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
        halt(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn != null) {
            halt(conn);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Map<String, String> m = fields(message);
        halt(conn);
        if ("0".equals(m.get("timeSpan"))) {
            return;
        }
        JsonObject values = cloud.dashboard(m.get("carId"), m.get("eqmtCd"), m.get("userId"));
        if (values == null) {
            conn.close(CloseFrame.POLICY_VALIDATION, "no dashboard for car " + m.get("carId"));
            return;
        }
        int interval = Math.max(1, number(m.get("interval"), 2));
        long frames = Math.max(1, number(m.get("timeSpan"), 1) * 60L / interval);
        AtomicInteger next = new AtomicInteger();
        streams.put(conn, clock.scheduleAtFixedRate(() -> {
            int n = next.getAndIncrement();
            if (n >= frames || !conn.isOpen()) {
                halt(conn);
                return;
            }
            conn.send(frame(m.get("carId"), values, n).toString());
        }, 0, interval, TimeUnit.SECONDS));
    }

    private void halt(WebSocket conn) {
        ScheduledFuture<?> stream = streams.remove(conn);
        if (stream != null) {
            stream.cancel(false);
        }
    }

    /** Frame n: each value of the data file, or the n-th of its list of values (round and round). */
    private static JsonObject frame(String carId, JsonObject values, int n) {
        JsonObject dash = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            JsonElement value = entry.getValue();
            dash.add(entry.getKey(), value.isJsonArray()
                    ? value.getAsJsonArray().get(n % value.getAsJsonArray().size()) : value);
        }
        JsonObject frame = new JsonObject();
        frame.addProperty("canId", "07");
        frame.addProperty("carId", carId);
        frame.add("obj", dash);
        return frame;
    }

    /** The start message is a query string, the stop message a JSON object with bare keys. */
    private static Map<String, String> fields(String message) {
        Map<String, String> fields = new HashMap<>();
        String text = message.trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                fields.put(entry.getKey(), entry.getValue().getAsString());
            }
        } else {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return fields;
    }
}
