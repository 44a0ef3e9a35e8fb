// Stand-in for the vehicle-monitoring cloud the app talks to (server.xml's platform, organ and webSocket addresses):
// its HTTP API, the package downloads, the dashboard WebSocket and the FTP server holding the device-tool package.
// It answers from its data file (cloud.json) and from what the app sends; changes are kept in memory only.
package stubs.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class CloudServer {
    static final String HOST = "127.0.0.1";
    /** A single-range Range header, e.g. "bytes=0-" or "bytes=100-199". */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** MockWebServer writes header names as given; the JDK's HttpServer would lower-case them ("Content-length"). */
    private final MockWebServer http = new MockWebServer();
    private final FtpServer ftp;
    private final int ftpPort;
    private final DashboardSocket ws;
    private final CloudData data;
    private final File files;

    private CloudServer(File dataFile, int httpPort, int wsPort, int ftpPort) throws Exception {
        files = new File(dataFile.getAbsoluteFile().getParentFile(), "files").getCanonicalFile();
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING); // quiet like the other servers
        http.start(InetAddress.getByName(HOST), httpPort);
        String base = "http://" + HOST + ":" + http.getPort() + "/";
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
        ws = new DashboardSocket(new InetSocketAddress(HOST, wsPort), data);
        ws.begin();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0: any free port) with the data of the given file. */
    public static CloudServer start(File data, int httpPort, int wsPort, int ftpPort) throws Exception {
        return new CloudServer(data, httpPort, wsPort, ftpPort);
    }

    public int httpPort() {
        return http.getPort();
    }

    public int wsPort() {
        return ws.getPort();
    }

    public int ftpPort() {
        return ftpPort;
    }

    public void stop() {
        try {
            http.shutdown();
        } catch (IOException e) {
            e.printStackTrace();
        }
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

    private MockResponse handle(RecordedRequest request) {
        try {
            String path = String.join("/", request.getRequestUrl().pathSegments());
            String method = request.getMethod();
            if (path.startsWith("files/")) {
                File file = new File(files, path.substring(6)).getCanonicalFile();
                boolean found = file.isFile() && file.getPath().startsWith(files.getPath() + File.separator);
                byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
                Matcher part = RANGE.matcher(String.valueOf(request.getHeader("Range")));
                if (found && part.matches() && Long.parseLong(part.group(1)) < body.length) {
                    // The download library asks for bytes=<from>- and records the length only from a 206.
                    int from = Integer.parseInt(part.group(1));
                    int to = part.group(2).isEmpty() ? body.length - 1
                            : (int) Math.min(Long.parseLong(part.group(2)), body.length - 1);
                    return send(method, 206, "application/octet-stream", Arrays.copyOfRange(body, from, to + 1))
                            .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + body.length)
                            .setHeader("Accept-Ranges", "bytes");
                }
                return send(method, found ? 200 : 404, "application/octet-stream", body).setHeader("Accept-Ranges", "bytes");
            } else if (path.startsWith("records/") && path.endsWith(".csv")) {
                String csv = data.recordCsv(path.substring(8, path.length() - 4));
                return send(method, csv != null ? 200 : 404, "text/csv;charset=UTF-8",
                        (csv != null ? csv : "").getBytes(StandardCharsets.UTF_8));
            } else {
                JsonElement reply = data.call(path, params(request), request.getHeader("tokenId"));
                return send(method, reply != null ? 200 : 404, "application/json;charset=UTF-8",
                        (reply != null ? reply.toString() : "").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return send(request.getMethod(), 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The query's parameters and, for a form post, the body's. */
    private static Map<String, String> params(RecordedRequest request) {
        Map<String, String> params = new HashMap<>();
        decode(request.getRequestUrl().encodedQuery(), params);
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(request.getBody().readUtf8(), params);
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
    private static MockResponse send(String method, int code, String type, byte[] body) {
        MockResponse response = new MockResponse().setResponseCode(code).setHeader("Content-Type", type);
        return "HEAD".equals(method) ? response.setHeader("Content-Length", body.length)
                : response.setBody(new Buffer().write(body));
    }
}
