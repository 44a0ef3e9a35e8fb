// Stand-in for the vehicle-monitoring cloud the app talks to (server.xml's platform, organ and webSocket addresses):
// its HTTP API, the package downloads, the dashboard WebSocket and the FTP server holding the device-tool package.
// It answers from its data file (cloud.json) and from what the app sends; changes are kept in memory only.
package stubs.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class CloudServer {
    static final String HOST = "127.0.0.1";

    private final HttpServer http;
    private final FtpServer ftp;
    private final int ftpPort;
    private final DashboardSocket ws;
    private final CloudData data;
    private final File files;

    private CloudServer(File dataFile, int httpPort, int wsPort, int ftpPort) throws Exception {
        files = new File(dataFile.getAbsoluteFile().getParentFile(), "files").getCanonicalFile();
        http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        String base = "http://" + HOST + ":" + http.getAddress().getPort() + "/";
        data = new CloudData(dataFile, base);
        JsonObject toolkit = data.data.getAsJsonObject("toolkit");
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(ftpPort);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(toolkit.get("ftpAccount").getAsString());
        user.setPassword(toolkit.get("ftpPassword").getAsString());
        user.setHomeDirectory(files.getPath());
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        ftp = factory.createServer();
        ftp.start();
        this.ftpPort = factory.getListener("default").getPort();
        data.ftpPort = this.ftpPort;
        http.createContext("/", this::handle);
        http.start();
        ws = new DashboardSocket(new InetSocketAddress(HOST, wsPort), data);
        ws.begin();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0: any free port) with the data of the given file. */
    public static CloudServer start(File data, int httpPort, int wsPort, int ftpPort) throws Exception {
        return new CloudServer(data, httpPort, wsPort, ftpPort);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int wsPort() {
        return ws.getPort();
    }

    public int ftpPort() {
        return ftpPort;
    }

    public void stop() {
        http.stop(0);
        ftp.stop();
        ws.end();
    }

    /** Args: the data file (default stubs/cloud/cloud.json); ports 8080 (HTTP), 8081 (WebSocket), 2221 (FTP). */
    public static void main(String[] args) throws Exception {
        CloudServer cloud = start(new File(args.length > 0 ? args[0] : "stubs/cloud/cloud.json"), 8080, 8081, 2221);
        Runtime.getRuntime().addShutdownHook(new Thread(cloud::stop));
        System.out.println("cloud stand-in: http://" + HOST + ":" + cloud.httpPort() + "/  ws://" + HOST + ":"
                + cloud.wsPort() + "/  ftp://" + HOST + ":" + cloud.ftpPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                File file = new File(files, path.substring(6)).getCanonicalFile();
                boolean found = file.isFile() && file.getPath().startsWith(files.getPath() + File.separator);
                send(exchange, found ? 200 : 404, "application/octet-stream", found ? Files.readAllBytes(file.toPath()) : new byte[0]);
            } else if (path.startsWith("records/") && path.endsWith(".csv")) {
                String csv = data.recordCsv(path.substring(8, path.length() - 4));
                send(exchange, csv != null ? 200 : 404, "text/csv;charset=UTF-8",
                        (csv != null ? csv : "").getBytes(StandardCharsets.UTF_8));
            } else {
                JsonElement reply = data.call(path, params(exchange), exchange.getRequestHeaders().getFirst("tokenId"));
                send(exchange, reply != null ? 200 : 404, "application/json;charset=UTF-8",
                        (reply != null ? reply.toString() : "").getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The query's parameters and, for a form post, the body's. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decode(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A HEAD request gets the headers alone, Content-Length included (what the app's size check reads). */
    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
