/*
 * Stands in for the mail provider's SMTP server that EmailSend (e-mail of exported files) sends through: a
 * subethasmtp server on this machine that offers and requires STARTTLS with a certificate for localhost/127.0.0.1
 * (made once with the JDK's keytool), accepts the sender's AUTH, and prints and keeps every message it receives:
 * sender, recipients, subject, body text and each attachment (written to a folder, also kept in received).
 */
package stubs.device;

import org.subethamail.smtp.MessageContext;
import org.subethamail.smtp.MessageHandler;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.server.SMTPServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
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
            // The certificate is self-signed by keytool rather than issued by a public certificate
            // authority as a provider's would be, so a client must trust it explicitly, through
            // trustIt() or javax.net.ssl.trustStore.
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
        // The validator lambda is empty, so AUTH succeeds with any user name and password, unlike
        // a real provider's SMTP server, which rejects wrong credentials.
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

    // ---- the message read with JavaMail (the app's own mail library): parts, body text and attachments ----

    private void keep(String from, List<String> to, String user, byte[] raw) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        StringBuilder body = new StringBuilder();
        String subject;
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(raw));
            part(message, body, files);
            subject = message.getSubject();
        } catch (MessagingException e) {
            throw new IOException(e);
        }
        Mail mail = new Mail(from, new ArrayList<>(to), user, subject, body.toString().trim());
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

    private static void part(Part part, StringBuilder body, Map<String, byte[]> files) throws MessagingException, IOException {
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                part(multipart.getBodyPart(i), body, files);
            }
        } else if (part.getFileName() != null || Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
            String name = part.getFileName() == null ? "attachment" + (files.size() + 1) : MimeUtility.decodeText(part.getFileName());
            files.put(name, part.getInputStream().readAllBytes());
        } else if (part.isMimeType("text/*")) {
            body.append(part.getContent()).append('\n');
        }
    }
}
