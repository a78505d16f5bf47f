package com.fennefen.stubs.ixlaren;

import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the field-service app's update server (stubs/): config.js names the version
 * (versionCode) of the last release published, cloud_service.apk is that release. A release is
 * published as the maker would: POST /standin/release?rev=N with the APK as the body. Before any
 * release both answer 404.
 */
public class AppUpdateHost implements StandInHost {

    private int rev;
    private byte[] apk;

    @Override
    public String[] hosts() {
        return new String[] {"app.service.example", "app.vendor.example"};
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/standin/release")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            rev = Integer.parseInt(StandInServer.params(exchange).get("rev"));
            apk = body.toByteArray();
            StandInServer.json(exchange, "{\"success\":\"2\"}");
        } else if (apk == null) {
            StandInServer.send(exchange, 404, "text/plain", "no release");
        } else if (path.endsWith("/cloud_service/config.js")) {
            StandInServer.send(exchange, 200, "application/javascript", "var config = {\"rev\":\"" + rev + "\"};");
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
