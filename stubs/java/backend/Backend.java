/*
 * Backend stand-in: the app's PHP server is not to be had, so this small HTTPS server answers the endpoints
 * the app calls, computing every answer from the request and its in-memory state (see State), seeded from
 * stubs/data.json. The code's *.example hosts reach it through stubs/hosts (jdk.net.hosts.file); HTTPS uses a
 * key made with keytool at start, trusted through javax.net.ssl.trustStore.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class Backend {
    /** One endpoint: gets the request's parameters (query and form), gives JSON or text to send back. */
    public interface Handler {
        Object handle(Map<String, String> params, HttpExchange exchange) throws Exception;
    }

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static boolean started;

    private Backend() {
    }

    /** Registers the handler of a path such as "/api/customer.php"; gives the one it replaces. */
    public static Handler on(String path, Handler handler) {
        return HANDLERS.put(path, handler);
    }

    /** Starts the stand-in once per JVM, on port 443 of 127.0.0.1 (HTTPS only, as the app calls it). */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        // The stand-in's times are kept within one day, so its start is put at midday whatever the machine's zone.
        long minuteOfDay = System.currentTimeMillis() / 60_000L % 1440;
        TimeZone.setDefault(new SimpleTimeZone((int) (720 - minuteOfDay) * 60_000, "Stand-in"));
        State.load();
        Accounts.register();
        Games.register();
        Histories.register();
        Sections.register();
        Wallets.register();
        Profiles.register();
        Notices.register();

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", Backend::serve);
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        https.start();
        started = true;
        warmUp();
    }

    // One handshake sets up the JDK's TLS classes once per JVM. It runs with the JDK's own providers first: a
    // test's Conscrypt can't describe every curve the JDK lists, which would break that set-up.
    private static void warmUp() throws Exception {
        Provider[] providers = Security.getProviders();
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        try {
            SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
            client.init(null, null, null);
            try (SSLSocket socket = (SSLSocket) client.getSocketFactory().createSocket("127.0.0.1", 443)) {
                socket.startHandshake();
            }
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, Arrays.asList(providers).indexOf(conscrypt) + 1);
            }
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            Handler handler = HANDLERS.get(exchange.getRequestURI().getPath());
            Object answer = handler == null ? State.error("Unknown request") : handler.handle(params, exchange);
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "image/png";
            } else {
                String text = String.valueOf(answer);
                if (text.startsWith("<")) {
                    type = "text/html; charset=utf-8";
                }
                body = text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            body = State.error(String.valueOf(e.getMessage())).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (exchange.getResponseCode() != -1) {
            exchange.close(); // the handler has sent its own status
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    // A key for every host in stubs/hosts, made with the JDK's keytool; the same file is the trust store.
    private static SSLContext sslContext() throws Exception {
        File store = new File("target", "backend-stand-in.p12");
        if (!store.exists()) {
            StringBuilder names = new StringBuilder("dns:localhost");
            for (String line : Files.readAllLines(Path.of("stubs", "hosts"))) {
                if (line.startsWith("127.")) {
                    names.append(",dns:").append(line.split("\\s+")[1]);
                }
            }
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend stand-in", "-ext", "SAN=" + names,
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                    .inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }
}
