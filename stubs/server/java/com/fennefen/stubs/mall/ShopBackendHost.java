package com.fennefen.stubs.mall;

import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallscreens.MallAccountsHost;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the mall's message server (stubs/), https://shop-backend.example/: a chat message
 * sent with a login token is stored as a chat log, answered, and pushed to the receiver over the
 * IM stand-in (now, or when the receiver signs in).
 */
public class ShopBackendHost implements StandInHost {
    private static long nextMsgId = 5000;

    static synchronized long nextMsgId() {
        return ++nextMsgId;
    }

    @Override
    public String[] hosts() {
        return new String[]{"shop-backend.example"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString().replaceAll("[?#].*$", "").replaceAll("^/+", "");
        Map<String, String> params = StandInServer.params(exchange);
        JSONObject sender = MallAccountsHost.staffOf(params.get("token"));
        if (sender == null) {
            StandInServer.json(exchange, MallJson.fail(401, "登录已失效"));
        } else if (path.equals("sendMsg.json")) {
            long msgId = nextMsgId();
            long to = Long.parseLong(params.get("to"));
            String chatlog = "{\"type\":13,\"msgId\":" + msgId + ",\"from\":" + sender.getLongValue("id")
                    + ",\"fromRole\":" + Integer.parseInt(params.getOrDefault("fromRole", "2"))
                    + ",\"to\":" + to + ",\"toRole\":" + Integer.parseInt(params.getOrDefault("toRole", "3"))
                    + ",\"contentType\":" + Integer.parseInt(params.getOrDefault("contentType", "0"))
                    + ",\"content\":" + MallJson.quote(params.get("content"))
                    + ",\"sendTime\":" + System.currentTimeMillis() + "}";
            ImStandIn.push(to, msgId, chatlog);
            StandInServer.json(exchange, MallJson.ok("{\"chatlog\":" + chatlog + "}"));
        } else {
            StandInServer.send(exchange, 404, "application/json", MallJson.fail(404, "no such path"));
        }
    }
}
