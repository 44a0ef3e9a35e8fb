/*
 * Stands in for the mail provider's SMTP server that EmailSend (J33, e-mail of exported files) sends through: a
 * subethasmtp server on this machine that offers and requires STARTTLS with a certificate for localhost/127.0.0.1
 * (made once with the JDK's keytool), accepts the sender's AUTH, and prints and keeps every message it receives:
 * sender, recipients, subject, body text and each attachment (written to a folder, also kept in received).
 */
package stubs.device;

import org.subethamail.smtp.MessageContext;
import org.subethamail.smtp.MessageHandler;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.server.SMTPServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class MailServer {
    /** Password of the key store (PKCS12) that holds the server's key and certificate. */
    public static final String PASSWORD = "changeit";

    /** One received message. */
    public static final class Mail {
        public final String from;
        public final List<String> to;
        public final String user;
        public final String subject;
        public final String body;
        /** Attachment name → content, in message order. */
        public final Map<String, byte[]> attachments = new LinkedHashMap<>();

        Mail(String from, List<String> to, String user, String subject, String body) {
            this.from = from;
            this.to = to;
            this.user = user;
            this.subject = subject;
            this.body = body;
        }
    }

    public final List<Mail> received = new CopyOnWriteArrayList<>();
    private final File folder;
    private final File keyStore;
    private final SMTPServer smtp;

    private MailServer(int port, File folder) throws Exception {
        this.folder = folder;
        keyStore = new File(System.getProperty("java.io.tmpdir"), "cloudtool-mail-localhost.p12");
        if (!keyStore.exists()) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "mail", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                    "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + keyStore);
            }
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(load(), PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        smtp = SMTPServer.port(port)
                .bindAddress(InetAddress.getLoopbackAddress())
                .hostName("localhost")
                .enableTLS().requireTLS()
                .startTlsSocketFactory(tls, false)
                .authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((user, password, context) -> { }))
                .messageHandlerFactory(Handler::new)
                .build();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port), writing attachments under folder. */
    public static MailServer start(int port, File folder) throws Exception {
        MailServer server = new MailServer(port, folder);
        server.smtp.start();
        return server;
    }

    public int port() {
        return smtp.getPortAllocated();
    }

    /** The PKCS12 key store with the server's certificate (password PASSWORD), for javax.net.ssl.trustStore. */
    public File keyStore() {
        return keyStore;
    }

    /** Makes this JVM's default TLS context trust the server's certificate (what JavaMail's STARTTLS uses). */
    public void trustIt() throws Exception {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(load());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        SSLContext.setDefault(tls);
    }

    public void stop() {
        smtp.stop();
    }

    /** Arguments: port, folder (2525 target/mail). */
    public static void main(String[] args) throws Exception {
        MailServer mail = start(args.length > 0 ? Integer.parseInt(args[0]) : 2525,
                new File(args.length > 1 ? args[1] : "target/mail"));
        System.out.println("mail server on localhost:" + mail.port() + " (STARTTLS), certificate in " + mail.keyStore());
    }

    private KeyStore load() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }

    private final class Handler implements MessageHandler {
        private final MessageContext context;
        private final List<String> to = new ArrayList<>();
        private String from;

        Handler(MessageContext context) {
            this.context = context;
        }

        @Override
        public void from(String from) {
            this.from = from;
        }

        @Override
        public void recipient(String recipient) {
            to.add(recipient);
        }

        @Override
        public String data(InputStream in) throws IOException {
            String user = context.getAuthenticationHandler().map(a -> String.valueOf(a.getIdentity())).orElse(null);
            keep(from, to, user, in.readAllBytes());
            return null;
        }

        @Override
        public void done() {
        }
    }

    // ---- a small MIME reader: headers, multipart parts, base64 / quoted-printable, RFC 2047 words, RFC 2231 names ----

    private void keep(String from, List<String> to, String user, byte[] raw) throws IOException {
        String message = new String(raw, StandardCharsets.ISO_8859_1);
        Map<String, String> headers = headers(message);
        StringBuilder body = new StringBuilder();
        Map<String, byte[]> files = new LinkedHashMap<>();
        part(headers, bodyOf(message), body, files);
        Mail mail = new Mail(from, new ArrayList<>(to), user, words(headers.getOrDefault("subject", "")), body.toString().trim());
        mail.attachments.putAll(files);
        received.add(mail);
        File dir = new File(folder, String.valueOf(received.size()));
        dir.mkdirs();
        StringBuilder out = new StringBuilder("mail " + received.size() + " from " + from + " to " + to
                + (user == null ? "" : " (AUTH " + user + ")") + "\n  subject: " + mail.subject + "\n  body: " + mail.body);
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            File saved = new File(dir, new File(f.getKey()).getName());
            Files.write(saved.toPath(), f.getValue());
            out.append("\n  attachment: ").append(f.getKey()).append(" (").append(f.getValue().length).append(" bytes) -> ").append(saved);
        }
        System.out.println(out);
    }

    private static Map<String, String> headers(String part) {
        Map<String, String> out = new LinkedHashMap<>();
        int end = part.indexOf("\r\n\r\n");
        String head = (end < 0 ? part : part.substring(0, end)).replaceAll("\r\n[ \t]+", " ");
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                out.putIfAbsent(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return out;
    }

    private static String bodyOf(String part) {
        int end = part.indexOf("\r\n\r\n");
        return end < 0 ? "" : part.substring(end + 4);
    }

    private static void part(Map<String, String> headers, String content, StringBuilder body, Map<String, byte[]> files) {
        String type = headers.getOrDefault("content-type", "text/plain");
        String boundary = param(type, "boundary");
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/") && boundary != null) {
            String[] pieces = content.split(Pattern.quote("--" + boundary));
            for (int i = 1; i < pieces.length; i++) {
                if (pieces[i].startsWith("--")) {
                    break;
                }
                String piece = pieces[i].startsWith("\r\n") ? pieces[i].substring(2) : pieces[i];
                part(headers(piece), bodyOf(piece), body, files);
            }
            return;
        }
        byte[] bytes = decode(headers.getOrDefault("content-transfer-encoding", "7bit"), content);
        String disposition = headers.getOrDefault("content-disposition", "");
        String name = param(disposition, "filename") != null ? param(disposition, "filename") : param(type, "name");
        if (name != null || disposition.toLowerCase(Locale.ROOT).startsWith("attachment")) {
            files.put(name == null ? "attachment" + (files.size() + 1) : words(name), bytes);
        } else if (type.toLowerCase(Locale.ROOT).startsWith("text/")) {
            String charset = param(type, "charset");
            body.append(new String(bytes, Charset.forName(charset == null ? "US-ASCII" : charset))).append('\n');
        }
    }

    /** A header parameter, plain (name="x") or RFC 2231 (name*=utf-8''%E6...). */
    private static String param(String header, String name) {
        Matcher m = Pattern.compile("(?i);\\s*" + name + "(\\*)?\\s*=\\s*(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
        if (!m.find()) {
            return null;
        }
        String value = m.group(3) != null ? m.group(3) : m.group(2);
        if (m.group(1) != null && value.indexOf('\'') >= 0) {
            String charset = value.substring(0, value.indexOf('\''));
            return URLDecoder.decode(value.substring(value.lastIndexOf('\'') + 1).replace("+", "%2B"), Charset.forName(charset));
        }
        return value;
    }

    private static byte[] decode(String encoding, String content) {
        String e = encoding.trim().toLowerCase(Locale.ROOT);
        if (e.equals("base64")) {
            return Base64.getMimeDecoder().decode(content.trim());
        }
        if (e.equals("quoted-printable")) {
            return quotedPrintable(content, false);
        }
        String text = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] quotedPrintable(String s, boolean underscoreIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '=' && s.startsWith("\r\n", i + 1)) {
                i += 2;
            } else if (c == '=' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(underscoreIsSpace && c == '_' ? ' ' : c);
            }
        }
        return out.toByteArray();
    }

    /** Decodes RFC 2047 encoded words (=?charset?B|Q?text?=). */
    private static String words(String s) {
        Matcher m = Pattern.compile("=\\?([^?]+)\\?([BbQq])\\?([^?]*)\\?=(\\s+(?==\\?))?").matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            byte[] bytes = m.group(2).equalsIgnoreCase("B") ? Base64.getDecoder().decode(m.group(3))
                    : quotedPrintable(m.group(3), true);
            m.appendReplacement(out, Matcher.quoteReplacement(new String(bytes, Charset.forName(m.group(1)))));
        }
        m.appendTail(out);
        return out.toString();
    }
}
