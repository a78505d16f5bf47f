package com.fennefen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (stubs/): one HTTP (80) and HTTPS (443) server on this machine
 * that the app's JVM reaches under the code's own *.example host names (the build writes
 * target/stubs/hosts for -Djdk.net.hosts.file and target/stubs/stand-in.jks for the certificate).
 * A request goes to the {@link StandInHost} that names its Host header. Runs as a process of its
 * own: {@code java -cp <test class path> com.fennefen.stubs.StandInServer}.
 */
public final class StandInServer implements HttpHandler {

    private static StandInServer running;

    private final Map<String, List<StandInHost>> byHost = new HashMap<>();

    private StandInServer() {
        for (StandInHost host : ServiceLoader.load(StandInHost.class)) {
            for (String name : host.hosts()) {
                List<StandInHost> shared = byHost.computeIfAbsent(name, k -> new ArrayList<>());
                // Stand-ins that serve some paths only go before those that serve every path.
                if (servesSomePaths(host)) {
                    shared.add(0, host);
                } else {
                    shared.add(host);
                }
            }
        }
    }

    private static boolean servesSomePaths(StandInHost host) {
        try {
            return host.getClass().getMethod("serves", String.class).getDeclaringClass() != StandInHost.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public static void main(String[] args) throws Exception {
        startOnce();
        System.out.println("stand-in servers up for " + running.byHost.keySet());
    }

    /** Starts the servers unless this JVM started them already. */
    public static synchronized void startOnce() throws Exception {
        if (running != null) {
            return;
        }
        StandInServer server = new StandInServer();
        String address = System.getProperty("standin.address", "127.0.0.1");
        // The server on an own port, behind the HTTP (80) and HTTPS (443) front doors (SlashFront).
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 0), 0);
        http.createContext("/", server);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        String keystore = System.getProperty("standin.keystore", "target/stubs/stand-in.jks");
        SSLContext tls = sslContext(keystore, "changeit".toCharArray());
        ServerSocket plain = new ServerSocket();
        plain.bind(new InetSocketAddress(address, 80));
        ServerSocket secure = tls.getServerSocketFactory().createServerSocket();
        secure.bind(new InetSocketAddress(address, 443));
        SlashFront.start(plain, http.getAddress());
        SlashFront.start(secure, http.getAddress());
        running = server;
    }

    private static SSLContext sslContext(String keystore, char[] password) throws Exception {
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        StandInHost target = null;
        for (StandInHost candidate : byHost.getOrDefault(host, new ArrayList<>())) {
            if (candidate.serves(exchange.getRequestURI().getPath())) {
                target = candidate;
                break;
            }
        }
        try {
            if (target == null) {
                send(exchange, 404, "text/plain", "no stand-in for host " + host);
            } else {
                target.handle(exchange);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The request body as text. */
    public static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The query string's and a form body's parameters, in order. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body(exchange), params);
        }
        return params;
    }

    private static void parse(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Sends a whole answer. */
    public static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Sends a JSON answer with status 200. */
    public static void json(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json);
    }
}
