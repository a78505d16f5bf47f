package com.fennefen.stubs.managerui;

import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the BLE card readers' firmware host www.firmware-host.example (stubs/): serves the
 * files published to it, such as a reader's firmware image (/dl/ble/woqi/NAME.bin) and the
 * version it replaces (/dl/ble/woqi/version.txt). A PUT or POST to a path publishes the body's
 * bytes there, a DELETE withdraws them; a GET answers them, or 404 for a path nothing was published to.
 */
public final class FirmwareHost implements StandInHost {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    @Override
    public String[] hosts() {
        return new String[] {"www.firmware-host.example"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("PUT".equals(method) || "POST".equals(method)) {
            files.put(path, exchange.getRequestBody().readAllBytes());
            StandInServer.json(exchange, "{\"status\":1}");
            return;
        }
        if ("DELETE".equals(method)) {
            files.remove(path);
            StandInServer.json(exchange, "{\"status\":1}");
            return;
        }
        byte[] file = files.get(path);
        if (file == null) {
            StandInServer.send(exchange, 404, "text/plain", "nothing published at " + path);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }
}
