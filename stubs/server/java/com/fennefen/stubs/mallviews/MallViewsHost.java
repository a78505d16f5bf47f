package com.fennefen.stubs.mallviews;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the mall servers (stubs/): what the mall view hosts share (the envelope also the mall screen hosts'),, the host names and
 * paths each answers (a path's repeated slashes as one), and the answer envelope the app parses,
 * {"status":"0","result":...} or {"status":"1","errmsg":...}.
 */
public abstract class MallViewsHost implements StandInHost {

    private final String[] hosts;
    private final Set<String> paths;

    MallViewsHost(String[] hosts, String... paths) {
        this.hosts = hosts;
        this.paths = new HashSet<>(Arrays.asList(paths));
    }

    @Override
    public String[] hosts() {
        return hosts.clone();
    }

    @Override
    public boolean serves(String path) {
        return paths.contains(path.replaceAll("/+", "/"));
    }

    public static void answer(HttpExchange exchange, Object result) throws IOException {
        JSONObject out = new JSONObject(true);
        out.put("status", "0");
        out.put("result", result);
        StandInServer.json(exchange, out.toJSONString());
    }

    public static void fail(HttpExchange exchange, String message) throws IOException {
        JSONObject out = new JSONObject(true);
        out.put("status", "1");
        out.put("errmsg", message);
        StandInServer.json(exchange, out.toJSONString());
    }
}
