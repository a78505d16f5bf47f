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
 * IM stand-in (now, or when the receiver signs in). GET /standin/received?to=ID lists what a
 * receiver has been sent and not yet acknowledged.
 */
public class ShopBackendHost implements StandInHost {
    private static long nextMsgId = 5000;

    static synchronized long nextMsgId() {
        return ++nextMsgId;
    }

    /** A chat from the staff member to one receiver (fromRole, toRole, contentType, content as sendMsg.json takes them): kept, pushed over IM; its chat log. */
    public static String send(JSONObject sender, long to, Map<String, String> params) {
        long msgId = nextMsgId();
        String chatlog = "{\"type\":13,\"msgId\":" + msgId + ",\"from\":" + sender.getLongValue("id")
                + ",\"fromRole\":" + Integer.parseInt(params.getOrDefault("fromRole", "2"))
                + ",\"to\":" + to + ",\"toRole\":" + Integer.parseInt(params.getOrDefault("toRole", "3"))
                + ",\"contentType\":" + Integer.parseInt(params.getOrDefault("contentType", "0"))
                + ",\"content\":" + MallJson.quote(params.get("content"))
                + ",\"sendTime\":" + System.currentTimeMillis() + "}";
        ImStandIn.push(to, msgId, chatlog);
        return chatlog;
    }

    /** A notice of the server (IM type 14, from 0) of the content type to a staff member, kept and pushed over IM as a chat is; its msgId. */
    public static long notice(long to, int contentType, String content) {
        long msgId = nextMsgId();
        ImStandIn.push(to, msgId, "{\"type\":14,\"msgId\":" + msgId + ",\"from\":0,\"to\":" + to + ",\"contentType\":" + contentType
                + ",\"content\":" + MallJson.quote(content) + ",\"sendTime\":" + System.currentTimeMillis() + "}");
        return msgId;
    }

    @Override
    public String[] hosts() {
        return new String[]{"shop-backend.example"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString().replaceAll("[?#].*$", "").replaceAll("^/+", "");
        Map<String, String> params = StandInServer.params(exchange);
        if (path.equals("standin/received")) {
            // what the receiver ?to= has been sent and not yet acknowledged, oldest first
            StandInServer.json(exchange, ImStandIn.kept(Long.parseLong(params.get("to"))));
            return;
        }
        JSONObject sender = MallAccountsHost.staffOf(params.get("token"));
        if (sender == null) {
            StandInServer.json(exchange, MallJson.fail(401, "登录已失效"));
        } else if (path.equals("sendMsg.json")) {
            String chatlog = send(sender, Long.parseLong(params.get("to")), params);
            if ("10".equals(params.get("contentType"))) {
                // a coupon sent in the chat is given to the customer (mall-controller's ShopOrdersHost)
                com.fennefen.stubs.mallscreens.ShopOrdersHost.give(sender.getLongValue("id"), Long.parseLong(params.get("to")),
                        JSONObject.parseObject(params.get("content")).getJSONObject("content").getLongValue("salesCouponId"));
            }
            StandInServer.json(exchange, MallJson.ok("{\"chatlog\":" + chatlog + "}"));
        } else {
            StandInServer.send(exchange, 404, "application/json", MallJson.fail(404, "no such path"));
        }
    }
}
