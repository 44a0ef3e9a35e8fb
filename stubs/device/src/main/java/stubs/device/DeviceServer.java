/*
 * Stands in for the on-board "Captain" device that the app's device screens join over Wi-Fi: its WebSocket
 * server at ws://<address>:18888/hnscloudapp, and its FTP client that fetches update packages from the phone's FTP
 * server (FsService) and sends exported files to it. Everything it answers comes from its data file (device.json)
 * and from what the app sends: the login sign is checked with the device's own key and vector, data requests are
 * answered by param/idx/system_idx from the data, "conf set" replaces the configuration that "conf get" then shows,
 * "set_time" sets the clock that system_info reports, "update" really fetches the package over FTP and takes its
 * version, "export upload" really uploads the chosen files. A value written [start, min, max, step] in the data is a
 * live value: each query moves it one step up or down inside [min, max]; one written {"count": start, "per_s": rate}
 * is a counter that grows by rate each second the device runs.
 */
package stubs.device;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.CopyStreamAdapter;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DeviceServer extends WebSocketServer {
    private static final String PATH = "/hnscloudapp";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject data;
    private final String model;
    private final int phoneFtpPort;
    private final Map<String, Double> live = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final Set<WebSocket> loggedIn = ConcurrentHashMap.newKeySet();
    private final ExecutorService transfers = Executors.newSingleThreadExecutor();
    private final CountDownLatch started = new CountDownLatch(1);
    private final long born = System.currentTimeMillis();
    /** How far the device's clock is from this machine's; set_time moves it. */
    private Duration clockOffset;

    private DeviceServer(File file, String host, int port, int phoneFtpPort) throws IOException {
        super(new InetSocketAddress(host, port));
        data = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        model = data.get("model").getAsString();
        clockOffset = Duration.ofSeconds(data.get("clock_offset_s").getAsLong());
        // A file given as minutes_ago starts at the minute it names at load, so its name holds from list to upload.
        LocalDateTime now = LocalDateTime.now().withNano(0).withSecond(0);
        for (Map.Entry<String, JsonElement> kind : data.getAsJsonObject("export").entrySet()) {
            for (JsonElement f : kind.getValue().getAsJsonObject().getAsJsonArray("files")) {
                JsonObject held = f.getAsJsonObject();
                if (held.has("minutes_ago")) {
                    held.addProperty("at", now.minusMinutes(held.remove("minutes_ago").getAsInt()).format(TIME));
                }
            }
        }
        this.phoneFtpPort = phoneFtpPort;
        setReuseAddr(true);
    }

    /** Starts the device on host:port (0 = a free port); it reaches the phone's FTP server on phoneFtpPort. */
    public static DeviceServer start(File data, String host, int port, int phoneFtpPort) throws Exception {
        DeviceServer server = new DeviceServer(data, host, port, phoneFtpPort);
        server.start();
        if (!server.started.await(10, TimeUnit.SECONDS)) {
            throw new IOException("device did not start on " + host + ":" + port);
        }
        return server;
    }

    public int port() {
        return getPort();
    }

    @Override
    public void stop() {
        transfers.shutdownNow();
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Arguments: data file, address, port, phone FTP port (stubs/device/device.json 127.0.0.1 18888 2121). */
    public static void main(String[] args) throws Exception {
        DeviceServer device = start(new File(args.length > 0 ? args[0] : "stubs/device/device.json"),
                args.length > 1 ? args[1] : "127.0.0.1", args.length > 2 ? Integer.parseInt(args[2]) : 18888,
                args.length > 3 ? Integer.parseInt(args[3]) : 2121);
        System.out.println("device " + device.model + " on ws://" + device.getAddress().getHostString() + ":"
                + device.port() + PATH + ", phone FTP port " + device.phoneFtpPort);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!PATH.equals(handshake.getResourceDescriptor())) {
            conn.close(1008, "no such path: " + handshake.getResourceDescriptor());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        loggedIn.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("device: " + ex);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String entry = str(m, "entry");
        String type = str(m, "type");
        if (!"data".equals(entry)) {
            System.out.println("device: " + entry + "/" + type);
        }
        JsonObject reply;
        synchronized (this) {
            if ("login".equals(entry)) {
                reply = login(conn, m);
            } else if (!loggedIn.contains(conn)) {
                reply = reply(entry, type, -1, "未登录");
            } else if ("data".equals(entry)) {
                reply = "data_list".equals(type) ? dataList() : data(m);
            } else if ("conf".equals(entry)) {
                reply = conf(m);
            } else if ("cmd".equals(entry)) {
                reply = cmd(m);
            } else if ("export".equals(entry)) {
                reply = export(conn, m);
            } else if ("update".equals(entry)) {
                reply = update(conn, m);
            } else {
                reply = reply(entry, type, -1, "未知请求");
            }
        }
        if (reply != null) {
            send(conn, reply);
        }
    }

    private static void send(WebSocket conn, JsonObject message) {
        if (conn.isOpen()) {
            conn.send(message.toString());
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject reply(String entry, String type, int stat, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("entry", entry);
        r.addProperty("type", type);
        r.addProperty("stat", stat);
        r.addProperty("msg", msg);
        return r;
    }

    // ---- login: the sign is MD5 (hex) of the Base64 AES/CBC cipher text of the login fields ----

    private JsonObject login(WebSocket conn, JsonObject m) {
        JsonObject keys = data.getAsJsonObject("login");
        String fields = "username=" + str(m, "username") + "&pass=" + str(m, "pass") + "&version=" + str(m, "version")
                + "&time=" + str(m, "time");
        boolean ok = sign(keys.get("key").getAsString(), keys.get("vector").getAsString(), fields).equals(str(m, "sign"));
        if (ok) {
            loggedIn.add(conn);
        } else {
            loggedIn.remove(conn);
        }
        return reply("login", "login", ok ? 1 : -1, ok ? "登录成功" : "校验失败");
    }

    private static String sign(String key, String vector, String fields) {
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(vector.getBytes(StandardCharsets.UTF_8)));
            String cipher = Base64.getEncoder().encodeToString(aes.doFinal(fields.getBytes(StandardCharsets.UTF_8)));
            byte[] md5 = MessageDigest.getInstance("MD5").digest(cipher.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- data ----

    private JsonObject dataList() {
        JsonObject function = new JsonObject();
        function.addProperty("name", "data_list");
        function.addProperty("stat", 1);
        function.add("data", data.get("data_list").deepCopy());
        JsonObject r = reply("data", "data_list", 1, "");
        JsonArray list = new JsonArray();
        list.add(function);
        r.add("list", list);
        return r;
    }

    private JsonObject data(JsonObject m) {
        JsonArray out = new JsonArray();
        JsonArray asked = m.getAsJsonArray("list");
        for (JsonElement e : asked == null ? new JsonArray() : asked) {
            JsonObject q = e.getAsJsonObject();
            String param = String.valueOf(str(q, "param"));
            if ("bluetooth".equals(param)) {
                for (Map.Entry<String, JsonElement> module : data.getAsJsonObject("bluetooth").entrySet()) {
                    out.add(function(q, module.getKey(), pairs("bluetooth/" + module.getKey(), module.getValue().getAsJsonObject())));
                }
            } else if ("battery_cell".equals(param)) {
                batteryBox(q, out);
            } else {
                out.add(function(q, str(q, "name"), answer(q, param)));
            }
        }
        JsonObject r = reply("data", "data", 1, "");
        r.add("list", out);
        return r;
    }

    /** One function of a data reply: the request's name, param and indexes, and the data (none: stat -1). */
    private static JsonObject function(JsonObject q, String name, JsonArray values) {
        JsonObject f = new JsonObject();
        f.addProperty("name", name);
        for (String key : new String[]{"param", "idx", "system_idx", "rank_type"}) {
            if (q.has(key)) {
                f.addProperty(key, str(q, key));
            }
        }
        f.addProperty("stat", values == null ? -1 : 1);
        f.addProperty("msg", values == null ? "无此数据" : "");
        f.add("data", values == null ? new JsonArray() : values);
        return f;
    }

    private JsonArray answer(JsonObject q, String param) {
        switch (param) {
            case "fault":
                return data.getAsJsonArray("fault").deepCopy();
            case "can": {
                JsonObject block = data.getAsJsonObject("can").getAsJsonObject(String.valueOf(str(q, "idx")));
                return block == null ? null : pairs("can/" + str(q, "idx"), block);
            }
            case "version": {
                JsonObject v = data.getAsJsonObject("versions");
                JsonObject block = new JsonObject();
                block.addProperty("0", data.get("hardware").getAsString());
                block.add("32", v.get("mcu"));
                block.add("34", v.get("config"));
                block.add("a1", v.get("core"));
                return pairs("version", block);
            }
            case "system_info": {
                JsonArray info = pairs("system_info", data.getAsJsonObject("system_info"));
                info.add(pair("系统时间", clock().format(TIME)));
                return info;
            }
            case "battery_cell_info":
                return batteryInfo();
            case "battery_cell_rank":
                return rank(q);
            default: {
                JsonObject block = data.getAsJsonObject("params").getAsJsonObject(param);
                return block == null ? null : pairs(param, block);
            }
        }
    }

    private static JsonObject pair(String idx, String v) {
        JsonObject p = new JsonObject();
        p.addProperty("idx", idx);
        p.addProperty("v", v);
        return p;
    }

    /** The block's items as [{idx, v}], live values moved one step. */
    private JsonArray pairs(String prefix, JsonObject block) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> item : block.entrySet()) {
            out.add(pair(item.getKey(), value(prefix + "/" + item.getKey(), item.getValue())));
        }
        return out;
    }

    private String value(String key, JsonElement spec) {
        if (spec.isJsonObject()) {
            JsonObject c = spec.getAsJsonObject();
            return String.valueOf(c.get("count").getAsLong() + c.get("per_s").getAsLong() * (System.currentTimeMillis() - born) / 1000);
        }
        if (!spec.isJsonArray()) {
            return spec.getAsString();
        }
        JsonArray w = spec.getAsJsonArray();
        BigDecimal step = w.get(3).getAsBigDecimal();
        double next = walk(key, w.get(0).getAsDouble(), w.get(1).getAsDouble(), w.get(2).getAsDouble(), step.doubleValue());
        return BigDecimal.valueOf(next).setScale(Math.max(0, step.stripTrailingZeros().scale()), RoundingMode.HALF_UP)
                .toPlainString();
    }

    /** Moves the live value one step up or down, staying inside [min, max]. */
    private double walk(String key, double start, double min, double max, double step) {
        double now = live.getOrDefault(key, start);
        double next = now + (random.nextBoolean() ? step : -step);
        if (next > max || next < min) {
            next = 2 * now - next;
        }
        next = Math.max(min, Math.min(max, next));
        live.put(key, next);
        return next;
    }

    private LocalDateTime clock() {
        return LocalDateTime.now().plus(clockOffset);
    }

    // ---- cells (data query tab 7, cell detail): systems of boxes of cells; each box has temp_sensors probes on its first cells ----

    private JsonArray systems() {
        return data.getAsJsonObject("battery").getAsJsonArray("systems");
    }

    private JsonArray batteryInfo() {
        JsonArray out = new JsonArray();
        for (JsonElement s : systems()) {
            JsonObject sys = s.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.add("name", sys.get("name"));
            info.add("num", sys.get("boxes"));
            info.add("temp_sensors", sys.get("temp_sensors"));
            out.add(info);
        }
        return out;
    }

    /** The live [voltage mV, temperature raw (+40), 255 without a probe] of each cell of a box; the start spreads by cell. */
    private int[][] cells(int system, int box) {
        JsonObject bat = data.getAsJsonObject("battery");
        JsonObject sys = systems().get(system - 1).getAsJsonObject();
        JsonArray mv = bat.getAsJsonArray("cell_mv");
        JsonArray temp = bat.getAsJsonArray("cell_temp");
        int[][] out = new int[sys.get("cells").getAsInt()][2];
        for (int c = 1; c <= out.length; c++) {
            int spread = (system * 31 + box * 17 + c * 7) % 9 - 4;
            out[c - 1][0] = (int) walk("cell/" + system + "/" + box + "/" + c + "/mv", mv.get(0).getAsInt() + spread * mv.get(3).getAsInt(),
                    mv.get(1).getAsInt(), mv.get(2).getAsInt(), mv.get(3).getAsInt());
            out[c - 1][1] = c > sys.get("temp_sensors").getAsInt() ? 255
                    : (int) walk("cell/" + system + "/" + box + "/" + c + "/t", temp.get(0).getAsInt() + spread / 2 * temp.get(3).getAsInt(),
                    temp.get(1).getAsInt(), temp.get(2).getAsInt(), temp.get(3).getAsInt());
        }
        return out;
    }

    private boolean hasBox(JsonObject q) {
        int system = q.has("system_idx") ? q.get("system_idx").getAsInt() : 0;
        int box = q.has("idx") ? q.get("idx").getAsInt() : 1;
        return system >= 1 && system <= systems().size()
                && box >= 1 && box <= systems().get(system - 1).getAsJsonObject().get("boxes").getAsInt();
    }

    /** battery_cell: the cells of box idx of system system_idx, and that box's extremes (battery_box_extremum). */
    private void batteryBox(JsonObject q, JsonArray out) {
        if (!hasBox(q)) {
            out.add(function(q, str(q, "name"), null));
            return;
        }
        int system = q.get("system_idx").getAsInt();
        int box = q.get("idx").getAsInt();
        int[][] cells = cells(system, box);
        JsonArray list = new JsonArray();
        int vMax = 0, vMin = Integer.MAX_VALUE, tMax = 0, tMin = 255;
        for (int c = 0; c < cells.length; c++) {
            JsonObject cell = new JsonObject();
            cell.addProperty("idx", String.valueOf(c + 1));
            cell.addProperty("voltage", String.valueOf(cells[c][0]));
            cell.addProperty("temperature", String.valueOf(cells[c][1]));
            list.add(cell);
            vMax = Math.max(vMax, cells[c][0]);
            vMin = Math.min(vMin, cells[c][0]);
            if (cells[c][1] != 255) {
                tMax = Math.max(tMax, cells[c][1]);
                tMin = Math.min(tMin, cells[c][1]);
            }
        }
        out.add(function(q, str(q, "name"), list));
        JsonObject extremum = new JsonObject();
        extremum.addProperty("box_idx", box);
        extremum.add("temp_sensors", systems().get(system - 1).getAsJsonObject().get("temp_sensors"));
        extremum.addProperty("voltage_max", vMax);
        extremum.addProperty("voltage_min", vMin);
        extremum.addProperty("temp_max", tMax);
        extremum.addProperty("temp_diff", tMax - tMin + 40);
        JsonArray extremes = new JsonArray();
        extremes.add(extremum);
        JsonObject f = function(q, str(q, "name"), extremes);
        f.addProperty("param", "battery_box_extremum");
        out.add(f);
    }

    /** battery_cell_rank: the ten highest (rank_type 1, 3) or lowest (2, 4) cells of a system by voltage (1, 2) or temperature (3, 4). */
    private JsonArray rank(JsonObject q) {
        int system = q.has("system_idx") ? q.get("system_idx").getAsInt() : 0;
        int type = q.has("rank_type") ? q.get("rank_type").getAsInt() : 0;
        if (system < 1 || system > systems().size() || type < 1 || type > 4) {
            return null;
        }
        int by = type <= 2 ? 0 : 1;
        List<int[]> all = new ArrayList<>();
        for (int b = 1; b <= systems().get(system - 1).getAsJsonObject().get("boxes").getAsInt(); b++) {
            int[][] cells = cells(system, b);
            for (int c = 0; c < cells.length; c++) {
                if (cells[c][by] != 255) {
                    all.add(new int[]{b, c + 1, cells[c][0], cells[c][1]});
                }
            }
        }
        Comparator<int[]> order = Comparator.comparingInt(a -> a[2 + by]);
        all.sort(type % 2 == 1 ? order.reversed() : order);
        JsonArray out = new JsonArray();
        for (int[] a : all.subList(0, Math.min(10, all.size()))) {
            JsonObject r = new JsonObject();
            r.addProperty("idx", String.valueOf(a[0]));
            r.addProperty("voltage", String.valueOf(a[2]));
            r.addProperty("box_num", String.valueOf(a[0]));
            r.addProperty("box_idx", String.valueOf(a[1]));
            r.addProperty("temperature", a[3]);
            out.add(r);
        }
        return out;
    }

    // ---- configuration, VIN and clock ----

    private JsonObject conf(JsonObject m) {
        String param = str(m, "param");
        String type = str(m, "type");
        JsonObject conf = data.getAsJsonObject("conf");
        JsonObject current = param == null ? null : conf.getAsJsonObject(param);
        JsonObject r;
        if (current == null) {
            r = reply("conf", type, -1, "配置文件不存在");
        } else if ("get".equals(type)) {
            r = reply("conf", type, 1, "");
            JsonArray items = new JsonArray();
            for (Map.Entry<String, JsonElement> item : current.entrySet()) {
                JsonObject i = new JsonObject();
                i.addProperty("key", item.getKey());
                i.add("value", item.getValue());
                items.add(i);
            }
            r.add("data", items);
        } else if ("set".equals(type) && m.has("data") && m.get("data").isJsonArray()) {
            JsonObject saved = new JsonObject();
            for (JsonElement e : m.getAsJsonArray("data")) {
                JsonObject i = e.getAsJsonObject();
                if (str(i, "key") != null) {
                    saved.addProperty(str(i, "key"), i.has("value") && !i.get("value").isJsonNull() ? str(i, "value") : "");
                }
            }
            conf.add(param, saved);
            r = reply("conf", type, 1, "保存成功");
        } else {
            r = reply("conf", type, -1, "保存失败");
        }
        r.addProperty("param", param);
        return r;
    }

    private JsonObject cmd(JsonObject m) {
        String type = str(m, "type");
        if ("get_vin".equals(type)) {
            JsonObject r = reply("cmd", type, 1, "");
            r.add("vin", data.get("vin"));
            return r;
        }
        if ("set_time".equals(type)) {
            try {
                clockOffset = Duration.between(LocalDateTime.now(), LocalDateTime.parse(String.valueOf(str(m, "set_time")), TIME));
                return reply("cmd", type, 1, "校时成功");
            } catch (RuntimeException e) {
                return reply("cmd", type, -1, "时间格式错误");
            }
        }
        return reply("cmd", type, -1, "未知命令");
    }

    // ---- export: the files each kind holds, listed by time, captured, uploaded to the phone's FTP server ----

    /** A file the device holds: its path and name, its start and its length in minutes. */
    private static final class Held {
        final String path;
        final String name;
        final LocalDateTime start;
        final int minutes;

        Held(String dir, String name, LocalDateTime start, int minutes) {
            this.path = dir + "/" + name;
            this.name = name;
            this.start = start;
            this.minutes = minutes;
        }
    }

    private List<Held> held(JsonObject kind) {
        List<Held> out = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (JsonElement e : kind.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            LocalDateTime start = f.has("at") ? LocalDateTime.parse(f.get("at").getAsString(), TIME)
                    : now.toLocalDate().minusDays(f.get("days_ago").getAsInt()).atTime(LocalTime.parse(f.get("time").getAsString()));
            if (start.isAfter(now)) {
                continue; // not recorded yet
            }
            String name = kind.get("prefix").getAsString() + "-" + data.get("device_id").getAsString() + "-"
                    + start.format(DateTimeFormatter.ofPattern(kind.get("stamp").getAsString())) + "." + kind.get("ext").getAsString();
            out.add(new Held(kind.get("dir").getAsString(), name, start, f.get("minutes").getAsInt()));
        }
        out.sort(Comparator.comparing((Held h) -> h.start).reversed());
        return out;
    }

    private static long seconds(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private JsonObject export(WebSocket conn, JsonObject m) {
        String type = str(m, "type");
        String param = str(m, "param");
        JsonObject kind = param == null ? null : data.getAsJsonObject("export").getAsJsonObject(param);
        JsonObject r = reply("export", type, 1, "");
        r.addProperty("module", "export");
        if (kind == null) {
            r.addProperty("stat", -1);
            r.addProperty("msg", "不支持的导出类型");
        } else if ("get".equals(type)) {
            JsonArray list = new JsonArray();
            for (Held h : held(kind)) {
                boolean inSpan = !m.has("time_start") || !m.has("time_stop")
                        || seconds(h.start) <= m.get("time_stop").getAsLong()
                        && seconds(h.start.plusMinutes(h.minutes)) >= m.get("time_start").getAsLong();
                if (inSpan) {
                    list.add(h.path);
                }
            }
            r.add("list", list);
        } else if ("capture".equals(type)) {
            int minutes = m.has("duration") ? m.get("duration").getAsInt() : 0;
            if (minutes < 1 || minutes > 60) {
                r.addProperty("stat", -1);
                r.addProperty("msg", "采集时长应为1-60分钟");
            } else {
                JsonObject f = new JsonObject();
                f.addProperty("at", LocalDateTime.now().minusMinutes(minutes).withNano(0).format(TIME));
                f.addProperty("minutes", minutes);
                kind.getAsJsonArray("files").add(f);
                r.addProperty("msg", "采集完成");
            }
        } else if ("upload".equals(type)) {
            return upload(conn, m, kind);
        } else {
            r.addProperty("stat", -1);
            r.addProperty("msg", "未知请求");
        }
        return r;
    }

    /** The file's content: a header, then one line per sample time with the values of the kind's data block. */
    private byte[] content(JsonObject kind, Held h) {
        // The content is made up at upload time from the current data block, with live values
        // stepping once per sample line, whereas a device exports data it actually recorded over
        // that span.
        String block = kind.get("block").getAsString();
        JsonObject values = block.startsWith("can/") ? data.getAsJsonObject("can").getAsJsonObject(block.substring(4))
                : data.getAsJsonObject("params").getAsJsonObject(block);
        StringBuilder out = new StringBuilder("# " + model + " " + data.get("device_id").getAsString() + " "
                + data.get("vin").getAsString() + " " + h.name + " " + block + "\n");
        for (LocalDateTime t = h.start; t.isBefore(h.start.plusMinutes(h.minutes)); t = t.plusSeconds(kind.get("every_s").getAsInt())) {
            out.append(t.format(TIME));
            for (Map.Entry<String, JsonElement> item : values.entrySet()) {
                out.append(',').append(item.getKey()).append('=').append(value(h.name + "/" + item.getKey(), item.getValue()));
            }
            out.append('\n');
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private FTPClient phoneFtp(WebSocket conn, String user, String pwd) throws IOException {
        FTPClient ftp = new FTPClient();
        ftp.setConnectTimeout(10000);
        ftp.setDefaultTimeout(10000);
        ftp.setDataTimeout(Duration.ofSeconds(10));
        ftp.connect(conn.getRemoteSocketAddress().getAddress(), phoneFtpPort);
        if (!ftp.login(String.valueOf(user), String.valueOf(pwd))) {
            ftp.disconnect();
            throw new IOException("FTP登录失败");
        }
        ftp.enterLocalPassiveMode();
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        return ftp;
    }

    private static void close(FTPClient ftp) {
        try {
            if (ftp != null && ftp.isConnected()) {
                ftp.disconnect();
            }
        } catch (IOException ignored) {
            // the transfer's own result has been sent
        }
    }

    private JsonObject upload(WebSocket conn, JsonObject m, JsonObject kind) {
        List<Held> chosen = new ArrayList<>();
        List<Held> held = held(kind);
        for (JsonElement e : m.has("list") ? m.getAsJsonArray("list") : new JsonArray()) {
            Held found = held.stream().filter(h -> h.path.equals(e.getAsString())).findFirst().orElse(null);
            if (found == null) {
                return reply("export", "upload", -1, "文件不存在：" + e.getAsString());
            }
            chosen.add(found);
        }
        if (chosen.isEmpty()) {
            return reply("export", "upload", -1, "没有要导出的文件");
        }
        transfers.submit(() -> {
            FTPClient ftp = null;
            try {
                ftp = phoneFtp(conn, str(m, "user"), str(m, "pwd"));
                for (String dir : String.valueOf(str(m, "path")).split("/")) {
                    if (!dir.isEmpty() && !ftp.changeWorkingDirectory(dir) && !(ftp.makeDirectory(dir) && ftp.changeWorkingDirectory(dir))) {
                        throw new IOException("FTP无法进入目录" + str(m, "path"));
                    }
                }
                for (int i = 0; i < chosen.size(); i++) {
                    Held h = chosen.get(i);
                    send(conn, progress("export", "upload", 2, h.name, i * 100 / chosen.size()));
                    byte[] content;
                    synchronized (this) {
                        content = content(kind, h);
                    }
                    if (!ftp.storeFile(h.name, new ByteArrayInputStream(content))) {
                        throw new IOException("FTP上传失败：" + ftp.getReplyString().trim());
                    }
                }
                send(conn, progress("export", "upload", 1, chosen.get(chosen.size() - 1).name, 100));
                send(conn, reply("export", "upload_finish", 1, "导出完成"));
            } catch (IOException | RuntimeException e) {
                System.out.println("device: upload failed: " + e);
                send(conn, reply("export", "upload", -1, "导出失败：" + e.getMessage()));
            } finally {
                close(ftp);
            }
        });
        return null;
    }

    private static JsonObject progress(String entry, String type, int stat, String file, int progress) {
        JsonObject r = reply(entry, type, stat, "");
        r.addProperty("module", entry);
        if (file != null) {
            r.addProperty("file", file);
        }
        r.addProperty("progress", progress);
        return r;
    }

    // ---- auto and manual update: fetch the package from the phone's FTP server, check its size, take its version ----

    private JsonObject update(WebSocket conn, JsonObject m) {
        String type = str(m, "type");
        JsonArray list = m.getAsJsonArray("list");
        if (list == null || list.size() == 0) {
            return reply("update", type, -1, "没有升级文件");
        }
        if (m.has("equipment") && !model.equals(str(m, "equipment"))) {
            return reply("update", type, -1, "升级包与设备型号不一致");
        }
        JsonObject file = list.get(0).getAsJsonObject();
        String path = (file.has("path") ? str(file, "path") : "") + str(file, "file");
        long size = file.has("size") ? file.get("size").getAsLong() : -1;
        String name = path.substring(path.lastIndexOf('/') + 1);
        transfers.submit(() -> {
            FTPClient ftp = null;
            try {
                send(conn, progress("update", type, 2, null, 0));
                ftp = phoneFtp(conn, str(m, "user"), str(m, "pwd"));
                ftp.setCopyStreamListener(new CopyStreamAdapter() {
                    int sent;

                    @Override
                    public void bytesTransferred(long total, int bytes, long streamSize) {
                        int percent = size > 0 ? (int) Math.min(99, total * 100 / size) : 0;
                        if (percent >= sent + 10) {
                            sent = percent;
                            send(conn, progress("update", type, 2, null, percent));
                        }
                    }
                });
                ByteArrayOutputStream fetched = new ByteArrayOutputStream();
                if (!ftp.retrieveFile(path, fetched)) {
                    throw new IOException("获取升级文件失败：" + ftp.getReplyString().trim());
                }
                if (fetched.size() != size) {
                    send(conn, reply("update", type, -1, "文件大小不一致：" + fetched.size() + "/" + size));
                    return;
                }
                synchronized (this) {
                    // Only the version entry in the data changes and the fetched bytes are then
                    // dropped, whereas a device taking an update would install the package it
                    // received.
                    data.getAsJsonObject("versions").addProperty(part(type, name), version(name));
                }
                JsonObject done = progress("update", type, 1, null, 100);
                done.addProperty("msg", "升级成功");
                send(conn, done);
            } catch (IOException | RuntimeException e) {
                System.out.println("device: update failed: " + e);
                send(conn, reply("update", type, -1, "升级失败：" + e.getMessage()));
            } finally {
                close(ftp);
            }
        });
        return null;
    }

    /** Which version a package replaces: by the request's type, or for "auto" by its suffix. */
    private static String part(String type, String name) {
        String n = name.toLowerCase();
        if ("mcu".equals(type) || !"core_board".equals(type) && !"config".equals(type) && n.endsWith(".s19")) {
            return "mcu";
        }
        return "config".equals(type) || !"core_board".equals(type) && n.endsWith(".zip") ? "config" : "core";
    }

    /**
     * The version in a package name, as the app reads it (UpdateFile.getVersionType): core "update<model>qll<ver>_…gz"
     * (up to the first "." when there is no "_"), config "<model>-<ver>.zip", MCU the two hex digits before ".abs".
     */
    private String version(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".gz") && n.startsWith("update") && n.lastIndexOf("qll") > 0) {
            int from = n.lastIndexOf("qll") + 3;
            int to = n.lastIndexOf('_') > from ? n.lastIndexOf('_') : n.indexOf('.', from);
            return name.substring(from, to > from ? to : n.length());
        }
        if (n.endsWith(".zip")) {
            String rest = name.startsWith(model + "-") ? name.substring(model.length() + 1) : name.substring(name.indexOf('-') + 1);
            return rest.substring(0, rest.length() - 4);
        }
        int abs = n.indexOf(".abs");
        if (n.endsWith(".s19") && abs > 1) {
            return String.valueOf(Integer.parseInt(name.substring(abs - 2, abs), 16));
        }
        return name;
    }
}
