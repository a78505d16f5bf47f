package com.fennefen.stubs.ixlaren;

import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the field-service app's update server (stubs/): config.js names the version
 * (versionCode) of the last release published, cloud_service.apk is that release. A release is
 * published as the maker would: POST /standin/release?rev=N with the APK as the body. Before any
 * release both answer 404. Each host is a server of its own and keeps its own last release.
 */
public class AppUpdateHost implements StandInHost {

    private final Map<String, Integer> revs = new HashMap<>();
    private final Map<String, byte[]> apks = new HashMap<>();

    @Override
    public String[] hosts() {
        return new String[] {"app.service.example", "app.vendor.example"};
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*$", "");
        byte[] apk = apks.get(host);
        if (path.equals("/standin/release")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            revs.put(host, Integer.parseInt(StandInServer.params(exchange).get("rev")));
            apks.put(host, body.toByteArray());
            StandInServer.json(exchange, "{\"success\":\"2\"}");
        } else if (apk == null) {
            StandInServer.send(exchange, 404, "text/plain", "no release");
        } else if (path.endsWith("/cloud_service/config.js")) {
            StandInServer.send(exchange, 200, "application/javascript", "var config = {\"rev\":\"" + revs.get(host) + "\"};");
        } else if (path.endsWith("/cloud_service/cloud_service.apk")) {
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        } else {
            StandInServer.send(exchange, 404, "text/plain", "not found");
        }
    }
}
