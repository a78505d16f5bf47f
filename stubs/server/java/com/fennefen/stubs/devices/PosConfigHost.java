package com.fennefen.stubs.devices;

import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the POS configuration host (stubs/): serves the files published to it, such as
 * /appdl/pos_os_version/pos_os_version.json (a JSON array of {compCode, typeList} that tells the
 * app which POS family a device model is). A PUT or POST to a path publishes the body there; a
 * GET answers what was published, or 404 for a path nothing was published to. Ships a default
 * POS-type file, devices/pos_os_version.json, that names no device model, so a plain start is a phone.
 */
public final class PosConfigHost implements StandInHost {

    private final Map<String, String> files = new ConcurrentHashMap<>();

    public PosConfigHost() throws IOException {
        try (InputStream in = PosConfigHost.class.getResourceAsStream("/devices/pos_os_version.json")) {
            files.put("/appdl/pos_os_version/pos_os_version.json", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Override
    public String[] hosts() {
        return new String[] {"pos-config.example"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("PUT".equals(method) || "POST".equals(method)) {
            files.put(path, StandInServer.body(exchange));
            StandInServer.json(exchange, "{\"status\":1}");
            return;
        }
        String file = files.get(path);
        if (file == null) {
            StandInServer.send(exchange, 404, "text/plain", "nothing published at " + path);
        } else {
            StandInServer.json(exchange, file);
        }
    }
}
